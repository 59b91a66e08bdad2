/*
 * Runs one prepared SOAP call in the background and passes the stored seq to the sdk's Second_Task
 * only when a non-empty answer comes back. A failure ends silently, with no callback and no
 * message.
 */
package tw.com.beltetia.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import tw.com.beltetia.interfaces.MyCardSDK_Phases_Interface;
import tw.com.beltetia.soap.Caller;
import tw.com.beltetia.soap.MySoapObject;
import tw.com.beltetia.soap.MySoapService;

public class ConnectionTask_VerifyOpen extends AsyncTask<Void, Void, String> {
	Caller caller;
	String seq;
	MyCardSDK_Phases_Interface sdk;

	public ConnectionTask_VerifyOpen(Context context, MySoapService launchAppService, ArrayList<MySoapObject> params, String seq, MyCardSDK_Phases_Interface sdk) {
		caller = new Caller(launchAppService, params);
		// seq is carried unchanged from construction to the callback.
		this.seq = seq;
		this.sdk = sdk;
	}

	@Override protected String doInBackground(Void... none) {
		return caller.Call();
	}

	@Override protected void onPostExecute(String result) {
		if (!ConnectionTask_MyGameID.failed(result)) sdk.Second_Task(seq);
	}
}
