/*
 * Picks the activity class from the package manager's launch intent instead of naming one, so a
 * change to the manifest's launcher changes what runs here. setup() takes that activity through to
 * visible, and AppTest.settle then lets loaders and requests answer. After that, the visible texts
 * are printed depth-first and the decor view is drawn into a PNG with native graphics.
 */
package ir.melvono.bakhoda.baham;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import replacement.ServerReplacement;

/**
 * Starts the app as a launcher does, in its host: the manifest's MAIN/LAUNCHER activity, with the
 * server replacement running. Prints the texts on the screen and saves it to target/screen.png.
 * Not part of the test run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		try {
			// A BindException means a server already holds the port, and that server is then used.
			// A server started here is never stopped by this method.
			new ServerReplacement(ServerReplacement.PORT, "stubs/server/data.json");
		} catch (BindException alreadyRunning) {
		}
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity. The
		// launch intent is passed on, so the activity sees it from getIntent().
		Activity app = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		AppTest.settle();
		View screen = app.getWindow().getDecorView();
		print(screen);
		// createBitmap throws on a zero width or height, so this needs the decor view to have been
		// laid out.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}

	/**
	 * Walks the views depth-first in child order. isShown skips texts hidden by themselves or by
	 * an ancestor, and TextView subclasses such as Button are printed too.
	 */
	static void print(View view) {
		if (view instanceof TextView && view.isShown())
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
