/*
 * Runnable posted by queryProducts. It calls onQueryProducts on the static sActivity, so the
 * inventory query starts on the UI thread.
 */
package org.calneria;

class QueryProductsRunnable implements Runnable {
	QueryProductsRunnable() {
	}
	@Override
	public void run() {
		myNativeActivity.sActivity.onQueryProducts();
	}
}
