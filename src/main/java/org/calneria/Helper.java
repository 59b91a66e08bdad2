/*
 * Static bridge for the game engine. Each call gets the current activity from Cocos2dxHelper, then
 * either returns device data or hands the work to a Runnable on the UI thread. getUDID and
 * getAgent return strings built from OpenUDID and Build values. openStore, openWeb, adTracker and
 * disableSleep post OpenStoreRunnable, WebOverlayRunnable, ActivateAppRunnable and
 * KeepScreenOnRunnable.
 */
package org.calneria;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Helper {
    
    public static String getUDID() {
        // busy-wait until OpenUDID has finished initializing
        while (!OpenUDID_manager.isInitialized()) Log.i("JbyuHelper", "initializing OpenUDID");
        return OpenUDID_manager.getOpenUDID();
    }
    public static String getAgent() {
        // Builds a semicolon-separated agent string: for example, SDK "19" and language "en" give
        // "android/19;<model>;en".
        return "android/"+android.os.Build.VERSION.SDK+";"+android.os.Build.MODEL+";"+java.util.Locale.getDefault().getLanguage();
    }
	public static void openStore() {
        Activity activity = Cocos2dxHelper.getActivity();
        final String packagename = activity.getPackageName();
        activity.runOnUiThread(new OpenStoreRunnable(activity, packagename));
    }
	public static void openWeb(String WebURL, int Opt) {
        Activity activity = Cocos2dxHelper.getActivity();
        // Any nonzero Opt opens the URL in an external viewer through ACTION_VIEW, started
        // directly on the calling thread. Opt 0 shows it in the in-app overlay, whose views have
        // to be built on the UI thread.
        if (Opt!=0) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(WebURL));
            activity.startActivity(intent);
        } else {
            activity.runOnUiThread(new WebOverlayRunnable(activity, WebURL));
        }
    }
	public static void adTracker() {
		Activity activity = Cocos2dxHelper.getActivity();
		activity.runOnUiThread(new ActivateAppRunnable(activity));
    }
	public static void disableSleep(int keepScreenOn) {
		Activity activity = Cocos2dxHelper.getActivity();
		activity.runOnUiThread(new KeepScreenOnRunnable(keepScreenOn, activity));
		
	}

}
