/*
 * Click handler for the web overlay's close button. It removes the whole overlay view that
 * WebOverlayRunnable added to the activity's window manager.
 */
package org.calneria;

import android.app.Activity;
import android.view.View;

class CloseWebOverlayListener implements View.OnClickListener {
	final WebOverlayRunnable overlay;
	private final Activity activity;
	/**
	 * This is the overlay's root view, not the clicked button v, because removeView needs the
	 * exact view that was passed to addView.
	 */
	private final View view;
	CloseWebOverlayListener(WebOverlayRunnable overlay, Activity activity, View view) {
		this.overlay = overlay;
    	this.activity = activity;
    	this.view = view;
    }
	@Override
	public void onClick(View v) {
		   activity.getWindowManager().removeView(view);
	}
              
}
