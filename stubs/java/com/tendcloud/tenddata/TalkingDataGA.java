// Stand-in for the TalkingData analytics SDK: the members the app calls, logging only.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TalkingDataGA {
	public static int sPlatformType;

	public static void init(Context context, String appId, String channel) {
		Log.i("TalkingDataGA", "init " + appId + " " + channel + " platform " + sPlatformType);
	}

	public static void onResume(Activity activity) {
		Log.i("TalkingDataGA", "onResume " + activity.getLocalClassName());
	}

	public static void onPause(Activity activity) {
		Log.i("TalkingDataGA", "onPause " + activity.getLocalClassName());
	}
}
