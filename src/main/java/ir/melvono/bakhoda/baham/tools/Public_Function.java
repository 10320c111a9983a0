package ir.melvono.bakhoda.baham.tools;

import android.content.Context;

public class Public_Function {

	/**
	 * The device ID that registration saved under the current versionCode, or 0 when none is
	 * saved yet.
	 */
	public static int Get_DeviceID(Context context) {
		try {
			String Key = String.valueOf(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode);
			return Integer.valueOf(ShareData.getData(context, Key, "0"));
		} catch (Exception e) {
			return 0;
		}
	}
}
