/*
 * Shows the preference screen built from the baham_settings XML resource, and PreferenceActivity
 * stores its values in the default SharedPreferences.
 */
package ir.melvono.bakhoda.baham;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import ir.melvono.bakhoda.R;

public class SettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.baham_settings);
	}

}
