/*
 * Callback with a query's outcome and the inventory filled so far, which it receives even on
 * failure.
 */
package org.calneria.billing;

public interface QueryInventoryFinishedListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
