/*
 * Handles the end of launchPurchaseFlow. A billing failure or a failed payload check goes straight
 * to native code as buyCallback(false, ...). A successful purchase is consumed at once, and
 * ConsumeFinishedListener then reports the final result.
 */
package org.calneria;

import android.util.Log;

import org.calneria.billing.BillingResult;
import org.calneria.billing.OnPurchaseFinishedListener;
import org.calneria.billing.Purchase;

class PurchaseFinishedListener implements OnPurchaseFinishedListener {
    final myNativeActivity activity;
    PurchaseFinishedListener(myNativeActivity activity) {
        this.activity = activity;
    }
	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		Log.d(myNativeActivity.TAG, "Purchase finished: " + result + ", purchase: " + purchase);
		// if we were disposed of in the meantime, quit.
		if (activity.mHelper == null) return;
		if (result.isFailure()) {
			// The result's string form is the error message native code receives.
			myNativeActivity.buyCallback(false, result.toString());
			return;
		}
		// If verifyDeveloperPayload returns false, the purchase is reported as failed and is not
		// consumed.
		if (!activity.verifyDeveloperPayload(purchase)) {
			myNativeActivity.buyCallback(false, "Error purchasing. Authenticity verification failed.");
			return;
		}
		// No buyCallback is sent here. Success is reported only after consumption finishes,
		// through mConsumeFinishedListener.
		Log.d(myNativeActivity.TAG, "Purchase successful.");
		// consume the purchased item right away
		activity.mHelper.consumeAsync(purchase, activity.mConsumeFinishedListener);
	}
}
