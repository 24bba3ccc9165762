/*
 * Runs the app's call handling under Robolectric with the phone stores and the operator server,
 * using phone-state broadcasts and call-log rows to play what the phone does around a call. Three
 * rejected calls from one number start the Notifier prompt that offers the block list. A call back
 * placed from the blocked-callers log starts a prompt that offers the allow list. accept opens a
 * prompt and follows its button through MainActivity to ACM's list screen. Each logged call takes
 * a newer date from the when counter, and the receiver's static Subscription is replaced before
 * every test.
 */
package com.cytebex.acm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytebex.AppHarness;
import com.cytebex.Utils.PhoneStores;
import com.cytebex.activities.MainActivity;
import com.cytebex.activities.Notifier;
import com.cytebex.fragments.Blocklist;
import com.cytebex.fragments.Whitelist;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Subscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;

import standin.server.OperatorServer;

/** Call events from the phone lead to a prompt, and the prompt to the right list. */
@RunWith(RobolectricTestRunner.class)
public class CallEventsTest {
	/**
	 * Ten digits; the prompt text and the list's entry field are both checked for this number.
	 */
	private static final String CALLER = "9123456789";
	private final Application app = RuntimeEnvironment.getApplication();
	private OperatorServer server;
	/**
	 * Raised before each logged call so every row is newer than the last.
	 */
	private long when = System.currentTimeMillis();

	@Before
	public void phone() {
		MyBroadCastReceiver.ssb = new Subscription(); // the receiver's counts live as long as the process
		PhoneStores.register();
		server = AppHarness.server();
		// A paying subscriber; noPromptWithoutItsConditions later marks the app's saved copy
		// unpaid.
		server.subscriber(AppHarness.NUMBER).subscribed = true;
	}

	@Test
	public void aCallerRejectedThreeTimesIsOfferedForTheBlockList() {
		AppHarness.register();
		// Clears activities started during registration so the next one read is the prompt.
		AppHarness.drainStartedActivities();
		for (int time = 1; time <= 3; time++)
			rejectedCall(time);
		// The prompt starts only after the third rejection; rejectedCall checks that none came
		// before.
		Intent prompt = shadowOf(app).getNextStartedActivity();
		assertEquals(Notifier.class.getName(), prompt.getComponent().getClassName());

		Fragment list = accept(prompt, "Block Callers");
		assertEquals(Blocklist.class, list.getClass());
		assertEquals(CALLER, ((EditText) list.getView().findViewById(R.id.enter_whitelist)).getText().toString());
	}

	@Test
	public void aCallBackFromTheBlockedCallersLogIsOfferedForTheAllowList() {
		// A call back is offered for the allow list only while a profile other than General is
		// active, as noPromptWithoutItsConditions shows.
		server.subscriber(AppHarness.NUMBER).activeProfile = "Meeting";
		// Gives the blocked-callers log a first row, the one callBackFromTheLog presses call on.
		server.subscriber(AppHarness.NUMBER).logBlockedCall(CALLER, LocalDateTime.now(), null);
		callBackFromTheLog(AppHarness.register());
		// The prompt comes 3 s after the call ends, so the main looper is run that far before it
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent prompt = shadowOf(app).getNextStartedActivity();
		assertEquals("outgoingp", prompt.getStringExtra("event"));

		Fragment list = accept(prompt, "Always Allow Calls");
		assertEquals(Whitelist.class, list.getClass());
		assertEquals(CALLER, ((EditText) list.getView().findViewById(R.id.enter_whitelist)).getText().toString());
	}

	/** The prompt comes 3 s after the call back ends, and the main thread is free meanwhile. */
	@Test
	public void aCallBackDoesNotHoldTheMainThreadUntilItsPrompt() {
		server.subscriber(AppHarness.NUMBER).activeProfile = "Meeting";
		server.subscriber(AppHarness.NUMBER).logBlockedCall(CALLER, LocalDateTime.now(), null);
		ACM acm = AppHarness.register();
		long start = System.currentTimeMillis();
		callBackFromTheLog(acm);
		// Well under the 3 s delay, so the call back returns without waiting for its prompt.
		assertTrue(System.currentTimeMillis() - start < 2000);
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("outgoingp", shadowOf(app).getNextStartedActivity().getStringExtra("event"));
	}

