/*
 * Callback for a purchase attempt. The purchase is null unless the result succeeded.
 */
package org.calneria.billing;

public interface OnPurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
