/*
 * Gathers device identity for the server calls: the Android ID, plus model, manufacturer and OS
 * release from Build. The installed package names are read on demand.
 */
package tw.com.beltetia.libraries;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

public class DeviceInformation {
	public String Device_ID, Model = Build.MODEL, Manufacturer = Build.MANUFACTURER, OS_Version = Build.VERSION.RELEASE;
	Context context;

	public DeviceInformation(Context context) {
		this.context = context;
		Device_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// Installed package names, joined with ","
	public String getPackages() {
		StringBuilder packages = new StringBuilder();
		for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0))
			packages.append(packages.length() == 0 ? "" : ",").append(info.packageName);
		return packages.toString();
	}
}
