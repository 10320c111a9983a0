package ir.melvono.bakhoda.baham;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the main looper run until a condition holds, while requests, loaders and
 * the app's own threads finish.
 */
public abstract class AppTest {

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

	public static void settle() throws Exception {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	public static MainActivity startMain() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}
}
