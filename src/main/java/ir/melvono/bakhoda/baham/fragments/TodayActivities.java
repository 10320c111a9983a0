/*
 * Fills the main screen's fragment with a header showing Public_Data.Today and a list that a
 * SimpleCursorAdapter binds to a CursorLoader. The loader selects headlines whose xstarttime to
 * xendtime range contains Public_Data.Todat_Month, and passes that value once for each
 * placeholder. Tapping a row opens ActivityTodayAdiyeh for that occasion, and the karnameh button
 * opens ActivityKarnameh. The list starts empty and fills when onLoadFinished hands the adapter
 * its cursor.
 */
package ir.melvono.bakhoda.baham.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.ActivityKarnameh;
import ir.melvono.bakhoda.baham.ActivityTodayAdiyeh;
import ir.melvono.bakhoda.baham.db.MyContentProvider;
import ir.melvono.bakhoda.baham.tools.Public_Data;

/**
 * The main screen's content: today's Islamic date above today's occasions, one row each. It
 * loads through URI_TodayActivities, so the action-list import's notifyChange reloads it.
 */
public class TodayActivities extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	SimpleCursorAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.today_activities, container, false);
		((TextView) rootView.findViewById(R.id.txt_today)).setText(Public_Data.Today);

		// The adapter begins with no cursor. The _title column fills text1 of each row, and a
		// CursorAdapter also needs a column named _id, which the projection's alias supplies.
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
				new String[] { "_title" }, new int[] { android.R.id.text1 }, 0);
		ListView List_Today = (ListView) rootView.findViewById(R.id.list_today);
		List_Today.setAdapter(adapter);
		List_Today.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent Adiyeh = new Intent(getActivity(), ActivityTodayAdiyeh.class);
				// id here is the row's _id, that is xxr_headlines.xid, not the list position;
				// MainScreenTest expects 1 for the first row.
				Adiyeh.putExtra("DayID", id);
				startActivity(Adiyeh);
			}
		});
		rootView.findViewById(R.id.btn_karnameh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ActivityKarnameh.class));
			}
		});
		// Loader id 0. When a loader with that id already exists, for example after a
		// configuration change, its last cursor is delivered again instead of a new query being
		// run.
		getLoaderManager().initLoader(0, null, this);
		return rootView;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// The MM-dd strings compare as text, which works because both sides are zero-padded: 09-15
		// lies between 09-01 and 09-30. Rows are sorted by xid, so the lowest id comes first.
		String[] projection = new String[] { "xxr_headlines.xid as _id", "xxr_headlines.xtitle as _title" };
		// The join gives a row for each action of an occasion: only its first relation is kept.
		return new CursorLoader(getActivity(), MyContentProvider.URI_TodayActivities, projection,
				"xstarttime<=? AND xendtime>=? AND (xxr_action_head.xid IS NULL OR xxr_action_head.xid="
						+ "(SELECT MIN(xid) FROM xxr_action_head WHERE xheadid=xxr_headlines.xid))",
				new String[] { Public_Data.Todat_Month, Public_Data.Todat_Month }, "xxr_headlines.xid");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor data) {
		// swapCursor does not close the old cursor, because the loader owns its cursors and closes
		// them itself.
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Drops the adapter's reference before the loader closes the cursor, so the list never
		// reads a closed cursor.
		adapter.swapCursor(null);
	}
}
