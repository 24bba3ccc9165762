/*
 * Covers the home screen for paid and unpaid subscribers: activating a timed profile through
 * FeedAlert and de-activating it, the consent prompt of a chargeable profile, a profile that needs
 * a phone-book backup first, and the Feedback duration dialog. open sets up the server subscriber
 * before registering and returns the HomeFrag in the content frame. register and answer are
 * static, so the other fragment tests reuse them. Alerts are answered in the order the app raises
 * them, each followed by a short settle.
 */
package com.cytebex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;

import com.cytebex.AppHarness;
import com.cytebex.CustomViews.Feedback;
import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.PhoneStores;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.OperatorServer;
import standin.server.Subscriber;

/** Home: the active profile, activation through FeedAlert, consent, backup-first, de-activation. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private OperatorServer server;
	private Subscriber me;
	private ACM acm;

	/**
	 * The paid flag is set before registering so the app starts with that subscription state.
	 */
	private HomeFrag open(boolean paid) {
		server = AppHarness.server();
		me = server.subscriber(AppHarness.NUMBER);
		me.subscribed = paid;
		acm = register();
		return (HomeFrag) acm.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Registers as the harness does; the alert that the phone lacks Google Play services is closed. */
	static ACM register() {
		ACM acm = AppHarness.register();
		AlertDialog play = ShadowAlertDialog.getLatestAlertDialog();
		if (play != null)
			play.dismiss();
		return acm;
	}

	/** The message of the alert on top (once it shows), which is then closed with the given button. */
	static String answer(int button) {
		// ProgressDialog is also an AlertDialog, so it is skipped; the wait then ends on the
		// message itself and not on the spinner shown during a server call.
		AppHarness.waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(button).performClick();
		// The settle lets the click's work, which may raise the next dialog, run before the caller
		// waits again.
		AppHarness.settle(100);
		return message;
	}

	/** Fills the FeedAlert on top with the duration (and weekly repeat) and activates. */
	private static void activate(String hh, String mm, boolean repeat) {
		// The FeedAlert is recognised by its submit button, since another kind of dialog may be
		// the latest one.
		AppHarness.waitFor("the activation dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.profile_submit) != null);
		Dialog feed = ShadowDialog.getLatestDialog();
		((EditText) feed.findViewById(R.id.hh_text)).setText(hh);
		((EditText) feed.findViewById(R.id.mm_text)).setText(mm);
		// repeatsel is clicked once to turn on the weekly repeat.
		if (repeat)
			feed.findViewById(R.id.repeatsel).performClick();
		feed.findViewById(R.id.profile_submit).performClick();
	}

	/** Fills the duration of the Feedback dialog and submits it. */
	private static void submit(Feedback dialog, String hh, String mm) {
		((EditText) dialog.findViewById(R.id.hh_text)).setText(hh);
		((EditText) dialog.findViewById(R.id.mm_text)).setText(mm);
		dialog.findViewById(R.id.profile_submit).performClick();
	}

	/**
	 * Text of the content frame, searched for the current-profile lines.
	 */
	private String shown() {
		return AppHarness.screenText(acm.findViewById(R.id.content_frame));
	}

	@Test
	public void activatesATimedProfileWithWeeklyRepeatAndDeactivatesIt() {
		open(true);
		// No profile is active at the start, so the active-profile panel is hidden.
		assertEquals(View.GONE, acm.findViewById(R.id.profilelayout).getVisibility());

		// The DND tile activates its profile through FeedAlert: 1 h 30 min, repeating weekly.
		acm.findViewById(R.id.tvdnd).performClick();
		activate("1", "30", true);
		// 1 h 30 min is reported as 90 minutes.
		assertEquals("My Call Only profile activated for 90 minutes.", answer(DialogInterface.BUTTON_POSITIVE));
		// The server keeps the profile name with underscores, while the screen shows spaces.
		assertEquals("My_Call_Only", me.activeProfile);
		assertTrue(shown().contains("Current Active Profile\nMy Call Only\n"));
		// Activation also writes an alarm entry under the profile's server name.
		assertTrue(CommonFunctions.readalrmfile(acm).contains("Name##My_Call_Only"));

		// De-activating returns to General.
		acm.findViewById(R.id.btsubscribe).performClick();
		assertEquals("Do you want to de-activate My Call Only profile. Press Yes to confirm else press Cancel.",
				answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("The My Call Only Profile has been deactivated", answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("General", me.activeProfile);
		assertEquals(View.GONE, acm.findViewById(R.id.profilelayout).getVisibility());

		// Tiles and screens are paired by index, and home is reopened before each tile.
		int[] tiles = { R.id.tvprofile, R.id.tvblock, R.id.tvcallclk, R.id.tvwhte };
		Class<?>[] screens = { profileFrag.class, Blocklist.class, Scheduler.class, Whitelist.class };
		for (int i = 0; i < tiles.length; i++) {
			acm.findViewById(R.id.home_div).performClick();
			AppHarness.settle(100);
			acm.findViewById(tiles[i]).performClick();
			AppHarness.settle(100);
			assertEquals(screens[i], acm.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
		}
	}

	@Test
	public void theFeedbackDurationDialogTakesWholeHoursAndAnEmptyFieldAndShowsItsFieldsAfterAnError() {
		open(true);
		Feedback dialog = new Feedback(acm, new String[] { "Meeting", "0", "2" }, "2", "General", 0);
		dialog.show();
		// The 12 h 30 min entry gives an error; after back, the duration fields must show again so
		// that a new entry can be typed.
		submit(dialog, "12", "30");
		dialog.findViewById(R.id.profile_back).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.duration_block).getVisibility());
		// One whole hour is accepted and activates the profile.
		submit(dialog, "1", "00");
		assertEquals("Meeting", me.activeProfile);

		dialog = new Feedback(acm, new String[] { "Driving", "0", "4" }, "4", "Meeting", 0);
		dialog.show();
		// An empty hour field with 30 minutes is accepted.
		submit(dialog, "", "30");
		assertEquals("Driving", me.activeProfile);
	}

	@Test
	public void aChargeableProfileAsksForConsentBeforeItIsActivated() {
		HomeFrag home = open(true);
		// This id leads to a chargeable profile, so consent is asked after the duration has been
		// entered.
		home.chosen_standard_profile("42");
		activate("0", "30", false);
		assertEquals("The Training profile is chargeable. Do you want to activate it?",
				answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Training profile activated for 30 minutes.",
				answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Training", me.activeProfile);
		// The server records the consent under the profile id.
		assertTrue(me.consented.contains("42"));
		assertTrue(shown().contains("Current Active Profile\nTraining\n"));
	}

	@Test
	public void aBackupFirstProfileIsActivatedOnlyAfterThePhoneBookBackup() {
		PhoneStores.register();
		PhoneStores.contact("Asha", 0, Phone.TYPE_MOBILE, "9876500001");
		HomeFrag home = open(true);

		// DND is in the server's POPID: declining the backup leaves it off, with nothing sent.
		home.chosen_standard_profile("34");
		// Declining the backup gives a refusal and leaves no backup on the server.
		assertEquals("To activate DND profile the app would take back up of your phone book. Please Confirm to allow"
				+ " the app to take the back up or else press Cancel.", answer(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("Profile not activated. For activating DND profile taking back up of phone book is mandatory.",
				answer(DialogInterface.BUTTON_POSITIVE));
		assertNull(me.backup);

		// Confirming takes the backup, then the activation dialog comes.
		home.chosen_standard_profile("34");
		// Yes takes the backup, and the duration dialog follows it.
		answer(DialogInterface.BUTTON_POSITIVE);
		activate("0", "45", false);
		assertEquals("DND profile activated for 45 minutes.", answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, me.backup.total());
		assertEquals("DND", me.activeProfile);

		// Once General again, the backup on record may be used instead of a new one.
		acm.findViewById(R.id.btsubscribe).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		answer(DialogInterface.BUTTON_POSITIVE);
		Subscriber.Backup taken = me.backup;
		home.chosen_standard_profile("34");
		assertEquals("To activate DND profile the app would take back up of your phone book. There is an existing back up"
				+ " available dated " + ApplicationUtil.getInstance().getSavedObject(acm).getServerBackUpDate()
				+ ". To use existing back up confirm by pressing Yes else press No.", answer(DialogInterface.BUTTON_POSITIVE));
		activate("0", "20", false);
		assertEquals("DND profile activated for 20 minutes.", answer(DialogInterface.BUTTON_POSITIVE));
		// The same object is still on record, so no new backup was sent.
		assertSame(taken, me.backup);
	}

	@Test
	public void anUnpaidSubscriberGetsTheSubscriptionMessageFromTheTiles() {
		open(false);
		String need = "You need to be a subscriber to be able to use this feature. To activate the service click the Subscribe tab";
		acm.findViewById(R.id.tvblock).performClick();
		assertEquals(need, answer(DialogInterface.BUTTON_NEGATIVE));
		acm.findViewById(R.id.tvdnd).performClick();
		assertEquals(need, answer(DialogInterface.BUTTON_NEGATIVE));
		// Tiles are refused for an unpaid subscriber: home stays in place and the profile stays
		// General.
		assertEquals(HomeFrag.class, acm.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
		assertEquals("General", me.activeProfile);
	}
}
