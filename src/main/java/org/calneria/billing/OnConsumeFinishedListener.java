/*
 * Callback for consumeAsync, run on the main thread with the purchase and its outcome.
 */
package org.calneria.billing;

public interface OnConsumeFinishedListener {
	void onConsumeFinished(Purchase purchase, BillingResult result);
}
