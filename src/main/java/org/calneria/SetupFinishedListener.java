/*
 * Finishes the billing setup started in onCreate. On success it sets IAB_setup_complete, which
 * onBuy and onQueryProducts require, and queries owned items so that InventoryConsumeListener can
 * consume them. On failure the flag stays false, so later purchases and product queries return
 * without doing anything.
 */
package org.calneria;

import android.util.Log;

import org.calneria.billing.BillingResult;
import org.calneria.billing.OnSetupFinishedListener;

class SetupFinishedListener implements OnSetupFinishedListener {
	final myNativeActivity activity;
    SetupFinishedListener(myNativeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            activity.complain("Problem setting up in-app billing: " + result);
            return;
        }
        // Have we been disposed of in the meantime? If so, quit.
        if (activity.mHelper == null) return;
        activity.IAB_setup_complete = true;
        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d(myNativeActivity.TAG, "Setup successful. Querying inventory.");
        activity.mHelper.queryInventoryAsync(activity.mGotOwnedItemsListener);
    }
}
