/*
 * Robolectric tests that drive the Settings fragment as a user would, then check the subscriber on
 * the server object, the saved settings and the views. Each test sets the subscriber on the server
 * before calling AppHarness.register. open taps the footer and waits until the fragment's view
 * exists. flip takes one toggle through its confirm dialog and its answer dialog. background reads
 * which drawable a toggle was built from, and assertShown lets the fragment manager settle before
 * it reads the content frame.
 */
package com.cytebex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytebex.AppHarness;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.activities.Tutorial;
import com.cytebex.models.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import standin.server.OperatorServer;
import standin.server.Subscriber;

/** Settings: the four server flags, tips, and the rows to the other screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Only the start of the offer's message is checked, with startsWith, so the dialog may add
	 * text after it.
	 */
	private static final String NEED_SUBSCRIPTION = "You need to be a subscriber to be able to use this feature.";

	@Test
	public void theFlagsReachTheServerAndTheRowsOpenTheirScreens() {
		OperatorServer server = AppHarness.server();
		Subscriber subscriber = server.subscriber(AppHarness.NUMBER);
		subscriber.subscribed = true;
		ACM acm = AppHarness.register();
		View screen = open(acm);
		String text = AppHarness.screenText(screen);
		assertTrue(text.contains("Version 3.4"));
		// The first and last index of "Version" agree only when it occurs once, and the line above
		// rules out zero occurrences.
		assertEquals(text.indexOf("Version"), text.lastIndexOf("Version"));

		// The three alert flags start OFF and are switched ON, while notifications start ON and
		// are switched OFF. flip therefore checks the opposite drawable before each click.
		flip(screen, R.id.toggleblkcall, true, () -> subscriber.smsAlert, "SMS alert for blocked calls enabled.");
		flip(screen, R.id.togglesms, true, () -> subscriber.genProfSms, "SMS alert to your callers enabled.");
		flip(screen, R.id.toggleInterrom, true, () -> subscriber.intRoam, "International roaming enabled.");
		flip(screen, R.id.toggleNotify, false, () -> subscriber.promoNoti, "Notifications disabled.");

		// The tips status is 0 or 1, and a click stores 1 - tips: 0 becomes 1 and the tip box
		// turns VISIBLE. A second click restores the saved value.
		int tips = ApplicationUtil.getInstance().getSavedObject(acm).getTipsstatus();
		screen.findViewById(R.id.tips_setting).performClick();
		assertEquals(1 - tips, ApplicationUtil.getInstance().getSavedObject(acm).getTipsstatus());
		assertEquals(tips == 0 ? View.VISIBLE : View.INVISIBLE, screen.findViewById(R.id.tipbox).getVisibility());
		screen.findViewById(R.id.tips_setting).performClick();
		assertEquals(tips, ApplicationUtil.getInstance().getSavedObject(acm).getTipsstatus());

		// Help and Backup replace Settings in the content frame, so the screen is reopened before
		// the next row. The tutorial starts an activity and leaves the screen usable for the
		// feedback row.
		screen.findViewById(R.id.txthelp).performClick();
		assertShown(acm, ShowHlp.class);
		screen = open(acm);
		screen.findViewById(R.id.txtbackup).performClick();
		assertShown(acm, Backup.class);
		screen = open(acm);
		screen.findViewById(R.id.txtutorial).performClick();
		assertEquals(Tutorial.class.getName(), shadowOf(acm).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.txtfeedback).performClick();
		AlertDialog feedback = AppHarness.nextDialog(null);
		assertEquals("Enter Feedback", shadowOf(feedback).getTitle().toString());
		// Cancelling feedback and then unsubscribe must leave the subscription on the server
		// unchanged, as the last assert checks.
		feedback.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("UnSubscribe", ((TextView) screen.findViewById(R.id.txtUnscribe)).getText().toString());
		screen.findViewById(R.id.txtUnscribe).performClick();
		AlertDialog unsubscribe = AppHarness.nextDialog(feedback);
		assertEquals("Unsubscribe. Do you want to proceed?", shadowOf(unsubscribe).getMessage().toString());
		unsubscribe.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(subscriber.subscribed);
	}

	@Test
	public void anUnpaidSubscriberIsOfferedTheSubscription() {
		OperatorServer server = AppHarness.server();
		ACM acm = AppHarness.register();
		View screen = open(acm);
		// An unpaid subscriber gets no unsubscribe row at all.
		assertEquals(View.GONE, screen.findViewById(R.id.unsublayout).getVisibility());
		AlertDialog before = null;
		// Each paid row, Backup included, raises the subscription offer instead of acting. before
		// holds the last offer, so nextDialog waits for a new one on each round.
		for (int row : new int[] { R.id.toggleblkcall, R.id.togglesms, R.id.toggleInterrom, R.id.toggleNotify, R.id.txtbackup }) {
			screen.findViewById(row).performClick();
			AlertDialog offer = AppHarness.nextDialog(before);
			assertTrue(shadowOf(offer).getMessage().toString().startsWith(NEED_SUBSCRIPTION));
			offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			before = offer;
		}
		// Declining left the server flag off and Settings still in the content frame, so Backup
		// never opened.
		assertFalse(server.subscriber(AppHarness.NUMBER).smsAlert);
		assertShown(acm, Settings.class);
		// The offer's Subscribe button opens the price points.
		screen.findViewById(R.id.toggleblkcall).performClick();
		AlertDialog offer = AppHarness.nextDialog(before);
		// The positive button leads to a second dialog that lists the subscription types.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog menu = AppHarness.nextDialog(offer);
		assertEquals("Choose subscription type", shadowOf(menu).getTitle().toString());
	}

	@Test
	public void aFlagTheServerRefusesKeepsItsState() {
		OperatorServer server = AppHarness.server();
		Subscriber subscriber = server.subscriber(AppHarness.NUMBER);
		subscriber.subscribed = true;
		ACM acm = AppHarness.register();
		// The payment lapsed on the server since the last sync.
		subscriber.subscribed = false;
		View screen = open(acm);
		screen.findViewById(R.id.toggleInterrom).performClick();
		AppHarness.nextDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The test waits for the latest dialog to close before it reads the server, the saved
		// object and the drawable.
		AppHarness.waitFor("the server's answer", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The refusal leaves roaming off in all three places: the server, the saved object (0) and
		// the OFF drawable.
		assertFalse(subscriber.intRoam);
		assertEquals(0, ApplicationUtil.getInstance().getSavedObject(acm).getIsInternationalRoamingEnabled());
		assertEquals(R.drawable.btn_off, background(screen, R.id.toggleInterrom));
	}

	/** Opens Settings from the footer and returns its view. */
	public static View open(ACM acm) {
		// The click starts a fragment transaction. getView stays null until Settings has created
		// its view, so both conditions are polled.
		acm.findViewById(R.id.setting_div).performClick();
		AppHarness.waitFor("Settings", () -> acm.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Settings
				&& acm.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
		return acm.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	/** Switches a flag ON or OFF as the user does and checks the server and the screen. */
	private static void flip(View screen, int toggle, boolean on, BooleanSupplier onServer, String answer) {
		// Before the click the toggle shows the opposite state, for example btn_off when switching
		// ON.
		assertEquals(on ? R.drawable.btn_off : R.drawable.btn_on, background(screen, toggle));
		// The dialog on top before the click, so nextDialog can tell the confirm dialog apart from
		// earlier ones.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(toggle).performClick();
		AlertDialog confirm = AppHarness.nextDialog(before);
		assertTrue(shadowOf(confirm).getMessage().toString().contains("switch " + (on ? "ON" : "OFF")));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog result = AppHarness.nextDialog(confirm);
		assertEquals(answer, shadowOf(result).getMessage().toString());
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once the answer is dismissed, the server flag read through onServer and the drawable
		// must both match the requested state.
		assertEquals(on, onServer.getAsBoolean());
		assertEquals(on ? R.drawable.btn_on : R.drawable.btn_off, background(screen, toggle));
	}

	private static int background(View screen, int toggle) {
		// Robolectric records the resource id a drawable was loaded from, so comparing ids tells
		// btn_on from btn_off.
		return shadowOf(screen.findViewById(toggle).getBackground()).getCreatedFromResId();
	}

	private static void assertShown(ACM acm, Class<? extends Fragment> type) {
		// Lets the click's fragment transaction commit before the content frame is read.
		AppHarness.settle(100);
		assertEquals(type, acm.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
	}
}
