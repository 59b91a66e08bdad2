/*
 * Last step of a purchase. Once the billing helper finishes consuming an item, the result goes to
 * native code through buyCallback: the purchase receipt on success, or an error text built from
 * the result on failure.
 */
package org.calneria;

import android.util.Log;

import org.calneria.billing.BillingResult;
import org.calneria.billing.OnConsumeFinishedListener;
import org.calneria.billing.Purchase;

class ConsumeFinishedListener implements OnConsumeFinishedListener {
    final myNativeActivity activity;
    ConsumeFinishedListener(myNativeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
    	Log.d(myNativeActivity.TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
		// if we were disposed of in the meantime, quit.
		if (activity.mHelper == null) return;
		if (result.isSuccess()) {
	    	Log.d(myNativeActivity.TAG, "Consumption successful. Provisioning.");
	    	// The receipt string is the message native code receives. No earlier step reports
	    	// success, so this is the only place a successful buy is announced.
	    	myNativeActivity.buyCallback(true, purchase.getReceipt());
		}
		else {
			myNativeActivity.buyCallback(false, "Error while consuming: " + result);
		}
		Log.d(myNativeActivity.TAG, "End consumption flow.");
	}
}
