/*
 * Runnable that Helper.adTracker posts to the UI thread; it reports an app activation for the
 * given activity to the Facebook AppEventsLogger.
 */
package org.calneria;

import android.app.Activity;

import com.facebook.AppEventsLogger;

class ActivateAppRunnable implements Runnable {
    private final Activity activity;
    ActivateAppRunnable(Activity activity) {
        this.activity = activity;
    }
    
	@Override
	public void run() {
		AppEventsLogger.activateApp(this.activity, "YOUR_FACEBOOK_APP_ID");
	}
}
