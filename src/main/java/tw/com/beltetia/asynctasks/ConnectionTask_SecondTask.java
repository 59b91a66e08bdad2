/*
 * Runs one prepared SOAP call in the background, then shows its raw answer in a dialog with an OK
 * button, or a failure message when the answer is null.
 */
package tw.com.beltetia.asynctasks;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import tw.com.beltetia.soap.Caller;
import tw.com.beltetia.soap.MySoapObject;
import tw.com.beltetia.soap.MySoapService;

public class ConnectionTask_SecondTask extends AsyncTask<Void, Void, String> {
	Context context;
	Caller caller;

	public ConnectionTask_SecondTask(Context context, MySoapService launchMissionService, ArrayList<MySoapObject> params, String seq) {
		this.context = context;
		caller = new Caller(launchMissionService, params);
	}

	@Override protected String doInBackground(Void... none) {
		return caller.Call();
	}

	@Override protected void onPostExecute(String result) {
		// An empty answer shows as an empty message here, unlike ConnectionTask_MyGameID.failed,
		// which treats an empty answer as a failure.
		new AlertDialog.Builder(context).setMessage(result == null ? "Connection failed." : result).setPositiveButton("OK", null).show();
	}
}
