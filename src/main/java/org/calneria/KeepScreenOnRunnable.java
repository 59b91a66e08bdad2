/*
 * Runnable that sets or clears the window's keep-screen-on flag. Window flags are changed on the
 * UI thread, which is why Helper.disableSleep posts it rather than running it directly.
 */
package org.calneria;

import android.app.Activity;

class KeepScreenOnRunnable implements Runnable {
	private final int keepScreenOn;
    private final Activity activity;
    KeepScreenOnRunnable(int keepScreenOn, Activity activity) {
        this.keepScreenOn = keepScreenOn;
    	this.activity = activity;
    }
	@Override
	public void run() {
		// Only exactly 1 sets the flag; 0 or any other value clears it.
		if (1==keepScreenOn) {
			activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
