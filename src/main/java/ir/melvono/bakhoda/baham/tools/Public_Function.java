/*
 * Reads this build's versionCode and uses it as the preferences key for the device ID. A build
 * with a new code therefore reads 0 until registration saves an ID under that code.
 */
package ir.melvono.bakhoda.baham.tools;

import android.content.Context;

public class Public_Function {

	/** This build's versionCode as text, or "0" when it can't be read. */
	public static String VersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * The device ID that registration saved under the current versionCode, or 0 when none is
	 * saved yet.
	 */
	public static int Get_DeviceID(Context context) {
		try {
			// A saved value that is not a number also gives 0.
			return Integer.valueOf(ShareData.getData(context, VersionCode(context), "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
