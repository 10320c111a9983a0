/*
 * Runs MainActivity against a ServerReplacement that serves stubs/server/data.json, started once
 * for the class and stopped after it. Each test starts the activity, then pumps the looper until a
 * visible effect appears: list rows, a saved DeviceID or a dialog. One test changes the server's
 * newestVersion and restores it in finally, since all tests of the class share the server.
 */
package ir.melvono.bakhoda.baham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.db.DBHelper;
import ir.melvono.bakhoda.baham.tools.Public_Data;
import ir.melvono.bakhoda.baham.tools.Public_Function;
import ir.melvono.bakhoda.baham.tools.ShareData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import replacement.ServerReplacement;

/** The jobs that talk to the server, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

	static ServerReplacement server;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves all the tests here. A second bind on the same port would throw
		// BindException, which AppLauncher tolerates but this method does not.
		server = new ServerReplacement(ServerReplacement.PORT, "stubs/server/data.json");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void mainScreenShowsTodaysDateAndImportedOccasions() throws Exception {
		final MainActivity main = startMain();
		final ListView list = (ListView) main.findViewById(R.id.list_today);
		// Waits for the first rows, then settle lets the other requests, such as the version
		// check, answer before the asserts below.
		idleUntil(() -> list.getAdapter().getCount() > 0);
		settle();
		assertEquals(Public_Data.Today, ((TextView) main.findViewById(R.id.txt_today)).getText().toString());
		// Expected shape: two digits, a space, a month name without spaces, a space and a
		// four-digit year.
		assertTrue(Public_Data.Today.matches("\\d\\d \\S+ \\d{4}"));
		// one row an occasion, though the daily one has three actions; the other is Ramadan's
		assertEquals(Public_Data.Todat_Month.startsWith("09-") ? 2 : 1, list.getAdapter().getCount());
		// Row 0 is the lowest xid, because the loader sorts by xxr_headlines.xid.
		assertEquals("اعمال هر روز", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		// the import: swapped as the code puts them, and the newest time saved
		assertEquals("1710000000", ShareData.getData(context, "maxtime", null));
		assertEquals(1, count("xxr_action", "xid=3 AND xtype='quran' AND xcontextf='440'"));
		assertEquals(1, count("xxr_headlines", "xid=2 AND xstarttime='09-01' AND xendtime='09-30'"));
		assertEquals(4, count("xxr_action_head", "xfazilat<>''"));
		// the version is current: no update dialog
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The click passes row 0's _id as the id, and that id becomes the DayID extra; the first
		// occasion's xid is 1.
		shadowOf(list).performItemClick(0);
		Intent adiyeh = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityTodayAdiyeh.class.getName(), adiyeh.getComponent().getClassName());
		assertEquals(1L, adiyeh.getLongExtra("DayID", 0));
	}

	@Test
	public void firstStartRegistersAndTheNextSendsNoRegistration() throws Exception {
		// Robolectric gives each test fresh preferences, so this start finds no DeviceID and
		// registers. The answer is saved under the versionCode, which is "1" here.
		startMain();
		idleUntil(() -> Public_Function.Get_DeviceID(context) != 0);
		int DeviceID = Public_Function.Get_DeviceID(context);
		assertEquals(String.valueOf(DeviceID), ShareData.getData(context, "1", null));
		// A second start on the same preferences must leave the saved ID unchanged once its
		// requests have settled.
		startMain();
		settle();
		assertEquals(DeviceID, Public_Function.Get_DeviceID(context));
	}

	@Test
	public void newerVersionShowsUpdateDialogThatOpensTheDownload() throws Exception {
		// With the server reporting version 2 and this build at 1, Check_Version answers with the
		// download URL instead of one character. The value is restored in finally so later tests
		// see a current version even if an assert fails.
		server.newestVersion = 2;
		try {
			MainActivity main = startMain();
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.new_version), shadowOf(update).getTitle());
			// The positive button must start an activity whose data is the answered URL and finish
			// MainActivity, as the two asserts check.
			update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle();
			assertEquals("http://127.0.0.1:8765/bakhoda.apk", shadowOf(main).getNextStartedActivity().getDataString());
			assertTrue(main.isFinishing());
		} finally {
			server.newestVersion = 1;
		}
	}

	@Test
	public void choosingACityStoresItsPrayerTimes() throws Exception {
		// Built through a controller rather than startMain so the test can recreate it; the menu
		// click opens the city picker tagged "SF".
		ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(shown.get()).clickMenuItem(R.id.action_city);
		settle();
		// a rotation: the loader hands the picker the cursor it had
		shown.recreate();
		settle();
		final MainActivity main = shown.get();
		// After recreate the fragment manager restores a new picker, so it is looked up by tag on
		// the new activity.
		final DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SF");
		final AutoCompleteTextView city = (AutoCompleteTextView) picker.getView().findViewById(R.id.city_autoComplete);
		// Suggestions come from a filter that runs off the main thread, so each idleUntil waits
		// for exactly one match to be published. A Persian prefix and a Latin prefix each find a
		// single city.
		city.setText("تهر");
		idleUntil(() -> city.getAdapter().getCount() == 1 && "تهران".equals(city.getAdapter().getItem(0)));
		city.setText("Mas");
		idleUntil(() -> city.getAdapter().getCount() == 1 && "Mashhad".equals(city.getAdapter().getItem(0)));
		city.setText("Mashhad");

		// OK saves the chosen city, then fetches its times; the wait ends when the result dialog
		// shows the Owghat_ok message.
		picker.getView().findViewById(R.id.btn_ok).performClick();
		idleUntil(() -> main.getString(R.string.Owghat_ok).equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Mashhad is city 512 in the stub data. Its 30 rows, one a day, must each have Sobh and
		// NimeShab in the two-digit:two-digit shape.
		assertEquals("512", ShareData.getData(context, "city", null));
		assertEquals("Mashhad", ShareData.getData(context, "cityName", null));
		assertEquals(30, count("owghat", "CityID=512 AND Sobh LIKE '__:__' AND NimeShab LIKE '__:__'"));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming the result dialog also removes the picker.
		assertFalse(picker.isAdded());
	}

	@Test
	public void aCityNotListedOrNotServedShowsTheError() throws Exception {
		MainActivity main = startMain();
		// Adds a listed city, id 9, for which the fetch ends in the Error dialog; the other name,
		// "Mashad", matches no city.
		new DBHelper(context).getWritableDatabase().execSQL("INSERT INTO xxr_city VALUES (9, 'x', 'Nowhere')");
		for (String name : new String[] { "Mashad", "Nowhere" }) {
			shadowOf(main).clickMenuItem(R.id.action_city);
			settle();
			DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SF");
			((AutoCompleteTextView) picker.getView().findViewById(R.id.city_autoComplete)).setText(name);
			picker.getView().findViewById(R.id.btn_ok).performClick();
			// Both names end in a dialog titled Error. The loop then checks that no ProgressDialog
			// is left showing, so the failure path has closed its progress dialog.
			idleUntil(() -> "Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
			// a name that matches no city saves nothing; a listed one is saved before the fetch
			assertEquals(name.equals("Nowhere") ? "9" : null, ShareData.getData(context, "city", null));
			// Dismissed so the next round's menu click creates a fresh picker under the same tag.
			picker.dismiss();
			settle();
		}
	}
}
