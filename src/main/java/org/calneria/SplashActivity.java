/*
 * Launch screen that waits SPLASH_DISPLAY_LENGTH milliseconds, the unit postDelayed takes, and
 * then lets SplashLaunchRunnable open myNativeActivity.
 */
package org.calneria;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity
{
	/** Duration of wait **/
    private static int SPLASH_DISPLAY_LENGTH = 1000;

    /** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The Handler is created on the main thread here, so the delayed runnable runs on the main
		// looper.
		new Handler().postDelayed(new SplashLaunchRunnable(this), SPLASH_DISPLAY_LENGTH);
	}

}
