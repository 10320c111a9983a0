/*
 * Fills a second home-screen widget with one day's time columns, read from the Owghat table for
 * today's Gregorian date and the city saved in ShareData. It first recomputes the Public_Data date
 * fields in the same way as MainActivity, then copies the matching row into an Owghat object and
 * writes six of its times and a city heading into the views. A tap on the widget opens
 * MainActivity. The same RemoteViews are applied to every widget ID passed to onUpdate.
 */
package ir.melvono.bakhoda.baham;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.classes.Owghat;
import ir.melvono.bakhoda.baham.db.MyContentProvider;
import ir.melvono.bakhoda.baham.tools.Public_Data;
import ir.melvono.bakhoda.baham.tools.ShareData;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

public class MyWidgetProvider2 extends AppWidgetProvider {


    RemoteViews remoteViews;
    ComponentName watchWidget;
    Intent i;
    String Hekmat = "";
    int number = 0;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Must be created before SetTextOnWidget, which fills this field.
        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.owghat_relative);

        SetTextOnWidget(context, appWidgetManager, appWidgetIds);
        Intent intent = new Intent(context, MyWidgetProvider2.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
    public void get_time_now(Context ctx){
        // Set the Date
        DateTime dtISO = new DateTime();
        // Produces "year-MM-dd" text, the form matched against the DateEn column below.
        Public_Data.Today_Miladi = dtISO.toString("YYYY") + "-" + dtISO.toString("MM") + "-" + dtISO.toString("dd");

        // get the Islamic chronology
        DateTime dtIslamic = dtISO.withChronology(IslamicChronology
                .getInstance());
        // The same calibration preference as in MainActivity keeps the widget's Islamic date in
        // step with the app's.
        int Date_Calibration = Integer.valueOf(PreferenceManager
                .getDefaultSharedPreferences(ctx).getString(
                        "Calibration_Preference", "0"));
        dtIslamic = dtIslamic.plusDays(Date_Calibration);
        String[] ArabicMonth = ctx.getResources().getStringArray(
                R.array.Aarbic_Month);
        Public_Data.Todat_Month = dtIslamic.toString("MM") + "-" + dtIslamic.toString("dd");
        Public_Data.Today = dtIslamic.toString("dd") + " "
                + ArabicMonth[dtIslamic.getMonthOfYear() - 1] + " "
                + String.valueOf(dtIslamic.getYear());
    }

    public void SetTextOnWidget(Context context,
                                AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        get_time_now(context);
        Owghat MyOwghat = new Owghat();
        String[] projection = new String[]{"DayNumber", "DateFa", "DateEn",
                "Sobh", "Tolu", "Zohr", "Ghorub", "Maghreb", "NimeShab",
                "Gheble"};
        // Filters on today's DateEn and the saved city ID, falling back to "718" when no "city"
        // value is stored.
        Cursor cr_owghat = context.getContentResolver().query(MyContentProvider.URI_Owghat,
                projection, "DateEn=? AND " + "CityID=?",
                new String[]{Public_Data.Today_Miladi,
                        ShareData.getData(context, "city", "718")}, null);
        cr_owghat.moveToFirst();
        // If several rows match, the last one's values remain. If none match, the Owghat fields
        // stay as a new instance leaves them, and those values are shown.
        while (cr_owghat.isAfterLast() == false) {
            // getColumnIndex returns -1 for a column the cursor lacks, so every name here must be
            // in the projection above.
            MyOwghat.DayNumber = cr_owghat.getInt(cr_owghat.getColumnIndex("DayNumber"));
            MyOwghat.DateFa = cr_owghat.getString(cr_owghat.getColumnIndex("DateFa"));
            MyOwghat.DateEn = cr_owghat.getString(cr_owghat.getColumnIndex("DateEn"));
            MyOwghat.Sobh = cr_owghat.getString(cr_owghat.getColumnIndex("Sobh"));
            MyOwghat.Tolu = cr_owghat.getString(cr_owghat.getColumnIndex("Tolu"));
            MyOwghat.Zohr = cr_owghat.getString(cr_owghat.getColumnIndex("Zohr"));
            MyOwghat.Ghorub = cr_owghat.getString(cr_owghat.getColumnIndex("Ghorub"));
            MyOwghat.Maghreb = cr_owghat.getString(cr_owghat.getColumnIndex("Maghreb"));
            MyOwghat.NimeShab = cr_owghat.getString(cr_owghat.getColumnIndex("NimeShab"));
            MyOwghat.Gheble = cr_owghat.getString(cr_owghat.getColumnIndex("Gheble"));
            cr_owghat.moveToNext();
        }


        cr_owghat.close();

        Intent intent;
        try {

            remoteViews.setTextViewText(R.id.Txt_NimeShab, MyOwghat.NimeShab);
            remoteViews.setTextViewText(R.id.Txt_Maghreb, MyOwghat.Maghreb);
            remoteViews.setTextViewText(R.id.Txt_Ghorub, MyOwghat.Ghorub);
            remoteViews.setTextViewText(R.id.Txt_Sobh, MyOwghat.Sobh);
            remoteViews.setTextViewText(R.id.Txt_Tolu, MyOwghat.Tolu);
            remoteViews.setTextViewText(R.id.Txt_Zohr, MyOwghat.Zohr);
            // The heading joins the Owghat string resource with the saved "cityName", or with the
            // built-in default name when none is saved.
            remoteViews.setTextViewText(R.id.txt_cityname,context.getResources().getString(R.string.Owghat) + " " + ShareData.getData(context, "cityName", "\u062a\u0647\u0631\u0627\u0646"));
            intent = new Intent(context, MainActivity.class);
            // Request code 0 and flags 0; the tap only launches MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.layout, pendingIntent);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
