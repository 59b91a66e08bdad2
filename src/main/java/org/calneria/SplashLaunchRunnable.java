/*
 * Starts myNativeActivity, then finishes the splash activity so that pressing back from the game
 * does not return to it.
 */
package org.calneria;

import android.content.Intent;

class SplashLaunchRunnable implements Runnable {
    final SplashActivity activity;
    SplashLaunchRunnable(SplashActivity activity) {
        this.activity = activity;
    }
	@Override
	public void run() {
		 Intent mainIntent = new Intent(activity, myNativeActivity.class);
         activity.startActivity(mainIntent);
         activity.finish();
	}
}
