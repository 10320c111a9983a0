/*
 * Checks the two AppWidgetProviders through Robolectric's AppWidgetManager shadow, which runs the
 * provider's update and inflates its RemoteViews into a real View. It also checks the alarm
 * through the AlarmManager shadow. Rows are inserted through the content resolver, with dates from
 * Joda so they match the day the test runs.
 */
package ir.melvono.bakhoda.baham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.db.MyContentProvider;
import ir.melvono.bakhoda.baham.tools.ShareData;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The two home-screen widgets and the reminder alarm, as Android calls them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends AppTest {

	String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/**
	 * An occasion of a single day: the start and the end are both the given MM-dd.
	 */
	void occasion(int id, String title, String day) {
		ContentValues row = new ContentValues();
		row.put("xid", id);
		row.put("xtitle", title);
		row.put("xstarttime", day);
		row.put("xendtime", day);
		context.getContentResolver().insert(MyContentProvider.URI_HeadLine, row);
	}

	@Test
	public void occasionsWidgetListsTodaysTitlesAndOpensTheApp() {
		DateTime today = new DateTime().withChronology(IslamicChronology.getInstance());
		// Today's and tomorrow's Islamic MM-dd. Only the first title may appear, which shows that
		// the widget filters by today's date.
		occasion(1, "today's occasion", today.toString("MM-dd"));
		occasion(2, "tomorrow's occasion", today.plusDays(1).toString("MM-dd"));
		AppWidgetManager widgets = AppWidgetManager.getInstance(context);
		View widget = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(MyWidgetProvider.class, R.layout.widget_layout));
		assertTrue(text(widget, R.id.update).contains("today's occasion"));
		assertFalse(text(widget, R.id.update).contains("tomorrow's occasion"));

		// A click on the widget's root layout must start MainActivity; the start is recorded on
		// the application, since no activity is running.
		widget.findViewById(R.id.layout).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Writes one row for today's Gregorian date. NimeShab is "23:" plus city % 60, so 512 gives
	 * 23:32 and 718 gives 23:58, telling the cities apart.
	 */
	void owghat(int city, String sobh) {
		ContentValues row = new ContentValues();
		row.put("CityID", city);
		row.put("DateEn", new DateTime().toString("yyyy-MM-dd"));
		row.put("Sobh", sobh);
		row.put("NimeShab", "23:" + city % 60);
		context.getContentResolver().insert(MyContentProvider.URI_Owghat, row);
	}

	@Test
	public void owghatWidgetShowsTodaysTimesOfTheSavedCity() {
		// Both cities have rows for today; the widget must pick the saved city 512 over 718, which
		// was inserted first.
		owghat(718, "05:37");
		owghat(512, "05:15");
		ShareData.saveData(context, "city", "512");
		ShareData.saveData(context, "cityName", "Mashhad");
		AppWidgetManager widgets = AppWidgetManager.getInstance(context);
		View widget = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(MyWidgetProvider2.class, R.layout.owghat_relative));
		assertEquals("05:15", text(widget, R.id.Txt_Sobh));
		assertEquals("23:32", text(widget, R.id.Txt_NimeShab));
		// The label is the Owghat string, a space and the saved cityName.
		assertEquals(context.getString(R.string.Owghat) + " Mashhad", text(widget, R.id.txt_cityname));
	}

	@Test
	public void scheduledAlarmShowsTheToast() throws Exception {
		// scheduleAlarm is static and needs only a context, so it is called here without starting
		// any activity.
		MainActivity.scheduleAlarm(context);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The trigger is expected 120000 ms from now, with 5000 ms allowed for the time spent
		// scheduling.
		assertEquals(System.currentTimeMillis() + 120000, alarm.getTriggerAtMs(), 5000);
		// fireAlarm sends the alarm's PendingIntent, and settle lets the receiver run and post its
		// toast.
		alarms.fireAlarm(alarm);
		settle();
		assertEquals("Ba Khoda Is Here !", ShadowToast.getTextOfLatestToast());
	}
}
