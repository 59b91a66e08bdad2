/*
 * WebViewClient for the overlay's WebView. Returning false keeps link navigation inside that
 * WebView instead of handing URLs to other apps.
 */
package org.calneria;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebOverlayClient extends WebViewClient {
	final WebOverlayRunnable overlay;
	WebOverlayClient(WebOverlayRunnable overlay) {
		this.overlay = overlay;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false; // let the WebView load the URL itself
	}
}
