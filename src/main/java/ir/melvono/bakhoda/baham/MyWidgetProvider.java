/*
 * Fills a home-screen widget with the titles of the headline rows whose start and end range covers
 * today's Islamic month and day. On each update it recomputes the shared date fields, because they
 * are otherwise set only in MainActivity.onCreate, which may not have run in this process. It
 * queries MyContentProvider, joins the titles into one text and sets a fixed heading. It also
 * makes a tap on the widget open MainActivity. The same RemoteViews go to every widget ID in the
 * update.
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
import android.util.Log;
import android.widget.RemoteViews;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.db.MyContentProvider;
import ir.melvono.bakhoda.baham.tools.Public_Data;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

public class MyWidgetProvider extends AppWidgetProvider {
    RemoteViews remoteViews;
    ComponentName watchWidget;
    Intent i;
    String Hekmat = "";
    int number = 0;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // The views must exist before SetTextOnWidget runs, since that method writes into this
        // field.
        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_layout);

        SetTextOnWidget(context, appWidgetManager, appWidgetIds);
        Intent intent = new Intent(context, MyWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // Pushes one shared set of views to all given IDs, so every instance of the widget shows
        // the same content.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
    public void get_time_now(Context ctx){
        // Set the Date
        DateTime dtISO = new DateTime();
        Public_Data.Today_Miladi = dtISO.toString("YYYY") + "-" + dtISO.toString("MM") + "-" + dtISO.toString("dd");

        // get the Islamic chronology
        DateTime dtIslamic = dtISO.withChronology(IslamicChronology
                .getInstance());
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
        // Aliases the ID column to "_id" and the title column to "_title"; the loop reads titles
        // by that alias.
        String[] projection = new String[]{"xxr_headlines.xid as _id",
                "xxr_headlines.xtitle _title",};
        // Keeps rows where xstarttime <= today <= xendtime, compared as "MM-dd" text. With today
        // "03-12", a row spanning "03-01" to "03-15" is kept.
        Cursor cr_hekmat = context.getContentResolver().query(MyContentProvider.URI_HeadLine,
                projection, "xstarttime<=? AND xendtime>=?",
                new String[]{Public_Data.Todat_Month, Public_Data.Todat_Month}, null);
        cr_hekmat.moveToFirst();
        while (cr_hekmat.isAfterLast() == false) {
            // Each title is prefixed with two line breaks, including the first, so the text starts
            // with a blank gap. With no matching rows, the widget text stays as it was before the
            // loop.
            Hekmat += "\n\n"
                    + cr_hekmat.getString(cr_hekmat
                    .getColumnIndexOrThrow("_title"));
            cr_hekmat.moveToNext();
        }
        cr_hekmat.close();
        Log.w("Hekmat", Hekmat);
        String title = " \u0627\u0639\u0645\u0627\u0644 \u0631\u0648\u0632\u0627\u0646\u0647 ";
        remoteViews.setTextViewText(R.id.update, Hekmat);
        remoteViews.setTextViewText(R.id.txt_title, title);

        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 and flags 0; the tap simply launches MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.layout, pendingIntent);
    }
}
