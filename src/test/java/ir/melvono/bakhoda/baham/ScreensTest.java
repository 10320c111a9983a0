/*
 * Drives the screens that use the local database through Robolectric. Rows go in through the
 * content resolver to MyContentProvider URIs, activities are built with setup(), and results are
 * read from their views and from the intents they start. The tests cover the day's prayer list,
 * the date calibration, the about dialog, the karnameh grid with its rating dialog across
 * rotations, and that recreating the database keeps user rows.
 */
package ir.melvono.bakhoda.baham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.db.DBHelper;
import ir.melvono.bakhoda.baham.db.MyContentProvider;
import ir.melvono.bakhoda.baham.tools.Public_Data;
import ir.melvono.bakhoda.ui.PagerActivity;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens that work on the local database, with no server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

	/**
	 * pairs alternates a column name and its value. Every value is stored as text through
	 * String.valueOf, so 7 arrives as "7" and is converted by the column's type affinity, if it
	 * has one.
	 */
	void insert(android.net.Uri uri, Object... pairs) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			row.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		context.getContentResolver().insert(uri, row);
	}

	/**
	 * The action and its relation to occasion 7 share the same id, and xactionid also points to
	 * that id.
	 */
	void action(int id, String title, String type, String text, String fazilat) {
		insert(MyContentProvider.URI_Action, "xid", id, "xtitle", title, "xtype", type, "xcontextf", text);
		insert(MyContentProvider.URI_ActionHead, "xid", id, "xheadid", 7, "xactionid", id, "xfazilat", fazilat);
	}

	@Test
	public void dayPrayersShowFazilatAndOpenTextOrQuranPage() throws Exception {
		// The range 01-01 to 12-30 contains any month and day, so occasion 7 matches whatever
		// today is.
		insert(MyContentProvider.URI_HeadLine, "xid", 7, "xtitle", "day", "xstarttime", "01-01", "xendtime", "12-30");
		action(1, "prayer", "text", "the prayer's text", "great reward");
		action(2, "sura", "quran", "12", "ab");
		// Row 2's text is "-"; the last click below expects no activity to be started for it.
		action(3, "empty", "text", "-", "abc");
		ActivityTodayAdiyeh day = Robolectric.buildActivity(ActivityTodayAdiyeh.class,
				new Intent(context, ActivityTodayAdiyeh.class).putExtra("DayID", 7L)).setup().get();
		final ListView list = (ListView) day.findViewById(R.id.listView_hekmat);
		idleUntil(() -> list.getAdapter().getCount() == 3);
		View[] rows = new View[3];
		for (int i = 0; i < 3; i++)
			rows[i] = list.getAdapter().getView(i, null, list);
		// Row 0 shows its title with the fazilat in parentheses. Row 1, whose fazilat is "ab",
		// shows the title alone.
		assertEquals("prayer(great reward)", ((TextView) rows[0].findViewById(R.id.txt_subTitle)).getText().toString());
		assertEquals("sura", ((TextView) rows[1].findViewById(R.id.txt_subTitle)).getText().toString());

		// Clicks go to each row's rel_row view. A text action opens DetailActivity with its text
		// as "Context", and a quran action opens PagerActivity with xcontextf as the int "page".
		rows[0].findViewById(R.id.rel_row).performClick();
		Intent detail = shadowOf(day).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("the prayer's text", detail.getStringExtra("Context"));
		rows[1].findViewById(R.id.rel_row).performClick();
		Intent quran = shadowOf(day).getNextStartedActivity();
		assertEquals(PagerActivity.class.getName(), quran.getComponent().getClassName());
		assertEquals(12, quran.getIntExtra("page", 0));
		rows[2].findViewById(R.id.rel_row).performClick();
		// getNextStartedActivity removes each intent it returns, so null here means row 2's click
		// started nothing.
		assertNull(shadowOf(day).getNextStartedActivity());
	}

	@Test
	public void calibrationFromSettingsShiftsTheIslamicDate() throws Exception {
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(main).getNextStartedActivity();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
		((ListPreference) setting.findPreference("Calibration_Preference")).setValue("-1");
		startMain();
		// The expected values come from Joda's IslamicChronology one day back: Todat_Month as
		// MM-dd, and the year as the last word of Today.
		DateTime yesterday = new DateTime().withChronology(IslamicChronology.getInstance()).minusDays(1);
		assertEquals(yesterday.toString("MM-dd"), Public_Data.Todat_Month);
		assertEquals(yesterday.getYear(), Integer.parseInt(Public_Data.Today.substring(Public_Data.Today.lastIndexOf(' ') + 1)));
	}

	@Test
	public void aboutFromTheMenuShowsTheDialog() throws Exception {
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.action_about);
		settle();
		// The About menu item must show a dialog titled with app_name.
		assertEquals(main.getString(R.string.app_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/**
	 * Opens the rating dialog tagged "RF" with the good or bad button, sets stars and comment, and
	 * sends; settle lets the write and the reload finish.
	 */
	void send(ActivityKarnameh karnameh, int button, float stars, String comment) throws Exception {
		karnameh.findViewById(button).performClick();
		settle();
		View rate = karnameh.getSupportFragmentManager().findFragmentByTag("RF").getView();
		((RatingBar) rate.findViewById(R.id.Rating_Now)).setRating(stars);
		((AutoCompleteTextView) rate.findViewById(R.id.edt_Comment)).setText(comment);
		rate.findViewById(R.id.btn_Send).performClick();
		settle();
	}

	static long volleyThreads() {
		// Each RequestQueue starts its own NetworkDispatcher threads, so a rising count here means
		// a second queue was created.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void karnamehShowsGoodAndBadEntriesUnderTheirDate() throws Exception {
		// An older entry dated 1400/01/01, so it sits under its own header after today's entries.
		insert(MyContentProvider.URI_Activities, "A_Rate", 1, "A_text", "old", "A_Date", "1400/01/01", "A_Type", 2);
		MainActivity main = startMain();
		main.findViewById(R.id.btn_karnameh).performClick();
		ActivityController<ActivityKarnameh> shown = Robolectric.buildActivity(ActivityKarnameh.class,
				shadowOf(main).getNextStartedActivity()).setup();
		send(shown.get(), R.id.btn_good, 4, "prayed on time");
		// Counted after the first send, by which time the karnameh screen's requests have gone
		// through the shared queue.
		long queueThreads = volleyThreads();
		// The bad button opens the dialog again, and it is left open across the rotation.
		shown.get().findViewById(R.id.btn_bad).performClick();
		settle();
		// a rotation: the loaders hand the dialog and the grid the cursors they had
		shown.recreate();
		settle();
		final ActivityKarnameh karnameh = shown.get();
		final AutoCompleteTextView comment = (AutoCompleteTextView) ((DialogFragment) karnameh
				.getSupportFragmentManager().findFragmentByTag("RF")).getView().findViewById(R.id.edt_Comment);
		// The comment field suggests earlier comments: "pr" must find only "prayed on time", the
		// one sent so far that starts with it.
		comment.setText("pr");
		idleUntil(() -> comment.getAdapter() != null && comment.getAdapter().getCount() == 1
				&& "prayed on time".equals(comment.getAdapter().getItem(0)));
		((DialogFragment) karnameh.getSupportFragmentManager().findFragmentByTag("RF")).dismiss();
		send(karnameh, R.id.btn_bad, 2, "backbiting");
		// Three entries: the old one and the two sent today.
		idleUntil(() -> karnameh.MyAdapter != null && karnameh.MyAdapter.getCount() == 3);
		// each reload builds an adapter, and all of them share one request queue
		assertEquals(queueThreads, volleyThreads());

		GroupsAdapter<?> grid = karnameh.MyAdapter;
		assertTrue(Public_Data.DateFa.matches("1[34]\\d\\d/\\d\\d/\\d\\d"));
		ListView parent = new ListView(context);
		// Today's two entries share one header id showing DateFa, while position 2, the old entry,
		// shows its own date.
		assertEquals(Public_Data.DateFa, ((TextView) grid.getHeaderView(0, null, parent)).getText().toString());
		assertEquals(grid.getHeaderId(0), grid.getHeaderId(1));
		assertEquals("1400/01/01", ((TextView) grid.getHeaderView(2, null, parent)).getText().toString());
		// Rows 0 and 1 are told apart by their text, since their order is not asserted. The good
		// entry must be green, aligned right with 4 stars; the bad one red, aligned left with 2
		// stars.
		for (int i = 0; i < 2; i++) {
			View row = grid.getView(i, null, parent);
			boolean good = ((TextView) row.findViewById(R.id.txt_title)).getText().toString().equals("prayed on time");
			RelativeLayout back = (RelativeLayout) row.findViewById(R.id.rel_myback);
			assertEquals(context.getColor(good ? R.color.my_green : R.color.my_red),
					((ColorDrawable) back.getBackground()).getColor());
			int[] rules = ((RelativeLayout.LayoutParams) back.getLayoutParams()).getRules();
			assertEquals(RelativeLayout.TRUE, rules[good ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT]);
			assertEquals(good ? 4 : 2, ((RatingBar) row.findViewById(R.id.rating_Bar)).getRating(), 0);
		}
	}

	@Test
	public void nextStartKeepsWhatTheFirstWrote() throws Exception {
		// createDataBase is run on a database that already exists; the row inserted before it must
		// still be counted once.
		insert(MyContentProvider.URI_Activities, "A_text", "kept", "A_Date", "1405/01/01", "A_Type", 1);
		new DBHelper(context).createDataBase();
		assertEquals(1, count("activities", "A_text='kept'"));
	}
}
