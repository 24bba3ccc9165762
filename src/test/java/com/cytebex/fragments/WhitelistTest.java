/*
 * Robolectric tests of the Whitelist fragment's add and remove paths, for a paid subscriber on the
 * server object. open registers, taps the home tile and keeps the fragment found by tag in screen,
 * which typeAndAdd and rows then read. answer reads and OKs the dialog on top, and nextAnswer
 * first waits for the server's reply dialog that follows a confirmation, skipping progress
 * dialogs. The first test checks that typed numbers, picked SMS senders and a removal reach the
 * server's allow list and the list view in the same order. The second checks that bad input is
 * refused locally.
 */
package com.cytebex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cytebex.AppHarness;
import com.cytebex.Utils.PhoneStores;
import com.cytebex.acm.ACM;
import com.cytebex.acm.DatabaseHelper;
import com.cytebex.acm.R;
import com.cytebex.activities.CallSMSlog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import standin.server.OperatorServer;
import standin.server.Subscriber;

/** The allow list ("Always Allow Calls"), for a paid subscriber, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistTest {
	/**
	 * These fields are set by open, which each test calls first; JUnit makes a new instance for
	 * each test.
	 */
	private OperatorServer server;
	private ACM acm;
	private Whitelist screen;

	/** Registers a paid subscriber and opens the allow list from the home tile. */
	private void open() {
		server = AppHarness.server();
		server.subscriber(AppHarness.NUMBER).subscribed = true;
		acm = AppHarness.register();
		acm.findViewById(R.id.tvwhte).performClick();
		// The assignment inside the lambda stores the fragment in screen once the tag lookup finds
		// it. Its view can still be null at that point, so the view is checked too.
		AppHarness.waitFor("the allow list", () -> (screen = (Whitelist) acm.getSupportFragmentManager()
				.findFragmentByTag("Whitelist")) != null && screen.getView() != null);
	}

	private void typeAndAdd(String number) {
		((EditText) screen.getView().findViewById(R.id.enter_whitelist)).setText(number);
		screen.getView().findViewById(R.id.entered_whitelistNum).performClick();
	}

	/** The message of the dialog on top, which is then closed with its OK button. */
	private static String answer() {
		// ProgressDialog extends AlertDialog, so the instanceof test keeps a running request's
		// spinner from being taken as the answer.
		AppHarness.waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// OK both accepts a confirmation and dismisses a result, and settle lets the click's work
		// run before the caller goes on.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.settle(100);
		return message;
	}

	/** The message of the next dialog that comes up after the running request. */
	private static String nextAnswer(AlertDialog before) {
		// The wait compares against the dialog that was on top before the confirmation was
		// answered. Without that, the confirmation, which stays latest until a new dialog shows,
		// could be read as the reply.
		AppHarness.waitFor("the server's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return answer();
	}

	private List<String> rows() {
		ListView list = screen.getView().findViewById(R.id.listViewblk);
		// The adapter's items are copied in order, so the asserts check order as well as content.
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = (String) list.getAdapter().getItem(i);
		return Arrays.asList(rows);
	}

	@Test
	public void addsTypedAndSmsSenderNumbersThroughTheServerAndRemovesOneFromItsRow() {
		// There are two SMS senders in the phone's store, the second with the later time (2000
		// against 1000).
		PhoneStores.register();
		PhoneStores.sms("9111111111", 1000);
		PhoneStores.sms("9222222222", 2000);
		open();
		Subscriber me = server.subscriber(AppHarness.NUMBER);

		typeAndAdd("9123456780");
		// Taken before answering, as the dialog that nextAnswer must see replaced.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Add 9123456780 to Always Allow Calls! Do you want to proceed?", answer());
		assertEquals("9123456780 added to Always Allow Calls.", nextAnswer(confirm));
		assertEquals(Arrays.asList("9123456780"), me.allowList);
		assertEquals(Arrays.asList("9123456780"), rows());

		// Several at once from the SMS senders: the picker's result comes back through ACM.
		screen.getView().findViewById(R.id.ImageView01).performClick();
		// The request intent is kept so that receiveResult can hand the picker's result back to
		// acm, as the system would.
		Intent request = shadowOf(acm).peekNextStartedActivityForResult().intent;
		CallSMSlog picker = AppHarness.follow(acm, CallSMSlog.class);
		ListView senders = picker.findViewById(R.id.listView1);
		AppHarness.waitFor("the SMS senders", () -> senders.getAdapter() != null && senders.getAdapter().getCount() == 2);
		// Clicks the isChecked view in the row built for each of the two senders.
		for (int i = 0; i < 2; i++)
			senders.getAdapter().getView(i, null, senders).findViewById(R.id.isChecked).performClick();
		picker.findViewById(R.id.saveBtn).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		shadowOf(acm).receiveResult(request, shadowOf(picker).getResultCode(), result);
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2 numbers added to Always Allow Calls! Do you want to proceed?", answer());
		// This only waits for the reply and dismisses it; its text is not checked.
		nextAnswer(confirm);
		// The latest sender comes first in the picker, and so in the request.
		assertEquals(Arrays.asList("9123456780", "9222222222", "9111111111"), me.allowList);
		assertEquals(Arrays.asList("9123456780", "9222222222", "9111111111"), rows());

		// The cross on the first row, confirmed, removes it on the server and from the list.
		ListView list = screen.getView().findViewById(R.id.listViewblk);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btdelete).performClick();
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove 9123456780 from Always Allow Calls. Do you want to proceed?", answer());
		assertEquals("9123456780 removed from Always Allow Calls.", nextAnswer(confirm));
		assertEquals(Arrays.asList("9222222222", "9111111111"), me.allowList);
		assertEquals(Arrays.asList("9222222222", "9111111111"), rows());
	}

	@Test
	public void refusesABadLengthANumberAlreadyListedAndABlockedNumberBeforeAsking() {
		open();
		// The phone's lists, as earlier adds or the server's pushes leave them.
		DatabaseHelper.getInstance(acm).addWTNumber("9333333333");
		DatabaseHelper.getInstance(acm).addBLkNumber("9444444444");

		// 123456 has 6 digits and 1234567890123456 has 16, one each side of the 7 to 15 range, so
		// both get the same error.
		typeAndAdd("123456");
		assertEquals("Error! Please enter 7 to 15 digit number.", answer());
		typeAndAdd("1234567890123456");
		assertEquals("Error! Please enter 7 to 15 digit number.", answer());
		// The number is refused although the stored entry is 9333333333, so the duplicate check
		// does not compare the typed string as it stands.
		typeAndAdd("+919333333333");
		assertEquals("Error! +919333333333 already exists in Always Allow Calls.", answer());
		typeAndAdd("9444444444");
		assertEquals("Error! 9444444444 already exist in Block Callers.", answer());
		// No dialog asking to proceed was accepted, so nothing reached the server's allow list.
		assertTrue(server.subscriber(AppHarness.NUMBER).allowList.isEmpty());
	}
}
