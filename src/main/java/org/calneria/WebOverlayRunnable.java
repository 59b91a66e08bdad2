/*
 * Builds an in-app web panel on the UI thread. It inflates the myweb layout, loads the URL into
 * its WebView with JavaScript on, wires the close button to CloseWebOverlayListener, and adds the
 * view directly to the activity's window manager. Each run adds a new overlay, and only that
 * overlay's close button removes it.
 */
package org.calneria;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.chinesegamer.historica.R;

class WebOverlayRunnable implements Runnable {
	private final Activity activity;
	private final String url;
	WebOverlayRunnable(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	@Override
	public void run() {
		// The panel spans the full width, its height follows the content, and it is typed as an
		// application panel with a translucent pixel format, drawn in screen coordinates with
		// hardware acceleration.
		WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
			    WindowManager.LayoutParams.MATCH_PARENT,
			    WindowManager.LayoutParams.WRAP_CONTENT,
			    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
			    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
			    PixelFormat.TRANSLUCENT);
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the window manager, not a view group, becomes its
		// container.
		final View view = inflater.inflate(R.layout.myweb, null);
		WebView webview = view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setPadding(0, 0, 0, 0);
		webview.setInitialScale(100);
		webview.setWebViewClient(new WebOverlayClient(this));
		webview.loadUrl(url);
		    
		ImageButton close = view.findViewById(R.id.close);
		close.setOnClickListener(new CloseWebOverlayListener(this, activity, view));
		// Added last, after the WebView and button are set up. This same view object is what
		// CloseWebOverlayListener later removes.
		activity.getWindowManager().addView(view, mParams);
		  
	}
}
