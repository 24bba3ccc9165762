package com.cytebex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.cytebex.AppHarness;
import com.cytebex.acm.DatabaseHelper;
import com.cytebex.acm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;

import standin.server.OperatorServer;
import standin.server.Subscriber;

/** J19 the missed-call reminder: block the caller, reply with a quick text and change profile, call back. */
@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {
	private static final String CALLER = "+919123456789";

	@Test
	public void theReminderBlocksRepliesAndCallsBack() {
		OperatorServer server = AppHarness.server();
		Subscriber subscriber = server.subscriber(AppHarness.NUMBER);
		subscriber.subscribed = true;
		AppHarness.register();

		ReminderActivity reminder = remind();
		assertEquals("Ravi\n" + CALLER + " at 2025-01-02 10:11:12\n",
				AppHarness.screenText(reminder.getWindow().getDecorView()).replaceFirst("^Missed call\n", ""));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		reminder.findViewById(R.id.blockList).performClick();
		AlertDialog confirm = AppHarness.nextDialog(before);
		assertEquals("Add Ravi to Blocklist. Do you want to proceed?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog blocked = AppHarness.nextDialog(confirm);
		assertEquals(CALLER + " added to Block Callers.", shadowOf(blocked).getMessage().toString());
		assertEquals(List.of(CALLER), subscriber.blockList);
		assertEquals(List.of(CALLER), DatabaseHelper.getInstance(reminder).getAllBLKNums());
		blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.settle(50);
		assertTrue(reminder.isFinishing());

		reminder = remind();
		reminder.findViewById(R.id.sendTxt).performClick();
		ListView texts = reminder.getPopupWindow().getContentView().findViewById(R.id.listView);
		shadowOf(texts).populateItems();
		before = ShadowAlertDialog.getLatestAlertDialog();
		texts.getChildAt(0).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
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
		Intent call = shadowOf(reminder).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + CALLER, call.getDataString());
	}

	private static ReminderActivity remind() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReminderActivity.class)
				.putExtra("no", CALLER).putExtra("name", "Ravi").putExtra("date", "2025-01-02 10:11:12");
		return Robolectric.buildActivity(ReminderActivity.class, intent).setup().get();
	}
}
