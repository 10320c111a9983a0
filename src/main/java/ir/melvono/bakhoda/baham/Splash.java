/*
 * Shows the app name centred in large white text on a solid green TextView that fills the window,
 * then closes itself after 2000 ms. It starts no other activity.
 */
package ir.melvono.bakhoda.baham;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import ir.melvono.bakhoda.R;

/**
 * A plain placeholder splash: the app's name, closed after a short delay.
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView Name = new TextView(this);
		Name.setText(R.string.app_name);
		Name.setTextSize(32);
		Name.setGravity(Gravity.CENTER);
		Name.setTextColor(Color.WHITE);
		Name.setBackgroundColor(Color.rgb(0, 100, 60));
		setContentView(Name);
		// The Handler is created in onCreate on the main thread, so run() and its finish() execute
		// there once the delay has passed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}
}
