/*
 * Shows the user's saved activity records in a grid with sticky date headers, grouped by day,
 * newest first. A loader queries the content provider's activities table. When the cursor arrives,
 * each row is copied into a MyActivity and the whole list goes to a fresh GroupsAdapter on the
 * grid. Two buttons open the RateApp dialog, differing only in the "type" argument they pass.
 */
package ir.melvono.bakhoda.baham;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.classes.MyActivity;
import ir.melvono.bakhoda.baham.db.MyContentProvider;
import ir.melvono.bakhoda.baham.fragments.RateApp;

import java.util.ArrayList;
import java.util.List;

public class ActivityKarnameh extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    StickyGridHeadersGridView MainGridView;
    GroupsAdapter<MyActivity> MyAdapter;
    Button BtnGood,BtnBad;
    @Override
   protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.games_view);
	
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	
	BtnGood=(Button)findViewById(R.id.btn_good);
	BtnBad=(Button)findViewById(R.id.btn_bad);
	
	// The good button passes type 1 and the bad button below passes 2; both dialogs use the same
	// fragment tag.
	BtnGood.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    RateApp RF=new RateApp();
		    Bundle args=new Bundle();
		    args.putInt("type", 1);
		    RF.setArguments(args);
		    RF.show(getSupportFragmentManager(), "RF");
		}
	});
	BtnBad.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    RateApp RF=new RateApp();
		    Bundle args=new Bundle();
		    args.putInt("type", 2);
		    RF.setArguments(args);
		    RF.show(getSupportFragmentManager(), "RF");
		}
	});
	
	    getSupportLoaderManager().initLoader(0, null, this);
	MainGridView =  (StickyGridHeadersGridView) findViewById(R.id.asset_grid);

	    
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
	// Home closes the activity, but every item, home included, still goes on to the superclass
	// handler.
	return super.onOptionsItemSelected(item);
    }
    
    
	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		  String[] projection = new String[] {
		  		
		  		"_id",
		  		"A_Rate",
		  		"A_text",
		  		"A_Date",
		  		"A_Type"
		  		};

		  		// Sorting by A_Date descending keeps rows with equal dates next to each other,
		  		// which the adapter's date-based header grouping needs in order to show one header
		  		// per day.
		  		CursorLoader cursorLoader = new CursorLoader(this,MyContentProvider.URI_Activities, projection, null, null , "A_Date DESC");
		  		return cursorLoader;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
	    List<MyActivity> My_Activites=new ArrayList<MyActivity>();
	    // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop is
	    // skipped and the grid gets an empty list.
	    cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			MyActivity Ma =new MyActivity();
			
			Ma.setDate(cursor.getString(cursor.getColumnIndex("A_Date")));
			Ma.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			Ma.setRate(cursor.getInt(cursor.getColumnIndex("A_Rate")));
			Ma.setText(cursor.getString(cursor.getColumnIndex("A_text")));
			Ma.setType(cursor.getInt(cursor.getColumnIndex("A_Type")));
			
			My_Activites.add(Ma);
			
			cursor.moveToNext();
		}
	    
	    
	    // A new adapter is built on every load; all of them use the app's one Volley request queue.
	    MyAdapter= new GroupsAdapter<MyActivity>(getBaseContext(), My_Activites, R.layout.game_header, R.layout.myactivities_row);
	    MainGridView.setAdapter(MyAdapter);
	}
	
	/**
	 * Nothing to release here: the adapter holds only the copied MyActivity list, never the
	 * cursor.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
	
	}

	
}
