/*
 * Facebook session status listener. An opened session starts the profile request, a failure with
 * an exception reports login failure as "0", and any other state change is ignored.
 */
package org.calneria;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback {
	final myNativeActivity activity;
	SessionStatusCallback(myNativeActivity activity) {
		this.activity = activity;
	}
    @Override
    public void call(Session session, SessionState state, Exception exception) {
    	if (session.isOpened()) activity.makeMeRequest(session);
    	else if (exception != null) myNativeActivity.loginCallback(false, "0");
    }
}
