/*
 * Sends the installed package names, with the MyGameID and game id, to the Upload_Packages
 * operation. The sdk is then asked to Reload, whatever the server answered.
 */
package tw.com.beltetia.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import tw.com.beltetia.interfaces.MyCardSDK_Reload_Interface;
import tw.com.beltetia.libraries.Connection;
import tw.com.beltetia.libraries.DeviceInformation;
import tw.com.beltetia.soap.Caller;
import tw.com.beltetia.soap.MySoapObject;

public class ConnectionTask_UploadPackages extends AsyncTask<Void, Void, String> {
	Connection connection;
	String myGameID;
	DeviceInformation device;
	MyCardSDK_Reload_Interface sdk;

	public ConnectionTask_UploadPackages(Context context, Connection connection, String myGameID, DeviceInformation device, MyCardSDK_Reload_Interface sdk) {
		this.connection = connection;
		this.myGameID = myGameID;
		this.device = device;
		this.sdk = sdk;
	}

	@Override protected String doInBackground(Void... none) {
		ArrayList<MySoapObject> params = new ArrayList<MySoapObject>();
		params.add(new MySoapObject("MyGameID", myGameID));
		params.add(new MySoapObject("Game_ID", connection.Game_ID));
		// getPackages queries the package manager here, on the background thread, and returns one
		// comma-joined string.
		params.add(new MySoapObject("Packages", device.getPackages()));
		return new Caller(ConnectionTask_MyGameID.service(connection, "Upload_Packages"), params).Call();
	}

	@Override protected void onPostExecute(String result) {
		// The result is never inspected, so Reload runs after success and failure alike.
		sdk.Reload();
	}
}
