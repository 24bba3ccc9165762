/*
 * Checks the dashboard against data set on the server before registering: the active profile, and
 * counts in brackets for two blocked numbers, one allowed number and one schedule. Then each tile,
 * opened from the dashboard tab every time, must put its own fragment in the content frame.
 */
package com.cytebex.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytebex.AppHarness;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import standin.server.OperatorServer;
import standin.server.Subscriber;

/** Dashboard: the active profile and the list counts from the synced local data; its tiles. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void showsTheActiveProfileAndCountsAndItsTilesOpenTheirScreens() {
		OperatorServer server = AppHarness.server();
		Subscriber me = server.subscriber(AppHarness.NUMBER);
		me.subscribed = true;
		me.activeProfile = "Meeting";
		me.blockList.add("9123456789");
		me.blockList.add("9123456780");
		me.allowList.add("9000000001");
		// A date one day ahead, in dd-MM-yyyy form, keeps the schedule in the future whatever day
		// the test runs.
		String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		me.schedules.add(new Subscriber.Schedule("Gym", tomorrow, "07:30", 60, ""));
		ACM acm = HomeTest.register();

		acm.findViewById(R.id.deshboard).performClick();
		AppHarness.settle(100);
		assertEquals("Meeting", text(acm, R.id.txtMyprof));
		assertEquals("(2)", text(acm, R.id.txtblknum));
		assertEquals("(1)", text(acm, R.id.txtWhtnum));
		assertEquals("(1)", text(acm, R.id.txtpres));

		// Tiles and screens are paired by index.
		int[] tiles = { R.id.myprofile_click, R.id.bl_block, R.id.wl_block, R.id.callclock_block };
		Class<?>[] screens = { profileFrag.class, Blocklist.class, Whitelist.class, Scheduler.class };
		for (int i = 0; i < tiles.length; i++) {
			// The dashboard is reopened before each tile, since a tile replaces it in the content
			// frame.
			acm.findViewById(R.id.deshboard).performClick();
			AppHarness.settle(100);
			acm.findViewById(tiles[i]).performClick();
			AppHarness.settle(100);
			Fragment shown = acm.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			assertEquals(screens[i], shown.getClass());
		}
	}

	private static String text(ACM acm, int id) {
		return ((TextView) acm.findViewById(id)).getText().toString();
	}
}
