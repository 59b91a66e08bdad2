/*
 * Opens the Play Store page for one package: when run, it starts a VIEW intent on a market details
 * URI built from the held activity.
 */
package org.calneria;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

class OpenStoreRunnable implements Runnable {
	private final Activity activity;
	private final String packagename;
	OpenStoreRunnable(Activity activity, String packagename) {
		this.activity = activity;
		this.packagename = packagename;
	}
	@Override
	public void run() {
		// This throws ActivityNotFoundException when nothing on the device handles the market
		// scheme.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
	}
}
