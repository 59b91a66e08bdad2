/*
 * Runs once billing setup succeeds. For each ID in kProductIDs it looks up an owned purchase in
 * the returned inventory and, if one is found, starts consuming it. Failed queries and disposal
 * are not checked here.
 */
package org.calneria;

import android.util.Log;

import org.calneria.billing.BillingResult;
import org.calneria.billing.Inventory;
import org.calneria.billing.Purchase;
import org.calneria.billing.QueryInventoryFinishedListener;

class InventoryConsumeListener implements QueryInventoryFinishedListener {
    final myNativeActivity activity;
    InventoryConsumeListener(myNativeActivity activity) {
        this.activity = activity;
    }
	@Override
	public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
		Log.d(myNativeActivity.TAG, "Query inventory finished.");
		int i, length = myNativeActivity.kProductIDs.length;
		for (i = 0; i < length; i++ ) {
			Purchase purchase = inventory.getPurchase(myNativeActivity.kProductIDs[i]);
			
			// First find out if we own the item 
			if (purchase!=null) {
				Log.d(myNativeActivity.TAG, "Consuming it.");
				// Passing null means no completion listener runs, so these consumptions never
				// reach buyCallback in native code.
				activity.mHelper.consumeAsync(purchase, null); 
			}
		}
	}
}
