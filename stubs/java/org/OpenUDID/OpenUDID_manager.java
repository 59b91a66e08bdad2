// Small replacement for OpenUDID: a random id made once and kept in the app's SharedPreferences.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;

public class OpenUDID_manager {
	private static final String PREFS = "openudid_prefs", KEY = "openudid";
	private static volatile String sOpenUDID;

	/**
	 * Sets the id before returning; OpenUDID's sync may finish later, after querying other apps.
	 */
	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = new BigInteger(64, new SecureRandom()).toString(16);
			prefs.edit().putString(KEY, id).commit();
		}
		sOpenUDID = id;
	}

	public static boolean isInitialized() {
		return sOpenUDID != null;
	}

	public static String getOpenUDID() {
		return sOpenUDID;
	}
}
