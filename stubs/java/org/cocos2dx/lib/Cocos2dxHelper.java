// Stand-in for the Cocos2d-x engine's Java helper: only the activity it hands to the game's Java side.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}
}
