/*
 * Handles the product-detail query started by onQueryProducts. After checking for disposal and
 * failure, it walks kProductIDs in order. For each ID the inventory has details for, it sends the
 * ID, a trimmed title, the price and the description to native code through queryProductCallback.
 * IDs without details are skipped silently.
 */
package org.calneria;

import android.util.Log;

import org.calneria.billing.BillingResult;
import org.calneria.billing.Inventory;
import org.calneria.billing.ProductDetails;
import org.calneria.billing.QueryInventoryFinishedListener;

class InventoryQueryListener implements QueryInventoryFinishedListener {
    final myNativeActivity activity;
    InventoryQueryListener(myNativeActivity activity) {
        this.activity = activity;
    }
	@Override
	public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
		Log.d(myNativeActivity.TAG, "Query inventory finished.");
		// Have we been disposed of in the meantime? If so, quit.
		if (activity.mHelper == null) return;

		// Is it a failure?
		if (result.isFailure()) {
			// complain logs the message and shows an alert dialog. No queryProductCallback is made
			// for any product after a failure.
			activity.complain("Failed to query inventory: " + result);
			return;
		}
		Log.d(myNativeActivity.TAG, "Query inventory was successful.");
		int i, length = myNativeActivity.kProductIDs.length;
		for (i = 0; i < length; i++ ) {
			ProductDetails detail = inventory.getProductDetails(myNativeActivity.kProductIDs[i]);
			if (detail!=null) {
				Log.d(myNativeActivity.TAG, myNativeActivity.kProductIDs[i]+detail.getTitle()+detail.getDescription());
				// The title is cut before its first "(". "Gold Pack (Game)" becomes "Gold Pack "
				// with the trailing space kept. A title with no "(" passes unchanged, and one that
				// starts with "(" becomes empty.
				int k = detail.getTitle().indexOf("(");
				String title = k < 0 ? detail.getTitle() : detail.getTitle().substring(0,k);
				myNativeActivity.queryProductCallback(myNativeActivity.kProductIDs[i], title, detail.getPrice(), detail.getDescription());
		    }
		}
	}
}
