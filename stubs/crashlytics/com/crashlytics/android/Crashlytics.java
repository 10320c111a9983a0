package com.crashlytics.android;

import android.content.Context;

/**
 * Stand-in for the Crashlytics crash-reporting service, which is not served: start does nothing,
 * and no crash is reported anywhere.
 */
public class Crashlytics {

	public static void start(Context context) {
	}
}
