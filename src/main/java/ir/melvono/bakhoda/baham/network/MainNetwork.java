/*
 * Builds each GET URL from the server base address, a path and one query parameter, and queues it
 * as a Volley StringRequest on one RequestQueue for the whole process. The four public calls
 * differ only in path and parameter: the versionCode for hello and version, the saved maxtime
 * (default "0") for actionlist, and a city id for owghat.
 */
package ir.melvono.bakhoda.baham.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.tools.Public_Function;
import ir.melvono.bakhoda.baham.tools.ShareData;

/**
 * The app's requests to its server, whose base address is R.string.server_address. Each answer
 * goes to the caller's listener on the main thread.
 */
public class MainNetwork {

	/**
	 * Created on first use and kept for the life of the process. ScreensTest checks that reloads
	 * add no NetworkDispatcher threads, which holds only while every request goes through this one
	 * queue.
	 */
	private static RequestQueue Queue;

	/** The app's one request queue, opened on the application context by the first caller. */
	public static synchronized RequestQueue Get_Queue(Context context) {
		// The method is synchronized, so two first callers cannot each create a queue with its own
		// threads.
		if (Queue == null)
			Queue = Volley.newRequestQueue(context.getApplicationContext());
		return Queue;
	}

	private static void Send(Context context, String path, String param, String value,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// appendQueryParameter percent-encodes the value. For example, path "owghat" and city 512
		// give the base address followed by "owghat?city=512", so the base address must end with a
		// slash for the path to join correctly.
		String url = Uri.parse(context.getString(R.string.server_address) + path).buildUpon()
				.appendQueryParameter(param, value).build().toString();
		Get_Queue(context).add(new StringRequest(Request.Method.GET, url, listener, errorListener));
	}

	/** Registers this device; the answer holds its new DeviceID. */
	public static void Register_Device(Context context, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		Send(context, "hello", "version", Public_Function.VersionCode(context), listener, errorListener);
	}

	/** Asks for the occasions, actions and relations added after the saved maxtime. */
	public static void Get_ActionList(Context context, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		Send(context, "actionlist", "maxtime", ShareData.getData(context, "maxtime", "0"), listener,
				errorListener);
	}

	/** The answer is one character when this version is current, else the download URL. */
	public static void Check_Version(Context context, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		Send(context, "version", "version", Public_Function.VersionCode(context), listener, errorListener);
	}

	/** The prayer times of the given city, one entry a day. */
	public static void Get_Owghat(Context context, Response.Listener<String> listener,
			Response.ErrorListener errorListener, String CityID) {
		Send(context, "owghat", "city", CityID, listener, errorListener);
	}
}
