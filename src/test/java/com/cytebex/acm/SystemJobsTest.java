/*
 * Tests the work that system events start rather than the user: battery broadcasts reaching
 * BatteriReceiver through BatteryListenService, the Weeklytimer repeat alarm and how it is set
 * again after a package update or a boot, install-referrer broadcasts kept by ReferrerReceiver,
 * the download of a new profile's icon and tone, and the Delat12 midnight alarm. Broadcasts go
 * through the Robolectric application and are followed by AppHarness.settle before anything is
 * checked. Alarms are picked out of the shadow AlarmManager's scheduled list by the class their
 * PendingIntent targets. Tests that need a subscriber first start the operator server and
 * register.
 */
package com.cytebex.acm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytebex.AppHarness;
import com.cytebex.Utils.CommonFunctions;
import com.cytebex.activities.MainActivity;
import com.cytebex.activities.WeeklyPopUpAlert;
import com.cytebex.fragments.profileFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import standin.server.Catalogue;
import standin.server.OperatorServer;

/** The jobs that the system starts (battery, weekly repeat, referrer, downloads, midnight). */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {
	/**
	 * Broadcasts, services and shadow lookups all go through this one application, so receivers
	 * registered by the service are visible through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The host's BATTERY_CHANGED broadcast. */
	private void battery(int percent, boolean charging) {
		// With a scale of 100, the level can be given directly as a percentage, and the status
		// tells charging apart from discharging.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, percent)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, charging
						? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
		// settle gives the receiver's work time to run before the next check reads the
		// notification.
		AppHarness.settle(20);
	}

	/** The text of the low-battery suggestion shown, or null. */
	private String suggestion() {
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(BatteriReceiver.NOTIFICATION_ID);
		// A missing notification gives null instead of throwing, so tests can assert that no
		// suggestion is shown.
		return shown == null ? null : shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private void startBatteryListener() {
		AppHarness.grantPermissions();
		// Permissions are granted before the service starts. The first reading of 50 percent gives
		// the receiver a previous level, so that a later drop counts as a step down.
		Robolectric.buildService(BatteryListenService.class).create().startCommand(0, 1);
		battery(50, false);
	}

	@Test
	public void lowBatterySuggestsAProfileAndChargingClearsIt() {
		startBatteryListener();
		// 16 percent is above the threshold; 15 is the first level that alerts.
		battery(16, false);
		assertNull(suggestion());
		battery(15, false);
		assertEquals("Alert! Low Battery. Activate Profile to save battery for important calls", suggestion());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(BatteriReceiver.NOTIFICATION_ID);
		// The notification's channel must be registered with the manager, and its content intent
		// must be immutable and open MainActivity.
		assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
		assertTrue(shadowOf(shown.contentIntent).isImmutable());
		assertEquals(MainActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// The same level while charging removes the suggestion.
		battery(15, true);
		assertNull(suggestion());
	}

	@Test
	public void onlyAStepDownOntoFifteenOrFivePercentAlerts() {
		startBatteryListener();
		// a drop from 50 onto 15 alerts; charging clears it and leaves 15 as the last level
		battery(15, false);
		assertNotNull(suggestion());
		battery(15, true);
		// the same level again, and a rise onto the threshold, do not alert
		battery(15, false);
		assertNull(suggestion());
		battery(14, false);
		battery(15, false);
		assertNull(suggestion());
		// 6 is no threshold and does not alert. The step from 6 onto 5 gives the stronger second
		// message.
		battery(6, false);
		assertNull(suggestion());
		battery(5, false);
		assertEquals("Mobile Battery Too Low! Activate Low Battery Profile to save battery for important calls",
				suggestion());
	}

	/** However often the listener is started, one receiver listens, and none after its end. */
	@Test
	public void theBatteryListenerKeepsOneReceiver() {
		// A second start command with start id 2 must not register a second receiver.
		ServiceController<BatteryListenService> service = Robolectric.buildService(BatteryListenService.class).create()
				.startCommand(0, 1).startCommand(0, 2);
		assertEquals(1, batteryReceivers());
		service.destroy();
		assertEquals(0, batteryReceivers());
	}

	/** The install referrer as the store hands it to the app. */
	private void referrer(String referrer) {
		// The broadcast is limited to the app's own package, and the referrer extra carries a
		// URL-encoded query string.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", referrer));
		AppHarness.settle(20);
	}

	private int batteryReceivers() {
		int count = 0;
		// Only BatteriReceiver instances are counted, so other receivers of BATTERY_CHANGED do not
		// change the result.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)))
			if (receiver instanceof BatteriReceiver)
				count++;
		return count;
	}

	private ScheduledAlarm alarmFor(Class<?> target) {
		// Returns the first scheduled alarm whose saved intent targets the given class by name, or
		// null when none does; tests rely on the null to prove that an alarm was cancelled.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (target.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				return alarm;
		return null;
	}

	@Test
	public void aWeeklyRepeatPromptsOnItsDayAndIsReArmedAfterAnUpdateAndABoot() throws Exception {
		OperatorServer server = AppHarness.server();
		server.subscriber(AppHarness.NUMBER).subscribed = true;
		ACM acm = AppHarness.register();

		// My Call Only for 1 h 30 min, repeating on today's weekday, which FeedAlert preselects
		acm.findViewById(R.id.tvdnd).performClick();
		AppHarness.waitFor("the activation dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.profile_submit) != null);
		Dialog feed = ShadowDialog.getLatestDialog();
		((EditText) feed.findViewById(R.id.hh_text)).setText("1");
		((EditText) feed.findViewById(R.id.mm_text)).setText("30");
		feed.findViewById(R.id.repeatsel).performClick();
		feed.findViewById(R.id.profile_submit).performClick();
		// Submitting schedules the alarm asynchronously, so the test waits for it.
		AppHarness.waitFor("the weekly alarm", () -> alarmFor(Weeklytimer.class) != null);
		ScheduledAlarm weekly = alarmFor(Weeklytimer.class);
		// The alarm repeats every day, not every week; Weeklytimer checks the weekday itself, as
		// the weekday test below shows.
		assertEquals(AlarmManager.INTERVAL_DAY, weekly.interval);
		assertTrue(shadowOf(weekly.operation).isImmutable());
		// The repeat is also written to the alarm file, with the profile name's spaces stored as
		// underscores.
		assertTrue(CommonFunctions.readalrmfile(app).contains("~Name##My_Call_Only~"));

		// the host fires it today
		weekly.operation.send();
		AppHarness.settle(50);
		// Weeklytimer asks ACM to start WeeklyPopUpAlert, and that intent is used to build the
		// popup.
		Intent prompt = shadowOf(acm).getNextStartedActivity();
		assertEquals(WeeklyPopUpAlert.class.getName(), prompt.getComponent().getClassName());
		WeeklyPopUpAlert popUp = Robolectric.buildActivity(WeeklyPopUpAlert.class, prompt).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to schedule My_Call_Only profile.Please press OK.", shadowOf(ask).getMessage().toString());
		// OK must lead to ACM showing profileFrag in the content frame, and the popup must finish.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.settle(50);
		ACM manage = AppHarness.follow(popUp, ACM.class);
		AppHarness.settle(100);
		assertEquals(profileFrag.class, manage.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
		assertTrue(popUp.isFinishing());

		// an update and a reboot drop the app's alarms; their receivers set them again
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (String event : new String[] { Intent.ACTION_MY_PACKAGE_REPLACED, Intent.ACTION_BOOT_COMPLETED }) {
			// Each event starts from a cancelled alarm, so any Weeklytimer alarm found afterwards
			// can only have come from that event's receiver, and it must carry the same profile
			// name.
			alarms.cancel(alarmFor(Weeklytimer.class).operation);
			assertNull(alarmFor(Weeklytimer.class));
			app.sendBroadcast(new Intent(event).setPackage(app.getPackageName()));
			AppHarness.settle(50);
			assertEquals("My_Call_Only", shadowOf(alarmFor(Weeklytimer.class).operation).getSavedIntent()
					.getStringExtra("chosenCustomProfileName"));
		}
	}

	@Test
	public void weeklyTimerPromptsOnlyOnAChosenWeekday() {
		// The saved repeat enables all seven days, so only the weekday extra on the broadcast
		// decides whether a prompt appears.
		CommonFunctions.saveRepeat("id##07:30:00~totalDuration##60~schdate##01-01-2025~Name##Office~bMon##true"
				+ "~bTue##true~bWed##true~bThu##true~bFri##true~bSat##true~bSun##true@@", app);
		// Calendar numbers SUNDAY as 1 up to SATURDAY as 7, so index day - 1 picks the matching
		// name.
		String[] days = { "bSun", "bMon", "bTue", "bWed", "bThu", "bFri", "bSat" };
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			Bundle alarm = new Bundle();
			alarm.putInt("id", 73000);
			alarm.putString("chosenCustomProfileName", "Office");
			// Each broadcast carries a single weekday flag; on a Wednesday, for example, only the
			// pass with bWed may start the prompt.
			alarm.putBoolean(days[day - 1], true);
			app.sendBroadcast(new Intent("com.cytebex.acm.SETPROFILE").setClass(app, Weeklytimer.class).putExtras(alarm));
			AppHarness.settle(20);
			// getNextStartedActivity removes the intent it returns, so each pass sees only its own
			// prompt. The weekday name serves as the assertion message.
			Intent prompt = shadowOf(app).getNextStartedActivity();
			assertEquals(days[day - 1], day == today, prompt != null);
		}
	}

	@Test
	public void theInstallReferrerGoesWithTheFirstSubscriberSync() {
		OperatorServer server = AppHarness.server();
		referrer("utm_source=google&utm_medium=cpc&utm_campaign=spring%20sale");
		// The receiver has decoded %20 to a space and stored each parameter in the REFERRER
		// preferences.
		assertEquals("spring sale", app.getSharedPreferences(ReferrerReceiver.REFERRER, 0).getString("utm_campaign", ""));

		AppHarness.register();
		// The first sync sends the parameters to the server under upper-cased keys.
		assertEquals("{UTM_CAMPAIGN=spring sale, UTM_SOURCE=google, UTM_MEDIUM=cpc}",
				server.subscriber(AppHarness.NUMBER).referrer.toString());
		// Once sent, the stored referrer is cleared, so that it goes only with the first sync.
		assertTrue(app.getSharedPreferences(ReferrerReceiver.REFERRER, 0).getAll().isEmpty());
	}

	/** A referrer parameter without a value is passed over and the others are kept. */
	@Test
	public void aReferrerParameterWithoutAValueKeepsTheOthers() {
		// gclid has no value, so it is skipped while the parameters after it are still read.
		referrer("utm_source=google&gclid&utm_campaign=spring");
		assertEquals("spring", app.getSharedPreferences(ReferrerReceiver.REFERRER, 0).getString("utm_campaign", ""));
	}

	@Test
	public void aReferrerValueBeyondLatinOneReachesTheServerAsSent() {
		OperatorServer server = AppHarness.server();
		// %E2%82%B9 is the UTF-8 encoding of U+20B9, a character outside Latin-1, and the server
		// must receive that same character.
		referrer("utm_source=google&utm_campaign=%E2%82%B9100%20off");
		AppHarness.register();
		assertEquals("\u20b9100 off", server.subscriber(AppHarness.NUMBER).referrer.get("UTM_CAMPAIGN"));
	}

	@Test
	public void aNewProfilesIconAndToneAreDownloadedAndShownInTheGrid() throws Exception {
		OperatorServer server = AppHarness.server();
		// Profile 50 is added to the server's standard catalogue before registration, so the sync
		// must fetch its icon and tone.
		server.standard.add(new Catalogue.Profile("50", "Cooking", "Cooking", false, false, false));
		server.subscriber(AppHarness.NUMBER).subscribed = true;
		ACM acm = AppHarness.register();

		File icons = new File(CommonFunctions.appfilepath, "ACM/ProfileIcons");
		assertTrue(new File(icons, "50.png").length() > 0);
		// The icon file must be non-empty, and the tone file must start with the four bytes RIFF.
		assertEquals("RIFF", new String(Files.readAllBytes(new File(icons, "50.m4a").toPath()), 0, 4, "US-ASCII"));

		acm.findViewById(R.id.tvprofile).performClick();
		AppHarness.settle(200);
		GridView grid = acm.findViewById(R.id.listView2);
		View cooking = null;
		int at = -1;
		// Cells are built straight from the adapter, so no grid layout is needed. The last cell
		// labelled Cooking is kept together with its position.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if ("Cooking".equals(((TextView) cell.findViewById(R.id.txtprofile)).getText().toString())) {
				cooking = cell;
				at = i;
			}
		}
		assertNotNull(cooking);
		// A BitmapDrawable shows that the downloaded icon was loaded into the cell.
		assertTrue(((ImageView) cooking.findViewById(R.id.imgprofile)).getDrawable() instanceof BitmapDrawable);

		// and the server takes it when it is activated
		grid.performItemClick(cooking, at, 0);
		AppHarness.settle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.profile_submit).performClick();
		AlertDialog answer = AppHarness.nextDialog(null);
		assertEquals("Cooking profile activated.", shadowOf(answer).getMessage().toString());
		assertEquals("Cooking", server.subscriber(AppHarness.NUMBER).activeProfile);
	}

	@Test
	public void theMidnightAlarmStartsTheDailyService() throws Exception {
		AppHarness.server();
		AppHarness.register();
		// Registration has scheduled the Delat12 alarm.
		ScheduledAlarm midnight = alarmFor(Delat12.class);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(midnight.triggerAtTime);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The alarm must fire at 00:00 on tomorrow's date and repeat every day.
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals("00:00", String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
		assertEquals(AlarmManager.INTERVAL_DAY, midnight.interval);

		// A number is recorded through setRejectedlist; once the alarm's work has run, its
		// rejected count must be 0.
		MyBroadCastReceiver.ssb.setRejectedlist("9123456789");
		midnight.operation.send();
		AppHarness.settle(50);
		assertEquals(0, MyBroadCastReceiver.ssb.getRejectedcount("9123456789"));
	}
}