	/** Answered calls, an unpaid subscriber and a call back under General raise no prompt. */
	@Test
	public void noPromptWithoutItsConditions() {
		server.subscriber(AppHarness.NUMBER).logBlockedCall(CALLER, LocalDateTime.now(), null);
		ACM acm = AppHarness.register();
		AppHarness.drainStartedActivities();
		// Each answered call goes off hook and is logged as incoming, so the rejected count stays
		// 0.
		for (int time = 1; time <= 3; time++) {
			AppHarness.phoneState(TelephonyManager.EXTRA_STATE_RINGING, CALLER);
			AppHarness.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, CALLER);
			PhoneStores.call(CALLER, "", CallLog.Calls.INCOMING_TYPE, ++when);
			AppHarness.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		}
		// No activeProfile is set in this test, so General stays active.
		callBackFromTheLog(acm); // while General is active
		AppHarness.settle(2500);
		assertEquals(0, MyBroadCastReceiver.ssb.getRejectedcount(CALLER));
		assertNull(shadowOf(app).getNextStartedActivity());

		Subscription unpaid = ApplicationUtil.getInstance().getSavedObject(acm);
		// Only the app's saved subscription becomes unpaid; the server still marks the subscriber
		// as subscribed.
		unpaid.setM_isSubscribed(0);
		ApplicationUtil.getInstance().saveObject(unpaid, acm);
		for (int time = 1; time <= 3; time++) {
			AppHarness.phoneState(TelephonyManager.EXTRA_STATE_RINGING, CALLER);
			PhoneStores.call(CALLER, "", CallLog.Calls.REJECTED_TYPE, ++when);
			AppHarness.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		}
		AppHarness.settle(2500);
		assertEquals(0, MyBroadCastReceiver.ssb.getRejectedcount(CALLER));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** A call that rings and is turned down: the host logs it before the receiver reads the log. */
	private void rejectedCall(int time) {
		AppHarness.phoneState(TelephonyManager.EXTRA_STATE_RINGING, CALLER);
		PhoneStores.call(CALLER, "", CallLog.Calls.REJECTED_TYPE, ++when);
		AppHarness.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		// The count rises only once the receiver has read the log, so the test waits until it
		// equals time: 1, then 2, then 3.
		AppHarness.waitFor("the call log read", () -> MyBroadCastReceiver.ssb.getRejectedcount(CALLER) == time);
		// Only the third rejection may start the prompt.
		if (time < 3)
			assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The user calls the caller back from the blocked-callers log, and the call ends. */
	private void callBackFromTheLog(ACM acm) {
		// This footer item opens the MissedCalllogs screen, which holds the blocked-callers log.
		acm.findViewById(R.id.custom_profile_div_1).performClick();
		AppHarness.settle(100);
		ListView log = acm.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listView1);
		// The adapter builds the first row's view, and its call button is pressed there.
		log.getAdapter().getView(0, null, log).findViewById(R.id.butcall).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(acm).getNextStartedActivity().getAction());
		// Then the phone's own steps for the call: the outgoing-call broadcast with the number,
		// off hook, then idle when it ends.
		broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, CALLER));
		AppHarness.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		AppHarness.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Lets the receivers handle the broadcast before the next phone state.
		AppHarness.settle(50);
	}

	/** Opens the prompt, presses its action button and follows it to the list it opens. */
	private Fragment accept(Intent prompt, String action) {
		Notifier notifier = Robolectric.buildActivity(Notifier.class, prompt).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The prompt's action sits on its no button: the label names the list, and the content
		// must name the caller.
		Button button = dialog.findViewById(R.id.no);
		assertEquals(action, button.getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().contains(CALLER));
		button.performClick();
		// The button leads through MainActivity to ACM, whose content frame then holds the list
		// screen.
		MainActivity main = AppHarness.follow(notifier, MainActivity.class);
		ACM acm = AppHarness.follow(main, ACM.class);
		AppHarness.settle(100);
		return acm.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
