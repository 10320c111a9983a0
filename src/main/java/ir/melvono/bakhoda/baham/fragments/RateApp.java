/*
 * Dialog that collects a star rating and a comment, then inserts them as one activities row
 * through the provider, tagged with the "type" argument and Public_Data.DateFa. A loader reads the
 * A_text column of the stored activities rows to fill the comment box's suggestions. The rating
 * listener sets a label under the stars; every rating from 1 to 5 shows the same string, and any
 * other value clears it.
 */
package ir.melvono.bakhoda.baham.fragments;

import android.content.ContentValues;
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
import android.widget.RatingBar;
import android.widget.TextView;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.db.MyContentProvider;
import ir.melvono.bakhoda.baham.tools.Public_Data;

public class RateApp extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	RatingBar Rate_Now;
	AutoCompleteTextView Edt_Comment;
	TextView Txt_Rate;
	Button btn_Send;
	int type;
	String[] old_Comments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View rootView =inflater.inflate(R.layout.fragment_rate_app, container, false);
		getDialog().setTitle(getResources().getString(R.string.app_name));
				
		// getArguments must not be null; getInt returns 0 when the "type" key is absent.
		type = getArguments().getInt("type");
		btn_Send = (Button) rootView.findViewById(R.id.btn_Send);
		Rate_Now = (RatingBar) rootView.findViewById(R.id.Rating_Now);
		Txt_Rate = (TextView) rootView.findViewById(R.id.txt_rate);
		Edt_Comment = (AutoCompleteTextView) rootView.findViewById(R.id.edt_Comment);

		// Edt_Comment is assigned above this call, which matters because onLoadFinished writes its
		// adapter.
		getLoaderManager().initLoader(0, null, this);

		Edt_Comment.setHint(getResources().getString(R.string.app_name));

		Rate_Now.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The cast truncates, so 3.5 stars goes to case 3, and 0 reaches default and
				// clears the label.
				switch ((int)rating) {
				case 1:
					Txt_Rate.setText(getResources().getString(R.string.app_name));
					break;
				case 2:
					Txt_Rate.setText(getResources().getString(R.string.app_name));
					break;
				case 3:
					Txt_Rate.setText(getResources().getString(R.string.app_name));
					break;
				case 4:
					Txt_Rate.setText(getResources().getString(R.string.app_name));
					break;
				case 5:
					Txt_Rate.setText(getResources().getString(R.string.app_name));
					break;

				default:
					Txt_Rate.setText("");
					break;
				}
			}
		});

		btn_Send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContentValues CV = new ContentValues();
				CV.put("A_Rate", Rate_Now.getRating());
				CV.put("A_text", Edt_Comment.getText().toString());
				CV.put("A_Date", Public_Data.DateFa);
				CV.put("A_Type", type);
				// The provider maps this URI to the activities table; its notifyChange makes the
				// loader above reload.
				getActivity().getContentResolver().insert(MyContentProvider.URI_Activities, CV);				
				dismiss();
			}
		});

		return rootView;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// Every row's comment is read with no selection, so repeated comments appear more than
		// once in the suggestions.
		String[] projection = { "A_text" };
		CursorLoader cursorLoader = new CursorLoader(
				getActivity(),
				MyContentProvider.URI_Activities, projection, null,
				null, null);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped and
		// the array has length 0.
		cursor.moveToFirst();
		int x=0;
		old_Comments = new String[cursor.getCount()];
		while (!cursor.isAfterLast()) {
			old_Comments[x]=cursor.getString(cursor.getColumnIndex("A_text"));
			x++;
			cursor.moveToNext();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>
		(getActivity(),android.R.layout.select_dialog_item,old_Comments);
		// Suggestions appear after one typed character.
		Edt_Comment.setThreshold(1);
		Edt_Comment.setAdapter(adapter);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {}

}
