/*
 * Builds an AlertDialog titled with the app name, whose message is the version label, a space and
 * the package's versionName. Its OK button has no listener, so a click only closes the dialog.
 */
package ir.melvono.bakhoda.baham.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ir.melvono.bakhoda.R;

/**
 * A dialog with the app's name and version.
 */
public class AboutFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Stays empty when the package lookup throws, so the dialog still opens with nothing after
		// the label.
		String Version = "";
		try {
			Version = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string.version) + " " + Version)
				.setPositiveButton(R.string.ok, null)
				.create();
	}
}
