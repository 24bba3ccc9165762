/*
 * Checks the missed-call reminder end to end: a ringing phone state, a logged call and then an
 * idle state make the app start ReminderActivity, which the test builds from the started intent.
 * paidSubscriber must run first; it registers PhoneStores, marks the server subscriber paid and
 * registers the app. One test blocks the caller, replies with a quick text and accepts the offered
 * profile change, then calls back, opening a fresh reminder for each step. Another test checks
 * that a rejected call starts nothing.
 */
package com.cytebex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.cytebex.AppHarness;
import com.cytebex.Utils.PhoneStores;
import com.cytebex.acm.DatabaseHelper;
import com.cytebex.acm.MyBroadCastReceiver;
import com.cytebex.acm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import standin.server.Subscriber;

/**
 * The missed-call reminder, opened by a call that rings and is not answered: block the caller,
 * reply with a quick text and change profile, call back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {
	/**
	 * The caller is stored in international form; the SMS reply goes to the ten national digits,
	 * while the call-back keeps the full form.
	 */
	private static final String CALLER = "+919123456789";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the local-zone epoch time of the first logged call, so the shown call time matches
	 * the fixed text asserted below; ring moves it on a minute per call.
	 */
	private long when = LocalDateTime.of(2025, 1, 2, 10, 11, 12).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

	/**
	 * PhoneStores is registered before the app reads the call log, and the subscriber is marked
	 * paid before registering. The activities started during registration are drained so that
	 * remind sees only the reminder.
	 */
	private Subscriber paidSubscriber() {
		PhoneStores.register();
		Subscriber subscriber = AppHarness.server().subscriber(AppHarness.NUMBER);
		subscriber.subscribed = true;
		AppHarness.register();
		AppHarness.drainStartedActivities();
		return subscriber;
	}

	@Test
	public void theReminderBlocksRepliesAndCallsBack() {
		Subscriber subscriber = paidSubscriber();

		ReminderActivity reminder = remind();
		assertEquals("Ravi\n" + CALLER + " at 02-01-2025 10:11:12\n",
				AppHarness.screenText(reminder.getWindow().getDecorView()).replaceFirst("^Missed call\n", ""));
		// The current latest alert is kept so nextDialog can wait for one newer than it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		reminder.findViewById(R.id.blockList).performClick();
		AlertDialog confirm = AppHarness.nextDialog(before);
		assertEquals("Add Ravi to Blocklist. Do you want to proceed?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog blocked = AppHarness.nextDialog(confirm);
		assertEquals(CALLER + " added to Block Callers.", shadowOf(blocked).getMessage().toString());
		assertEquals(List.of(CALLER), subscriber.blockList);
		// Blocking must update both the server's list and the local database.
		assertEquals(List.of(CALLER), DatabaseHelper.getInstance(reminder).getAllBLKNums());
		blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The finish follows the last OK, so the looper is run briefly before checking.
		AppHarness.settle(50);
		assertTrue(reminder.isFinishing());

		reminder = remind();
		reminder.findViewById(R.id.sendTxt).performClick();
		// The quick texts sit in a popup list; populateItems makes the ListView create its rows so
		// that getChildAt(0) exists.
		ListView texts = reminder.getPopupWindow().getContentView().findViewById(R.id.listView);
		shadowOf(texts).populateItems();
		before = ShadowAlertDialog.getLatestAlertDialog();
		texts.getChildAt(0).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The reply goes to the number without its +91 prefix.
		assertEquals("9123456789", sms.getDestinationAddress());
		assertEquals("I am in Meeting, Will Call you Later.", sms.getText());
		AlertDialog change = AppHarness.nextDialog(before);
		assertEquals("SMS Sent. Do you also want to change your Profile to Meeting?", shadowOf(change).getMessage().toString());
		change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog changed = AppHarness.nextDialog(change);
		assertEquals("Meeting profile activated for 60 minutes.", shadowOf(changed).getMessage().toString());
		assertEquals("Meeting", subscriber.activeProfile);

		reminder = remind();
		reminder.findViewById(R.id.callnow).performClick();
		// Calling back starts an ACTION_CALL intent with the number as it was logged.
		Intent call = shadowOf(reminder).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + CALLER, call.getDataString());
	}

	@Test
	public void aRejectedCallOpensNoReminder() {
		paidSubscriber();
		ring(CallLog.Calls.REJECTED_TYPE);
		// Waiting for the rejected count proves the call log was read before the test checks that
		// no activity started; the count is keyed by the number without the plus sign.
		AppHarness.waitFor("the call log read", () -> MyBroadCastReceiver.ssb.getRejectedcount("919123456789") == 1);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The call rings and ends unanswered; the host logs it with the given type. */
	private void ring(int type) {
		// Order matters: the call is logged between the ringing and idle states, and the time
		// moves on a minute so the next ring logs a later call.
		AppHarness.phoneState(TelephonyManager.EXTRA_STATE_RINGING, CALLER);
		PhoneStores.call(CALLER, "Ravi", type, when);
		when += 60000;
		AppHarness.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	/** A missed call, and the reminder that it opens. */
	private ReminderActivity remind() {
		ring(CallLog.Calls.MISSED_TYPE);
		// An array cell lets the lambda store the intent it found, since a lambda can capture only
		// effectively final locals.
		Intent[] started = new Intent[1];
		AppHarness.waitFor("the reminder", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(ReminderActivity.class.getName(), started[0].getComponent().getClassName());
		// The reminder is built from the captured intent so it receives that call's extras.
		return Robolectric.buildActivity(ReminderActivity.class, started[0]).setup().get();
	}
}
