/*
 * Exposes tables of DBHelper's database through content URIs under one authority. A UriMatcher
 * maps each path to an int code; query picks the table or join for that code, and insert writes
 * with replace. query supports some codes and insert others, delete throws for every URI, update
 * changes nothing, and getType returns null. Both query and insert use the helper's
 * getWritableDatabase, not the static handle that DBHelper.openDataBase sets.
 */
package ir.melvono.bakhoda.baham.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MyContentProvider extends ContentProvider{

	private DBHelper database;
	private static final String AUTHORITY = "ir.melvono.bakhoda.contentprovider";
	private static final String BASE_PATH = "BaKhoda";
	/**
	 * BASE_PATH and PATH_TodayActivities hold the same text, so CONTENT_URI and
	 * URI_TodayActivities are the same URI.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" +
			AUTHORITY + "/" + BASE_PATH);

	private static final String PATH_TodayActivities = "BaKhoda";
	private static final String PATH_ActionHead = "actionhead";
	private static final String PATH_Action = "action";
	private static final String PATH_HeadLine = "headline";
	private static final String PATH_CityInfo = "cityinfo";
	private static final String PATH_OWghat = "Owghat";
	private static final String PATH_Activities = "Activities";

	public static final Uri URI_TodayActivities = Uri.parse("content://" + AUTHORITY + "/" + PATH_TodayActivities);
	public static final Uri URI_CityInfo = Uri.parse("content://" + AUTHORITY + "/" + PATH_CityInfo);
	public static final Uri URI_ActionHead = Uri.parse("content://" + AUTHORITY + "/" + PATH_ActionHead);
	public static final Uri URI_Action = Uri.parse("content://" + AUTHORITY + "/" + PATH_Action);
	public static final Uri URI_HeadLine = Uri.parse("content://" + AUTHORITY + "/" + PATH_HeadLine);
	public static final Uri URI_Owghat = Uri.parse("content://" + AUTHORITY + "/" + PATH_OWghat);
	public static final Uri URI_Activities = Uri.parse("content://" + AUTHORITY + "/" + PATH_Activities);

	private static final int TodayActivities = 10;
	private static final int ActionHead = 11;
	private static final int Action = 12;
	private static final int HeadLine = 13;
	private static final int CityInfo = 14;
	private static final int Owghat = 15;
	private static final int activities = 16;

	/**
	 * Unregistered paths match as NO_MATCH (-1), which reaches the default branch of query or
	 * insert and throws.
	 */
	private static final UriMatcher sURIMatcher =
			new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sURIMatcher.addURI(AUTHORITY, BASE_PATH, TodayActivities);
		sURIMatcher.addURI(AUTHORITY, PATH_ActionHead, ActionHead);
		sURIMatcher.addURI(AUTHORITY, PATH_Action, Action);
		sURIMatcher.addURI(AUTHORITY, PATH_HeadLine, HeadLine);
		sURIMatcher.addURI(AUTHORITY, PATH_CityInfo, CityInfo);
		sURIMatcher.addURI(AUTHORITY, PATH_OWghat, Owghat);
		sURIMatcher.addURI(AUTHORITY, PATH_Activities, activities);
	}

	@Override
	public boolean onCreate() {
		database = new DBHelper(getContext());
		try {
			// Copy failures are only printed; later queries then run against whatever file the
			// helper opens.
			database.createDataBase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		int uriType = sURIMatcher.match(uri);
		// ActionHead has no case here and CityInfo has none in insert, so a read of URI_ActionHead
		// or a write to URI_CityInfo throws.
		switch (uriType) {
		case TodayActivities:
			// Left joins keep every headline; headlines with no action_head or action row come
			// back with null action columns.
			queryBuilder.setTables("xxr_headlines LEFT JOIN xxr_action_head ON xxr_headlines.xid=xheadid "
					+ "left join xxr_action on xactionid=xxr_action.xid");
			break;
		case Action:
			queryBuilder.setTables("xxr_action");
			break;
		case HeadLine:
			queryBuilder.setTables("xxr_headlines");
			break;
		case CityInfo:
			queryBuilder.setTables("xxr_city");
			break;
		case Owghat:
			queryBuilder.setTables("owghat");
			break;
		case activities:
			queryBuilder.setTables("activities");
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteDatabase db = database.getWritableDatabase();
		// No grouping or having; selection and its arguments go straight to the builder.
		Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Lets a CursorLoader on this URI reload when insert calls notifyChange with the same URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id =0;

		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = database.getWritableDatabase();

		switch (uriType) {
		case ActionHead:
			// replace is INSERT OR REPLACE: a row clashing on a unique key is replaced, and it
			// returns the row ID or -1 on error.
			id = sqlDB.replace("xxr_action_head", null, values);
			break;
		case Action:
			id = sqlDB.replace("xxr_action", null, values);
			break;
		case HeadLine:
			id = sqlDB.replace("xxr_headlines", null, values);
			break;
		case Owghat:
			id = sqlDB.replace("owghat", null, values);
			break;
		case activities:
			id = sqlDB.replace("activities", null, values);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The result is a relative path with no scheme or authority, the same for every table; a
		// failed replace gives "BaKhoda/-1".
		return Uri.parse(BASE_PATH + "/" + id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The match result is discarded.
		sURIMatcher.match(uri);
		database.getWritableDatabase();
		// Deleting is not supported for any URI
		throw new IllegalArgumentException("Unknown URI: " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rowsUpdated = 0;
		// Observers are notified even though no row changes, and 0 is always returned.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}

}
