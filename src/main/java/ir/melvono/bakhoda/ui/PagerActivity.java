/*
 * Shows the int extra "page" as large centred text in a TextView that fills the window, or 1 when
 * the extra is absent. ScreensTest expects an action's xcontextf to arrive here as that int.
 */
package ir.melvono.bakhoda.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Opens the Quran at the int extra "page". The page art is missing: a plain placeholder shows
 * which page it is.
 */
public class PagerActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView Page = new TextView(this);
		Page.setGravity(Gravity.CENTER);
		Page.setTextSize(40);
		Page.setText(String.valueOf(getIntent().getIntExtra("page", 1)));
		setContentView(Page);
	}
}
