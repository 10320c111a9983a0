/*
 * Base class for the Robolectric tests. idleUntil and settle pump the main looper with short real
 * sleeps in between, count runs a SQL count through DBHelper, and startMain builds MainActivity
 * through setup().
 */
package ir.melvono.bakhoda.baham;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import ir.melvono.bakhoda.baham.db.DBHelper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the main looper run until a condition holds, while requests, loaders and
 * the app's own threads finish.
 */
public abstract class AppTest {

	public final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each round first runs the main looper's queued tasks, then checks the condition; the 10 ms
	 * sleep lets background threads post more work. It fails after about 10 seconds, and an
	 * exception thrown by the condition propagates at once.
	 */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out waiting");
			Thread.sleep(10);
		}
	}

	/**
	 * Fifty rounds of idling plus 10 ms each, about half a second, for waits that have no
	 * condition to test.
	 */
	public static void settle() throws Exception {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * where is put into the SQL as written, so string values must carry their own quotes, as in
	 * xtype='quran'.
	 */
	public int count(String table, String where) {
		Cursor rows = new DBHelper(context).getReadableDatabase().rawQuery(
				"SELECT count(*) FROM " + table + " WHERE " + where, null);
		rows.moveToFirst();
		int count = rows.getInt(0);
		rows.close();
		return count;
	}

	/**
	 * The activity is resumed and visible on return, but the work it started still needs idleUntil
	 * or settle to complete.
	 */
	public static MainActivity startMain() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}
}
