/*
 * Lists the actions tied to one day, identified by the DayID extra, and opens the chosen action's
 * content. A loader queries the today-activities URI with that id, and the cursor it returns is
 * swapped into a custom SimpleCursorAdapter. That adapter binds each row's subtitle and sets a
 * click handler on it. A click opens PagerActivity at a page number for Quran rows, or
 * DetailActivity with the row's text otherwise.
 */
package ir.melvono.bakhoda.baham;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.db.MyContentProvider;
import ir.melvono.bakhoda.ui.PagerActivity;

public class ActivityTodayAdiyeh extends SherlockFragmentActivity implements
LoaderManager.LoaderCallbacks<Cursor> {
	long DayID;
    protected ListView listView_hekmat;
    protected ActivitesAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.fragment_hekmat);
	
	  Bundle extras = getIntent().getExtras();
      if (extras != null) {
                     // With no extras, DayID keeps its default of 0; with extras but no "DayID"
                     // key, getLong also yields 0.
                     DayID = extras.getLong("DayID");
                     }
      
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportLoaderManager().initLoader(0, null, this);
      
      listView_hekmat=(ListView)findViewById(R.id.listView_hekmat);
      
      // The adapter starts with no cursor and is filled when onLoadFinished swaps the loaded one
      // in.
      adapter = new ActivitesAdapter(this,
				R.layout.baham_activites_row, null,
				new String[] { "_subtitle" },
				new int[] {android.R.id.text1}, 0);
		listView_hekmat.setAdapter(adapter);
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	     
	        default:
	            break;
	        }
	        return super.onOptionsItemSelected(item);
	    }

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		String[] projection = new String[] {
				"xxr_headlines.xid as _id",
				"xtype",
				"xxr_headlines.xtitle _title",
				"xxr_action.xtitle as _subtitle",
				"xfazilat as _fazilat",
				"xcontextf as _persinacontext"
		};
		
		  // The id is passed as a string selection argument, so only rows whose _id matches DayID
		  // come back; for example, DayID 5 gives "_id=?" bound to "5".
		  CursorLoader cursorLoader = new CursorLoader(this,
				  MyContentProvider.URI_TodayActivities, projection,
				  "_id=?",
				  new String[] { String.valueOf(DayID)}, null);
		  return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor data) {
		// swapCursor does not close the previous cursor; the CursorLoader owns and closes the
		// cursors it delivers.
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Drops the adapter's reference before the loader closes the cursor it delivered.
		adapter.swapCursor(null);
	}
	

	protected class ActivitesAdapter extends SimpleCursorAdapter {
		private LayoutInflater mLayoutInflater;
		private int layout;
		public ActivitesAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			this.layout = layout;
			mLayoutInflater = LayoutInflater.from(context);
			
		}
		
	    
		@Override
		public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
			final View vView = mLayoutInflater.inflate(layout, parent, false);
			// IMPORTANT: Attach the ViewHolder in the View so you don't have to call findViewById() again
			vView.setTag(new ViewHolder(vView));
			return vView;
		}
		@Override
		public void bindView(final View v, Context ctx, Cursor c) 
		{
			int iCol_xtype = c.getColumnIndex("xtype");
			int iCol_subtitle = c.getColumnIndex("_subtitle");
			int iCol_fazilat = c.getColumnIndex("_fazilat");
			int iCol_PersianContext=c.getColumnIndex("_persinacontext");
			
			final String xtype = c.getString(iCol_xtype);
			final String subtitle = c.getString(iCol_subtitle);
			String fazilat = c.getString(iCol_fazilat);
			final String PersianContext=c.getString(iCol_PersianContext);
			// Here you insert data from the cursor into the ListView row
			
			ViewHolder vh = (ViewHolder) v.getTag();
			// Fazilat is appended only when it is longer than two characters: subtitle "A" with
			// fazilat "xyz" shows "A(xyz)", while fazilat "xy" shows just "A".
			if (fazilat.length()>2)
				vh.txt_subTitle.setText(subtitle+"("+fazilat+")");
			else
				vh.txt_subTitle.setText(subtitle);
			// Set on every bind because recycled rows are rebound; the new listener replaces the
			// old one and captures this row's values.
			vh.rel_row.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Contents of one character or fewer make the click do nothing. For rows whose
					// xtype is "quran", the contents must parse as an integer; for example, "12"
					// opens the pager at page 12.
					if (PersianContext.length()>1){
					
		    			if (xtype.equals("quran")) {
		    			Intent i = new Intent(getBaseContext(),PagerActivity.class);
		    		    i.putExtra("page", Integer.valueOf(PersianContext));
		    		    startActivity(i);
		    			} else
		    			{
		    				Intent DetailIntent = new Intent(getBaseContext(),DetailActivity.class);
		    				DetailIntent.putExtra("Context",
		    							PersianContext);
		    					startActivity(DetailIntent);
		    			}
					
					
				}

				}
			});
			
		}
		
		private class ViewHolder {
			public TextView txt_subTitle;
			public RelativeLayout rel_row;
			ViewHolder(View v){
				txt_subTitle=(TextView)v.findViewById(R.id.txt_subTitle);
				rel_row=(RelativeLayout)v.findViewById(R.id.rel_row);
			}
		}
	}	
}
