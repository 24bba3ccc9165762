package com.cytebex.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.cytebex.AppHarness;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.activities.MainActivity;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Callgs;
import com.cytebex.models.Subscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.OperatorServer;
import standin.server.Subscriber;

/** The blocked-callers log kept by the server: list, call back, delete for good. */
@RunWith(RobolectricTestRunner.class)
public class MissedCalllogsTest {

	private static MissedCalllogs open(ACM acm) {
		acm.findViewById(R.id.custom_profile_div_1).performClick();
		AppHarness.settle(100);
		return (MissedCalllogs) acm.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Each row as "number date profile". */
	private static List<String> rows(MissedCalllogs screen) {
		ListView list = screen.getView().findViewById(R.id.listView1);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Callgs c = (Callgs) list.getAdapter().getItem(i);
			rows.add(c + " " + c.getdate() + " " + c.getprofileactive());
		}
		return rows;
	}

	private Subscriber me;

	/** Three entries in the server's log, in no order; registers and returns the main screen. */
	private ACM registerWithALog() {
		OperatorServer server = AppHarness.server();
		me = server.subscriber(AppHarness.NUMBER);
		me.logBlockedCall("9123456789", LocalDateTime.of(2025, 1, 2, 12, 40), "Meeting");
		me.logBlockedCall("919123456780", LocalDateTime.of(2025, 1, 3, 16, 5), "Gym");
		me.logBlockedCall("9000000003", LocalDateTime.of(2025, 1, 2, 8, 0), null);
		return HomeTest.register();
	}

	private static final List<String> LOG = Arrays.asList("919123456780 2025-01-03 16:05:00 Gym",
			"9123456789 2025-01-02 12:40:00 Meeting", "9000000003 2025-01-02 08:00:00 General");

	/** Select mode, tick the row, delete, confirm. */
	/**
	 * The push of a call from 9555555555 blocked under Driving at the given time, as the push
	 * service (which holds its permission) hands it to the open main screen.
	 */
	private static void pushBlockedCall(ACM acm, String date) {
		shadowOf(acm.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
		acm.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "1")
				.putExtra("N", "9555555555").putExtra("D", date).putExtra("P", "Driving"));
		AppHarness.settle(100);
	}

	private static void delete(MissedCalllogs screen, int row) {
		ListView list = screen.getView().findViewById(R.id.listView1);
		((ToggleButton) screen.getView().findViewById(R.id.btnselect)).setChecked(true);
		list.getAdapter().getView(row, null, list).findViewById(R.id.chkDelete).performClick();
		screen.getView().findViewById(R.id.imageButton1).performClick();
		AppHarness.settle(100);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure want to delete the selected call log?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void listsNewestFirstCallsBackAndDeletesEntriesForGood() {
		ACM acm = registerWithALog();
		MissedCalllogs screen = open(acm);
		assertEquals(LOG, rows(screen));

		// Call back from the first row: the dialler, with the number's last ten digits.
		ListView list = screen.getView().findViewById(R.id.listView1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.butcall).performClick();
		Intent dial = shadowOf(acm).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9123456780", dial.getDataString());

		delete(screen, 1);
		assertEquals(Arrays.asList("919123456780 2025-01-03 16:05:00 Gym", "9000000003 2025-01-02 08:00:00 General"),
				rows(screen));

		// A day later the app starts again and syncs the log: a new entry comes, the deleted one stays gone.
		acm.finish();
		me.logBlockedCall("9555555555", LocalDateTime.of(2025, 1, 4, 7, 0), "Driving");
		Subscription saved = ApplicationUtil.getInstance().getSavedObject(acm);
		saved.setLastSynchDate(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		ApplicationUtil.getInstance().saveObject(saved, acm);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ACM again = AppHarness.follow(main, ACM.class);
		AppHarness.waitFor("the sync", () -> ApplicationUtil.getInstance().getSavedObject(again).getCallLogList().size() == 3);
		assertEquals(Arrays.asList("9555555555 2025-01-04 07:00:00 Driving", "919123456780 2025-01-03 16:05:00 Gym",
				"9000000003 2025-01-02 08:00:00 General"), rows(open(again)));
		assertEquals(4, me.blockedCalls.size());
	}

	@Test
	public void aCallPushedWhileTheLogIsOpenComesFirstAndTheTickedRowIsTheOneDeleted() {
		ACM acm = registerWithALog();
		MissedCalllogs screen = open(acm);
		pushBlockedCall(acm, "2025-01-04 07:00:00");
		List<String> shown = new ArrayList<String>(LOG);
		shown.add(0, "9555555555 2025-01-04 07:00:00 Driving");
		assertEquals(shown, rows(screen));

		delete(screen, 3);
		shown.remove(3);
		assertEquals(shown, rows(screen));
		assertEquals("[Pair{2025-01-02 08:00:00 9000000003}]",
				ApplicationUtil.getInstance().getSavedObject(acm).getDelcallLogList().toString());

		// A second delete in the same visit stores only its own entry besides the earlier one.
		delete(screen, 0);
		assertEquals("[Pair{2025-01-04 07:00:00 9555555555}, Pair{2025-01-02 08:00:00 9000000003}]",
				ApplicationUtil.getInstance().getSavedObject(acm).getDelcallLogList().toString());
	}

	@Test
	public void aCallPushedToAFullLogDropsTheOldestEntry() {
		me = AppHarness.server().subscriber(AppHarness.NUMBER);
		// fifty calls, which the server lists newest first
		for (int day = 50; day >= 1; day--)
			me.logBlockedCall("90000000" + (10 + day), LocalDateTime.of(2025, 1, 1, 0, 0).plusDays(day), "Meeting");
		ACM acm = HomeTest.register();
		MissedCalllogs screen = open(acm);
		pushBlockedCall(acm, "2025-03-01 07:00:00");
		List<String> shown = rows(screen);
		assertEquals(50, shown.size());
		assertEquals(Arrays.asList("9555555555 2025-03-01 07:00:00 Driving", "9000000060 2025-02-20 00:00:00 Meeting"),
				shown.subList(0, 2));
		assertEquals("9000000012 2025-01-03 00:00:00 Meeting", shown.get(49));
	}
}
