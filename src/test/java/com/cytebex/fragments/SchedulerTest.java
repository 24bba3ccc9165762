/*
 * Exercises Schedule Profile for a paid subscriber. Picking a profile in the grid opens a dialog
 * whose wheels set the date and time, whose fields set a duration and whose check boxes set repeat
 * days. A submission passes the app's clash check (appInterface.isAllowed) and then the server,
 * and the tests compare the server's Schedule list, the saved scheduled-data string and the
 * rendered rows. The helpers share the server, subscriber and activity fields that open sets, and
 * nextAnswer waits for whichever alert follows a given one. One test calls isAllowed directly to
 * pin down where one slot ends and the next may begin.
 */
package com.cytebex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytebex.AppHarness;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import antistatic.spinnerwheel.AbstractWheel;
import standin.server.OperatorServer;
import standin.server.Subscriber;
import standin.server.Subscriber.Schedule;

/** The scheduled profiles ("Schedule Profile"), for a paid subscriber, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
	/**
	 * The same pattern is used for dates in the server's schedules, in messages, in rows and in
	 * the saved string.
	 */
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	/**
	 * The refusal raised when a new slot meets an existing one, whether the app or its clash check
	 * finds it.
	 */
	private static final String CLASH = "Error! Another Profile already activated for the selected time slot.";

	private OperatorServer server;
	private Subscriber me;
	private ACM acm;

	/** Registers a paid subscriber (with the server's schedules given) and opens the home tile. */
	private void open(Schedule... onServer) {
		server = AppHarness.server();
		me = server.subscriber(AppHarness.NUMBER);
		me.subscribed = true;
		me.schedules.addAll(Arrays.asList(onServer));
		acm = AppHarness.register();
		acm.findViewById(R.id.tvcallclk).performClick();
		// The scheduler fragment loads asynchronously, so the test waits for both the fragment and
		// its view.
		AppHarness.waitFor("the scheduler", () -> screen() != null && screen().getView() != null);
	}

	/** The screen shown now; ACM reloads it when profile icons arrive. */
	private Scheduler screen() {
		// It is found by tag, not by container, and looked up on every call, because a reload
		// replaces the instance.
		return (Scheduler) acm.getSupportFragmentManager().findFragmentByTag("Scheduler");
	}

	/** Taps the profile with that id in the grid and returns the scheduling dialog. */
	private AlertDialog pick(String profileId) {
		GridView grid = screen().getView().findViewById(R.id.listView2);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Grid items are strings whose second colon-separated part is the profile id; an item
			// whose text splits into a second part of "2" matches pick("2").
			if (((String) grid.getAdapter().getItem(i)).split(":")[1].equals(profileId)) {
				// The click is given a freshly built cell for the position, so it does not depend
				// on which cells are laid out.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				AppHarness.settle(100);
				return ShadowAlertDialog.getLatestAlertDialog();
			}
		}
		// A missing id fails the test here instead of with a null dialog later.
		throw new AssertionError("Profile " + profileId + " is not in the grid");
	}

	/** Turns the wheels to the date and the 24-hour time, then shows the time tab. */
	private static void at(AlertDialog dialog, LocalDate date, int hour, int minute) {
		LocalDate today = LocalDate.now();
		// The year wheel's item is the number of years after the current year.
		turn(dialog, R.id.yearss, date.getYear() - today.getYear());
		// The month wheel's item is the number of months ahead, wrapping at 12: from November, a
		// February date gives (2 - 11 + 12) % 12 = 3, while the year wheel moves to 1 separately.
		turn(dialog, R.id.monts, (date.getMonthValue() - today.getMonthValue() + 12) % 12);
		// The day wheel is zero-based: the 7th is item 6.
		turn(dialog, R.id.days, date.getDayOfMonth() - 1);
		// Hours go on a 12-hour wheel plus an AM/PM wheel: 18:00 gives hour item 6 and AM/PM item
		// 1, and 9:00 gives 9 and 0.
		turn(dialog, R.id.hrs, hour % 12);
		turn(dialog, R.id.mins, minute);
		turn(dialog, R.id.ampm, hour / 12);
		// chosetime switches the dialog to its time tab.
		dialog.findViewById(R.id.chosetime).performClick();
	}

	private static void turn(AlertDialog dialog, int id, int item) {
		AbstractWheel wheel = dialog.findViewById(id);
		// scroll takes an offset, so the difference from the current item is passed; the assert
		// fails if a wheel cannot reach that item.
		wheel.scroll(item - wheel.getCurrentItem());
		assertEquals(item, wheel.getCurrentItem());
	}

	private static void duration(AlertDialog dialog, String hh, String mm) {
		((EditText) dialog.findViewById(R.id.hh_text)).setText(hh);
		((EditText) dialog.findViewById(R.id.mm_text)).setText(mm);
	}

	/** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// ACTION_DOWN then ACTION_UP 50 ms later at (1, 1) forms a tap, which the view's own touch
		// handling accepts only when it is clickable.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		AppHarness.settle(100);
	}

	/** Submits the dialog and returns the message that answers it, closed with its OK button. */
	private static String submit(AlertDialog dialog) {
		dialog.findViewById(R.id.profile_submit).performClick();
		return nextAnswer(dialog);
	}

	private static String nextAnswer(AlertDialog before) {
		// The dialog being submitted is itself the latest alert until a reply appears, so the wait
		// compares identity with before and also skips progress dialogs.
		AppHarness.waitFor("an answer", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(answer).getMessage().toString();
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.settle(100);
		return message;
	}

	/** The rows as shown: name | date | time | repeat. */
	private List<String> rows() {
		ListView list = screen().getView().findViewById(R.id.listView4);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter by position, so rows off screen are counted too.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.cprof_name) + " | " + text(row, R.id.cprof_date) + " | "
					+ text(row, R.id.ctime) + " | " + text(row, R.id.cdays));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String savedSchedules() {
		// Entries are joined with ';' and fields with ','; the time is hour:minute without
		// padding, and repeat days are joined with ':', as in "Meeting,9:0,60,<date>,Mon:Wed".
		return ApplicationUtil.getInstance().getSavedObject(acm).getScheduledData();
	}

	@Test
	public void schedulesAProfileOnceRefusesAClashAndDeletesItFromItsRow() {
		open();
		// Seven days ahead keeps the date in the future, within a week that the wheels can reach.
		String day = LocalDate.now().plusDays(7).format(DATE);

		AlertDialog dialog = pick("2");
		at(dialog, LocalDate.now().plusDays(7), 10, 0);
		// One hour and no minutes becomes 60 minutes on the server and in the saved string.
		duration(dialog, "1", "0");
		assertEquals("Meeting profile scheduled on " + day + " at 10:00 for 60 minutes.", submit(dialog));
		// The server keeps the time padded ("10:00"), while the saved string below has "10:0"; an
		// empty days string shows as Once.
		assertEquals(Arrays.asList(new Schedule("Meeting", day, "10:00", 60, "")), me.schedules);
		assertEquals("Meeting,10:0,60," + day, savedSchedules());
		assertEquals(Arrays.asList("Meeting | " + day + " | 10:00 (60 min) | Once"), rows());
		assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.scheduler2page).getVisibility());

		// Driving from 10:30 falls inside the hour: the app refuses it before asking the server.
		dialog = pick("4");
		// 10:30 to 11:00 lies inside the 10:00 to 11:00 meeting, and the server's list stays at
		// one entry.
		at(dialog, LocalDate.now().plusDays(7), 10, 30);
		duration(dialog, "0", "30");
		assertEquals(CLASH, submit(dialog));
		assertEquals(1, me.schedules.size());

		// The row's cross, confirmed, deletes it on the server and in the saved call clock.
		ListView list = screen().getView().findViewById(R.id.listView4);
		// The cross is taken from a freshly built row at position 0, which is the only schedule.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btdelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove Meeting from Scheduled Profile. Do you want to proceed?",
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("The scheduled Meeting profile has been deleted.", nextAnswer(confirm));
		assertTrue(me.schedules.isEmpty());
		// Deleting the only schedule leaves the saved string empty, not null.
		assertEquals("", savedSchedules());
		assertTrue(rows().isEmpty());
	}

	@Test
	public void repeatsOnTheChosenWeekdaysOrDailyAndARepeatDayClashesOnLaterDates() {
		open();
		// TemporalAdjusters.next gives a Monday 1 to 7 days ahead, never today, so the date is
		// always in the future.
		LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
		String day = monday.format(DATE);

		// Weekly starts from the chosen date's weekday; Wednesday is added by hand.
		AlertDialog dialog = pick("2");
		at(dialog, monday, 9, 0);
		duration(dialog, "1", "0");
		// repeatsel starts the repeat from the chosen date's weekday (Mon); tapping txtWed adds
		// Wednesday.
		dialog.findViewById(R.id.repeatsel).performClick();
		// tap is used instead of performClick, so a day label that is not clickable would add
		// nothing.
		tap(dialog.findViewById(R.id.txtWed));
		submit(dialog);

		dialog = pick("4");
		at(dialog, monday, 18, 0);
		duration(dialog, "0", "30");
		// repeatseld selects all seven days, which the row shows as Daily.
		dialog.findViewById(R.id.repeatseld).performClick();
		submit(dialog);

		assertEquals(Arrays.asList(new Schedule("Meeting", day, "09:00", 60, "Mon,Wed"),
				new Schedule("Driving", day, "18:00", 30, "Mon,Tue,Wed,Thu,Fri,Sat,Sun")), me.schedules);
		assertEquals("Meeting,9:0,60," + day + ",Mon:Wed;Driving,18:0,30," + day + ",Mon:Tue:Wed:Thu:Fri:Sat:Sun",
				savedSchedules());
		assertEquals(Arrays.asList("Meeting | " + day + " | 09:00 (60 min) | Mon, Wed",
				"Driving | " + day + " | 18:00 (30 min) | Daily"), rows());

		// Wednesday at 9:30 meets the Monday meeting's repeat; Tuesday does not.
		dialog = pick("10");
		// The Wednesday two days later is a repeat day of the 9:00 to 10:00 meeting, so 9:30
		// clashes even though the meeting's own date is Monday.
		at(dialog, monday.plusDays(2), 9, 30);
		duration(dialog, "0", "15");
		assertEquals(CLASH, submit(dialog));
		dialog = pick("10");
		// Tuesday is not a repeat day, so the same slot is accepted and stored third, as Busy.
		at(dialog, monday.plusDays(1), 9, 30);
		duration(dialog, "0", "15");
		submit(dialog);
		assertEquals(3, me.schedules.size());
		assertEquals("Busy", me.schedules.get(2).profile());
	}

	@Test
	public void theDateTabClearsADailyRepeatAndItsCheckBox() {
		open();
		AlertDialog dialog = pick("4");
		at(dialog, LocalDate.now().plusDays(3), 18, 0);
		duration(dialog, "0", "30");
		dialog.findViewById(R.id.repeatseld).performClick();
		// Going to the date tab unticks the daily box; the time tab is reopened only to read the
		// box again.
		dialog.findViewById(R.id.chosedate).performClick();
		dialog.findViewById(R.id.chosetime).performClick();
		assertFalse(((CheckBox) dialog.findViewById(R.id.repeatseld)).isChecked());
		submit(dialog);
		// The server gets no repeat days, so the schedule runs once.
		assertEquals("", me.schedules.get(0).days());
	}

	@Test
	public void aSlotClashesWhenItOverlapsOrTouchesAnotherOnTheSameDay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// isAllowed is called on its own here, with a plain Activity, without the scheduler
		// screen.
		appInterface app = new appInterface(activity);
		String day = LocalDate.now().plusDays(3).format(DATE);
		String next = LocalDate.now().plusDays(4).format(DATE);
		// Meeting holds 10:00 to 11:00; Gym has 0 minutes.
		String scheduled = "Meeting,10:0,60," + day + ";Gym,18:0,0," + day;

		assertFalse(app.isAllowed("Busy,10:30,10," + day + ",", scheduled, activity));
		// 9:30 plus 30 minutes ends exactly at 10:00; a slot that touches the meeting's start
		// clashes.
		assertFalse(app.isAllowed("Busy,9:30,30," + day + ",", scheduled, activity));
		// Starting at 11:00, the meeting's end minute, also clashes.
		assertFalse(app.isAllowed("Busy,11:0,30," + day + ",", scheduled, activity));
		// 9:29 plus 30 ends at 9:59, one minute before the meeting, and is allowed; 11:01 below is
		// allowed for the same reason.
		assertTrue(app.isAllowed("Busy,9:29,30," + day + ",", scheduled, activity));
		assertTrue(app.isAllowed("Busy,11:1,30," + day + ",", scheduled, activity));
		// The slot that clashes on the meeting's day is allowed on the next day.
		assertTrue(app.isAllowed("Busy,10:30,10," + next + ",", scheduled, activity));
		// A profile without a duration holds only its start minute.
		assertFalse(app.isAllowed("Busy,18:0,5," + day + ",", scheduled, activity));
		assertTrue(app.isAllowed("Busy,18:1,5," + day + ",", scheduled, activity));
		// An empty list of existing schedules allows any slot.
		assertTrue(app.isAllowed("Busy,10:30,10," + day + ",", "", activity));
	}

	@Test
	public void aTimeBasedProfileRunsFiveTo719Minutes() {
		open();
		AlertDialog dialog = pick("2");
		at(dialog, LocalDate.now().plusDays(5), 8, 0);
		// The duration block is shown for this profile, and with 4 minutes it is refused before
		// anything reaches the server.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.timeblock).getVisibility());
		duration(dialog, "0", "4");
		assertEquals("Error! Minimum duration of a profile should be 5 minutes.", submit(dialog));
		assertTrue(me.schedules.isEmpty());

		// The fields stop at 11 hours and 59 minutes: a bad second digit is dropped.
		EditText hh = dialog.findViewById(R.id.hh_text);
		EditText mm = dialog.findViewById(R.id.mm_text);
		hh.setText("15");
		// Each field's filter keeps a digit only while the value stays within 11 hours or 59
		// minutes: "15" keeps "1" and "75" keeps "7".
		mm.setText("75");
		assertEquals("1", hh.getText().toString());
		assertEquals("7", mm.getText().toString());

		duration(dialog, "11", "59");
		submit(dialog);
		// 11 hours 59 minutes is 11 * 60 + 59 = 719, the longest duration the fields allow.
		assertEquals(719, me.schedules.get(0).minutes());

		// A profile that is not time-based has no duration.
		dialog = pick("8");
		at(dialog, LocalDate.now().plusDays(6), 8, 0);
		// For profile 8 the duration block is hidden, and the schedule is stored with 0 minutes.
		assertEquals(View.GONE, dialog.findViewById(R.id.timeblock).getVisibility());
		submit(dialog);
		assertEquals(0, me.schedules.get(1).minutes());
	}

	@Test
	public void listsTheServersSchedulesAChargeableOneAfterConsentAndAPushedOne() {
		String day = LocalDate.now().plusDays(2).format(DATE);
		open(new Schedule("Gym", day, "07:15", 45, "Sat,Sun"));
		// The server's repeat days "Sat,Sun" are shown with a space after the comma.
		assertEquals(Arrays.asList("Gym | " + day + " | 07:15 (45 min) | Sat, Sun"), rows());

		// Training is chargeable: the server waits for consent before it keeps the schedule.
		AlertDialog dialog = pick("42");
		at(dialog, LocalDate.now().plusDays(2), 10, 0);
		duration(dialog, "0", "30");
		// The reply is awaited inline instead of through submit, because the first alert is the
		// consent question, not the result.
		dialog.findViewById(R.id.profile_submit).performClick();
		AppHarness.waitFor("the consent question", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The Training profile is chargeable. Do you want to schedule it?",
				shadowOf(consent).getMessage().toString());
		// At this point the server holds only the Gym schedule; Training is added only after
		// consent.
		assertEquals(1, me.schedules.size());
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Training profile scheduled on " + day + " at 10:00 for 30 minutes.", nextAnswer(consent));
		assertEquals(new Schedule("Training", day, "10:00", 30, ""), me.schedules.get(1));
		// The list refreshes asynchronously after the reply, so the test waits for the second row.
		AppHarness.waitFor("the list", () -> rows().size() == 2);
		assertEquals("Training | " + day + " | 10:00 (30 min) | Once", rows().get(1));

		// A schedule added elsewhere arrives as push type 7, which ACM's push receiver hands on.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "7")
				.putExtra("P", "Busy").putExtra("T", "20:5").putExtra("Dur", "15")
				.putExtra("D", day + ",OFF").putExtra("S", "Add");
		// The push is handed to gcmUpdateResultWithIntent directly; the extras give profile,
		// unpadded time "20:5", duration, date and S "Add", and the row shows the time as 20:05.
		acm.gcmUpdateResultWithIntent("7", push);
		AppHarness.waitFor("the pushed schedule", () -> rows().size() == 3);
		assertEquals("Busy | " + day + " | 20:05 (15 min) | Once", rows().get(2));
	}

	@Test
	public void aScheduledCustomProfileStaysInTheCallClockBesideAScheduleAYearLater() {
		LocalDate day = LocalDate.now().plusDays(7);
		OperatorServer server = AppHarness.server();
		me = server.subscriber(AppHarness.NUMBER);
		me.subscribed = true;
		// The custom profile Office (id "900") is scheduled seven days ahead, and a standard one a
		// year after that.
		me.customProfiles.add(new Subscriber.CustomProfile("900", "Office", false, new byte[] { 1 }));
		me.schedules.add(new Schedule("Office", day.format(DATE), "10:01", 30, ""));
		me.schedules.add(new Schedule("Meeting", day.plusYears(1).format(DATE), "10:00", 30, ""));
		acm = AppHarness.register();

		// Manage Profiles refuses to delete a custom profile that a schedule uses.
		acm.findViewById(R.id.tvprofile).performClick();
		AppHarness.waitFor("Manage Profiles", () -> acm.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof profileFrag
				&& acm.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
		ListView custom = acm.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listView4);
		// The settle lets any dialog from loading come up first, so before is the latest alert and
		// nextAnswer waits only for the reply to the delete.
		AppHarness.settle(100);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		custom.getChildAt(0).findViewById(R.id.btdelete).performClick();
		assertEquals("Error! Custom Profile is set in Scheduled Profile. You have to first Delete it from Scheduled Profile.",
				nextAnswer(before));
		// The refusal comes before any request to delete, and the server still has the profile.
		assertEquals(1, me.customProfiles.size());
	}
}
