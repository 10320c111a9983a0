/*
 * Runs the app's main screen: on creation it shows the splash once per process, computes today's
 * Gregorian, Islamic and Persian date strings into the static Public_Data fields, and adds the
 * TodayActivities fragment. It then starts up to three network requests through MainNetwork:
 * device registration when no ID is stored, the action-list download, and a version check. Each
 * request is paired with one of the Volley listeners held as fields. The action-list listener
 * parses the JSON on a background thread, inserts every row through MyContentProvider, and then
 * notifies URI_TodayActivities so observers of that URI can reload. The options menu opens
 * settings or one of two dialog fragments.
 */
package ir.melvono.bakhoda.baham;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.classes.Actionlist;
import ir.melvono.bakhoda.baham.classes.Headlist;
import ir.melvono.bakhoda.baham.classes.Relations;
import ir.melvono.bakhoda.baham.db.MyContentProvider;
import ir.melvono.bakhoda.baham.fragments.AboutFragment;
import ir.melvono.bakhoda.baham.fragments.ShariiFragment;
import ir.melvono.bakhoda.baham.fragments.TodayActivities;
import ir.melvono.bakhoda.baham.network.MainNetwork;
import ir.melvono.bakhoda.baham.tools.Public_Data;
import ir.melvono.bakhoda.baham.tools.Public_Function;
import ir.melvono.bakhoda.baham.tools.ShareData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SherlockFragmentActivity {


	/**
	 * Treats any response longer than one character as the download address of a newer version.
	 * For example, an empty or one-character body shows nothing, while a URL body opens a dialog
	 * that cannot be dismissed by back or by tapping outside, so the user must choose the site or
	 * the store, and either choice finishes this activity.
	 */
	Response.Listener<String> OnListener_CheckVersion = new Response.Listener<String>() {
		@Override
		public void onResponse(final String response) {
			if (response.length() > 1) {
				AlertDialog AB = new AlertDialog.Builder(MainActivity.this)
						.create();
				AB.setCanceledOnTouchOutside(false);
				AB.setCancelable(false);
				AB.setTitle(getResources().getString(R.string.new_version));
				AB.setMessage(getResources().getString(R.string.update_please));
				AB.setButton(AlertDialog.BUTTON_POSITIVE,
						getResources().getString(R.string.dl_site),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The response body itself is the URL opened in the browser.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(response));
					startActivity(browserIntent);
					finish();
				}
			});
			AB.setButton(AlertDialog.BUTTON_NEGATIVE,
					getResources().getString(R.string.dl_market),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.bazaar_address)));
										startActivity(browserIntent);
										finish();
									}
								});
				AB.show();

			}
		}
	};
	Response.Listener<String> OnListener = new Response.Listener<String>() {
		@Override
		public void onResponse(final String response) {
			// Stays 0 when the JSON cannot be parsed or has no "DeviceID" field, so nothing is
			// saved and the next onCreate tries registration again.
			int DeviceID = 0;
			try {
				JSONObject jObject = new JSONObject(response);
				DeviceID = Integer.valueOf(jObject.getString("DeviceID"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (DeviceID != 0) {
				// The ID is saved under the current versionCode as its key, where Get_DeviceID reads it.
				ShareData.saveData(MainActivity.this.getBaseContext(),
						Public_Function.VersionCode(MainActivity.this), String.valueOf(DeviceID));
			}
		}
	};
	Response.Listener<String> GetAction_OnListener = new Response.Listener<String>() {
		@Override
		public void onResponse(final String response) {
			// Parsing and the row-by-row provider inserts run on a separate thread rather than on
			// Volley's callback thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						JsonParser parser = new JsonParser();
						JsonObject element = (JsonObject) parser.parse(response);
						JsonArray headlist_element = element
								.getAsJsonArray("headlist");
						JsonArray actionlist_element = element
								.getAsJsonArray("actionlist");
						JsonArray relations_element = element
								.getAsJsonArray("relations");

						// The "maxtime" value from the response is stored before any rows are
						// inserted, so it is saved even if a later step throws.
						String MaxTime = element.get("maxtime").getAsString();
						ShareData.saveData(MainActivity.this.getBaseContext(),
								"maxtime", MaxTime);

						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder.create();

						List<Headlist> new_head_lists = gson.fromJson(headlist_element,
								new TypeToken<List<Headlist>>() {
								}.getType());

						List<Actionlist> new_action_lists = gson.fromJson(actionlist_element,
								new TypeToken<List<Actionlist>>() {
								}.getType());

						List<Relations> new_relation_lists = gson.fromJson(relations_element,
								new TypeToken<List<Relations>>() {
								}.getType());

						// A single ContentValues object is reused inside each loop; every pass
						// puts the same keys, so each insert sees only the current element's
						// values.
						ContentValues values = new ContentValues();
						for (int i = 0; i < new_head_lists.size(); i++) {
							values.put("xcontextf",
									new_head_lists.get(i).ContextFa);
							values.put("xid",
									new_head_lists.get(i).AID);
							values.put("xtitle",
									new_head_lists.get(i).Title);
							values.put("xcontexta",
									new_head_lists.get(i).ContextAr);
							values.put("xtype",
									new_head_lists.get(i).Type);
							getContentResolver().insert(
									MyContentProvider.URI_Action, values);
						}
						// A fresh object is needed here so that keys left over from the previous
						// loop, such as "xcontextf", are not sent with these rows.
						values = new ContentValues();
						for (int i = 0; i < new_action_lists.size(); i++) {
							values.put("xid",
									new_action_lists.get(i).HID);
							values.put("xtitle",
									new_action_lists.get(i).Title);
							values.put("xalarm",
									new_action_lists.get(i).AlarmType);
							values.put("xtimetype",
									new_action_lists.get(i).TimeType);
							values.put("xstarttime",
									new_action_lists.get(i).StartTime);
							values.put("xendtime",
									new_action_lists.get(i).EndTime);
							values.put("xnday",
									new_action_lists.get(i).NDay);
							values.put("xmonth",
									new_action_lists.get(i).NMonth);
							getContentResolver().insert(
									MyContentProvider.URI_HeadLine, values);
						}
						values = new ContentValues();
						for (int i = 0; i < new_relation_lists.size(); i++) {
							values.put("xid",
									new_relation_lists.get(i).IDD);
							values.put("xheadid",
									new_relation_lists.get(i).HeadID);
							values.put("xactionid",
									new_relation_lists.get(i).ActionID);
							values.put("xfazilat",
									new_relation_lists.get(i).Fazilat);
							getContentResolver().insert(
									MyContentProvider.URI_ActionHead, values);
						}

						// The broad catch below stops at the first failure, and rows inserted
						// before it stay in the provider.
						MainActivity.this.getContentResolver().notifyChange(MyContentProvider.URI_TodayActivities, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	};

	/**
	 * Shared by all three requests in onCreate; an error produces no visible effect.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(final VolleyError error) {

		}
	};
	/**
	 * Static, so it outlives this activity; a rotation or a return to the screen in the same
	 * process does not show the splash again.
	 */
	private static boolean SplashShowed = false;
	String[] ArabicMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.baham_activity_main);
		if (!SplashShowed)
		{
			Intent splash = new Intent(this, Splash.class);
			startActivity(splash);
			SplashShowed = true;
		}

		// Set the Date
		DateTime dtISO = new DateTime();
		Public_Data.Today_Miladi = dtISO.toString("YYYY") + "-" + dtISO.toString("MM") + "-" + dtISO.toString("dd");
		// get the Islamic chronology
		DateTime dtIslamic = dtISO.withChronology(IslamicChronology
				.getInstance());
		// The calibration is stored as a string preference and shifts the Islamic date by whole
		// days. For example, "-1" moves it back one day and the default "0" leaves it unchanged.
		int Date_Calibration = Integer.valueOf(PreferenceManager
				.getDefaultSharedPreferences(this).getString(
						"Calibration_Preference", "0"));
		dtIslamic = dtIslamic.plusDays(Date_Calibration);
		ArabicMonth = getResources().getStringArray(R.array.Aarbic_Month);

		// Produces a zero-padded "MM-dd" string. The widgets compare it as text against start and
		// end columns, and the padding keeps text order equal to date order, so "03-12" falls
		// between "03-01" and "03-15".
		Public_Data.Todat_Month = dtIslamic.toString("MM") + "-" + dtIslamic.toString("dd");
		// getMonthOfYear runs from 1 to 12, so subtracting 1 gives the 0-based index into the
		// month-name array.
		Public_Data.Today = dtIslamic.toString("dd") + " "
				+ ArabicMonth[dtIslamic.getMonthOfYear() - 1] + " "
				+ String.valueOf(dtIslamic.getYear());
		// Today's Persian date, zero-padded so that string order is date order.
		Public_Data.DateFa = new SimpleDateFormat("yyyy/MM/dd", new ULocale("en@calendar=persian"))
				.format(new Date());

		// When the activity is recreated, the fragment manager restores the fragment it had, so
		// adding another only on a fresh start avoids stacking two copies in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, new TodayActivities()).commit();
		}

		int DeviceID = Public_Function.Get_DeviceID(MainActivity.this
				.getBaseContext());
		// A value of 0 means no ID has been saved under the current version code, so a new version
		// code also triggers registration.
		if (DeviceID == 0) {
			MainNetwork.Register_Device(MainActivity.this.getBaseContext(),
					MainActivity.this.OnListener, errorListener);
		}
		MainNetwork.Get_ActionList(MainActivity.this.getBaseContext(),
				GetAction_OnListener, errorListener);
		/* Check Newest Version Name */
		MainNetwork.Check_Version(MainActivity.this.getBaseContext(),
				OnListener_CheckVersion, errorListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.baham_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean retVal = true;
		// Items not handled here go to the superclass, and its answer is returned.
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent SettingIntent = new Intent(this, SettingActivity.class);
			startActivity(SettingIntent);
			break;
		case R.id.action_about:
			AboutFragment AUF = new AboutFragment();
			AUF.show(getSupportFragmentManager(), "AUF");
			break;
		case R.id.action_city:
			ShariiFragment SF = new ShariiFragment();
			SF.show(getSupportFragmentManager(), "SF");
			break;
		default:
			retVal = super.onOptionsItemSelected(item);

		}

		return retVal;
	}

	/**
	 * Schedules a one-shot alarm broadcast to AlarmReciever two minutes from now.
	 * 
	 * @param ctx
	 */
	public static void scheduleAlarm(Context ctx) {
		// Calendar.add rolls the hour and day over as needed, so a call just before midnight still
		// yields a valid time.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, 2);
		long when = calendar.getTimeInMillis(); // two minutes from now

		Intent intentAlarm = new Intent(ctx, AlarmReciever.class);
		AlarmManager alarmManager = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at that wall-clock time. The PendingIntent uses request code
		// 1 with FLAG_UPDATE_CURRENT, so repeated calls build an equal PendingIntent and the new
		// alarm replaces the earlier one instead of adding a second.
		alarmManager.set(AlarmManager.RTC_WAKEUP, when,
				PendingIntent.getBroadcast(ctx, 1, intentAlarm,
						PendingIntent.FLAG_UPDATE_CURRENT));
	}

}
