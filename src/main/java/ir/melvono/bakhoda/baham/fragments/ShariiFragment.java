/*
 * City picker dialog: a loader reads city rows into two lists whose indexes line up, giving names
 * for an autocomplete and the id for each name. On OK, a worker thread matches the typed text to a
 * name, saves the city id and name with ShareData, and asks MainNetwork.Get_Owghat for data with
 * the two listeners below. A successful response is parsed on another thread and inserted row by
 * row into owghat; a success dialog then closes the picker. Every failure goes through
 * errorListener, which needs the progress and errorDialog objects created in the click handler.
 */
package ir.melvono.bakhoda.baham.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.classes.Owghat;
import ir.melvono.bakhoda.baham.db.MyContentProvider;
import ir.melvono.bakhoda.baham.network.MainNetwork;
import ir.melvono.bakhoda.baham.tools.ShareData;

import java.util.ArrayList;
import java.util.List;

public class ShariiFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	String[] city_Name;
	AutoCompleteTextView myAutoComplete;
	Button BtnOk;
	AlertDialog errorDialog;
	ProgressDialog progress;

	List<String> lv_arr= new ArrayList<String>(); 
	/**
	 * Index i holds the id for the name at city_Name[i].
	 */
	List<Integer> city_ids = new ArrayList<Integer>(); 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View rootView =inflater.inflate(R.layout.sharii_fragment, container, false);
		getLoaderManager().initLoader(0, null, this);
		myAutoComplete = (AutoCompleteTextView) rootView.findViewById(R.id.city_autoComplete);
		BtnOk = (Button) rootView.findViewById(R.id.btn_ok);


		BtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// errorDialog and progress are created on each click, so the error path only works
				// once a click has run.
				errorDialog = new AlertDialog.Builder(getActivity()).create();
				errorDialog.setTitle("Error");
				progress = ProgressDialog.show(getActivity(),
						getResources().getString(R.string.SendingMessageTitle),
						getResources().getString(R.string.SendingMessage), true);
				// It is dismissed if response is loaded (if using volley - in 
				// its Response.Listener())
				progress.setCancelable(true);
				// Back can cancel the progress dialog, but a touch outside it cannot.
				progress.setCanceledOnTouchOutside(false);			

				// Matching runs off the UI thread, so the error is posted back with runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {

						int pos=-1;
						// The trimmed text must equal a name exactly. If nothing matches, the
						// error is shown and nothing is saved or fetched.
						for (int i = 0; i < city_Name.length; i++) {
							// For a city row with xid 7 loaded as the third row, both names sit at
							// indexes 4 and 5, and city_ids holds 7 at each.
							if (city_Name[i].equals(myAutoComplete.getText().toString().trim())){
								pos=i;
								break;
							}
						}
						if (pos < 0) {
							getActivity().runOnUiThread(showError);
							return;
						}

						// The choice is saved before the network request, so it is kept even if
						// the fetch then fails.
						ShareData.saveData(getActivity(), "city", String.valueOf(city_ids.get(pos)));
						ShareData.saveData(getActivity(), "cityName",myAutoComplete.getText().toString().trim());
						MainNetwork.Get_Owghat(getActivity(), OnListener, errorListener, 
								String.valueOf(city_ids.get(pos)));

					}
				}).start();
			}
		});

		return rootView;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		String[] projection = { "xid", "xnamefa","xnameen" };
		CursorLoader cursorLoader = new CursorLoader(
				getActivity(),
				MyContentProvider.URI_CityInfo, projection, null,
				null, null);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		cursor.moveToFirst();
		int x=0;
		// Two slots per row, English then Persian: 3 rows give 6 names.
		city_Name = new String[cursor.getCount()*2];
		while (!cursor.isAfterLast()) {
			city_Name[x]=cursor.getString(cursor.getColumnIndex("xnameen"));
			x++;
			city_Name[x]=cursor.getString(cursor.getColumnIndex("xnamefa"));			
			// The id is added twice, so each of the city's two names resolves to it.
			city_ids.add(cursor.getInt(cursor.getColumnIndex("xid")));
			city_ids.add(cursor.getInt(cursor.getColumnIndex("xid")));
			x++;
			cursor.moveToNext();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>
		(getActivity(),android.R.layout.select_dialog_item,city_Name);
		myAutoComplete.setThreshold(1);
		myAutoComplete.setAdapter(adapter);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {}

	Response.Listener<String> OnListener = new Response.Listener<String>() {
		@Override
		public void onResponse(final String response) {
			// Volley calls listeners on the main thread, so parsing and one insert per day are
			// moved to a new thread.
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder.create();
						// The TypeToken subclass keeps the generic List<Owghat> type; the JSON
						// must be an array of objects whose keys match Owghat's field names.
						List<Owghat> City_Owghat = gson.fromJson(response, new TypeToken<List<Owghat>>() {}.getType());

						for (int i = 0; i < City_Owghat.size(); i++) {
							ContentValues CV = new ContentValues();
							CV.put("CityID", City_Owghat.get(i).CityID);
							CV.put("DayNumber", City_Owghat.get(i).DayNumber);
							CV.put("DateFa", City_Owghat.get(i).DateFa);
							CV.put("DateEn", City_Owghat.get(i).DateEn);
							CV.put("Sobh", City_Owghat.get(i).Sobh);
							CV.put("Tolu", City_Owghat.get(i).Tolu);
							CV.put("Zohr", City_Owghat.get(i).Zohr);
							CV.put("Ghorub", City_Owghat.get(i).Ghorub);
							CV.put("Maghreb", City_Owghat.get(i).Maghreb);
							CV.put("NimeShab", City_Owghat.get(i).NimeShab);
							CV.put("Gheble", City_Owghat.get(i).Gheble);
							getActivity().getContentResolver().insert(MyContentProvider.URI_Owghat, CV);
							
						}

						// progress and the dialog are UI objects, so this part is posted to the UI
						// thread.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progress.dismiss();
								AlertDialog ADB = new AlertDialog.Builder(getActivity()).create();
								ADB.setTitle(getResources().getString(R.string.app_name));
								
								ADB.setMessage(getResources().getString(R.string.Owghat_ok));
								ADB.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), 
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {		
										// Closes the city picker itself after the user confirms.
										dismiss();
									}
								});
								ADB.show();

							}
						});
					} catch (Exception er) {
						// Any parse or insert failure lands here; Gson returns null for an empty
						// body, for example, so size() throws.
						er.printStackTrace();
						getActivity().runOnUiThread(showError);
					}

				}
			});
			thread.start();
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			// The VolleyError is not read, which lets showError pass null.
			progress.dismiss();
			errorDialog.show();
		}
	};

	/** The error path for the worker threads above: it must run on the UI thread. */
	Runnable showError = new Runnable() {
		@Override
		public void run() {
			errorListener.onErrorResponse(null);
		}
	};
}
