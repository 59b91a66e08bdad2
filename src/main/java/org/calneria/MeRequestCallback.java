/*
 * Completion handler for the profile request made by makeMeRequest. If the request's session is
 * still the active one and a user came back, it sends the user's id to native code through
 * loginCallback. If the response carries an error, it reports login failure with "0".
 */
package org.calneria;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

class MeRequestCallback implements Request.GraphUserCallback {
    final myNativeActivity activity;
	private final Session session;
	MeRequestCallback(myNativeActivity activity, Session session) {
        this.activity = activity;
        this.session = session;
    }
	@Override
	public void onCompleted(GraphUser user, Response response) {
		// Report the user id if the session is still the active one
      	if (session == Session.getActiveSession()) {
      	    if (user != null) {
      	    	myNativeActivity.loginCallback(true, user.getId());
      	    }
      	}
      	if (response.getError() != null) {
      		Log.i("facebook", "makeMeRequest error");
      		myNativeActivity.loginCallback(false, "0");
      	}
	}
}
