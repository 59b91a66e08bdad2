/*
 * Result handler for the share dialog, passed to uiHelper on every onActivityResult. It only logs
 * success or the error. It does not notify native code, because onPost has already called
 * shareCallback.
 */
package org.calneria;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

class ShareDialogCallback implements FacebookDialog.Callback {
    final myNativeActivity activity;
	ShareDialogCallback(myNativeActivity activity) {
        this.activity = activity;
    }
	@Override
    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        Log.i("uiHelper", "Post Success!");
    }
    @Override
    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        Log.e("uiHelper", String.format("Error: %s", error.toString()));
    }
}
