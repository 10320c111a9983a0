/*
 * Both methods use the context's default SharedPreferences. saveData writes with commit(), which
 * blocks until the value has been written, so the write is finished by the time it returns.
 */
package ir.melvono.bakhoda.baham.tools;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Small string values kept in the default shared preferences.
 */
public class ShareData {

	public static void saveData(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static String getData(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}
}
