/*
 * Fetches the MyGameID for this device and game from a SOAP service in the background, showing the
 * activity's progress bar around the call. The activity must implement MyCardSDK_Interface,
 * because the constructor casts it. A non-empty answer goes to Finish. A null or empty one opens a
 * non-cancelable dialog offering Retry or Close. The static helpers, which build the service
 * descriptor for any operation and judge a Caller answer, are reused by the other tasks.
 */
package tw.com.beltetia.asynctasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

import tw.com.beltetia.interfaces.MyCardSDK_Interface;
import tw.com.beltetia.libraries.Connection;
import tw.com.beltetia.libraries.DeviceInformation;
import tw.com.beltetia.soap.Caller;
import tw.com.beltetia.soap.MySoapObject;
import tw.com.beltetia.soap.MySoapService;

public class ConnectionTask_MyGameID extends AsyncTask<Void, Void, String> {
	Activity activity;
	MyCardSDK_Interface sdk;
	DeviceInformation device;
	Connection connection;

	public ConnectionTask_MyGameID(Activity activity, DeviceInformation device, Connection connection) {
		this.activity = activity;
		this.sdk = (MyCardSDK_Interface) activity;
		this.device = device;
		this.connection = connection;
	}

	static MySoapService service(Connection connection, String operation) {
		// isTestServer picks the development host, otherwise the production WebAPI path. Example:
		// operation Upload_Packages gives the SOAP action MyGameID_Service/Upload_Packages.
		String domain = connection.isTestServer ? "http://dev-api.example/" : "https://api.example/WebAPI/";
		return new MySoapService("MyGameID_Service/" + operation, operation, "MyGameID_Service", domain + "MyGameID_Service/MyGameID_Service.asmx");
	}

	// Caller answers null on failure
	static boolean failed(String result) {
		return result == null || result.length() == 0;
	}

	@Override protected void onPreExecute() {
		sdk.ShowProgressBar();
	}

	@Override protected String doInBackground(Void... none) {
		ArrayList<MySoapObject> params = new ArrayList<MySoapObject>();
		params.add(new MySoapObject("Game_ID", connection.Game_ID));
		params.add(new MySoapObject("Device_ID", device.Device_ID));
		params.add(new MySoapObject("Model", device.Model));
		params.add(new MySoapObject("Manufacturer", device.Manufacturer));
		params.add(new MySoapObject("OS_Version", device.OS_Version));
		return new Caller(service(connection, "Get_MyGameID"), params).Call();
	}

	@Override protected void onPostExecute(String result) {
		sdk.HideProgressBar();
		if (!failed(result)) {
			sdk.Finish(result);
			return;
		}
		// setCancelable(false) leaves the user only the two buttons, so either Retry or
		// CloseApplication follows.
		new AlertDialog.Builder(activity).setMessage("Connection failed.").setCancelable(false)
			.setPositiveButton("Retry", (dialog, which) -> sdk.Retry())
			.setNegativeButton("Close", (dialog, which) -> sdk.CloseApplication()).show();
	}
}
