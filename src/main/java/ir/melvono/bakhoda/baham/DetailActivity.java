/*
 * Builds its screen in code with no layout resource: the string extra "Context" goes into a padded
 * 18sp TextView.
 */
package ir.melvono.bakhoda.baham;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the text of one prayer, passed as the "Context" extra.
 */
public class DetailActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView Txt_Context = new TextView(this);
		Txt_Context.setPadding(16, 16, 16, 16);
		Txt_Context.setTextSize(18);
		Txt_Context.setText(getIntent().getStringExtra("Context"));
		// The ScrollView wraps the text so that a prayer longer than the screen can be scrolled.
		ScrollView Scroll = new ScrollView(this);
		Scroll.addView(Txt_Context);
		setContentView(Scroll);
	}
}
