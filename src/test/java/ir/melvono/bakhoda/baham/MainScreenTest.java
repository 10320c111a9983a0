package ir.melvono.bakhoda.baham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import ir.melvono.bakhoda.R;
import ir.melvono.bakhoda.baham.tools.Public_Data;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.ServerReplacement;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

	static ServerReplacement server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ServerReplacement(ServerReplacement.PORT, "stubs/server/data.json");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void mainScreenShowsTodaysDateAndOccasions() throws Exception {
		final MainActivity main = startMain();
		assertEquals(Splash.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		final ListView list = (ListView) main.findViewById(R.id.list_today);
		idleUntil(() -> list.getAdapter().getCount() > 0);
		settle();
		assertEquals(Public_Data.Today, ((TextView) main.findViewById(R.id.txt_today)).getText().toString());
		assertTrue(Public_Data.Today.matches("\\d\\d \\S+ \\d{4}"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("اعمال هر روز", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent adiyeh = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityTodayAdiyeh.class.getName(), adiyeh.getComponent().getClassName());
		assertEquals(1L, adiyeh.getLongExtra("DayID", 0));
	}
}
