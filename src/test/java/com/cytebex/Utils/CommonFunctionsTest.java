package com.cytebex.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.cytebex.AppHarness;
import com.cytebex.CustomViews.FeedAlert;
import com.cytebex.acm.ScheduleProfile;
import com.cytebex.acm.Weeklytimer;
import com.cytebex.activities.WeeklyPopUpAlert;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.MyPhoneBookAndCallLogs;
import com.cytebex.models.ProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.server.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class CommonFunctionsTest {

	private Application app;
	/**
	 * Built on the application in setUp and used for the backup, restore, recording and playback
	 * calls.
	 */
	private appInterface appnterface;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		appnterface = new appInterface(app);
		PhoneStores.register();
		CommonFunctions.initialize();
	}

	@Test
	public void otpIsReadFromTheRegistrationSms() {
		// as otpInterface.setMyMSISDN and the server word it
		String sms = "Thank you for installing Call Manager app. Your one time password for Call Manager registration is "
				+ 4821 + ". Please enter and use the service.";
		assertEquals(4821L, CommonFunctions.GetOTP(sms));
		// A text with no number in it yields 0L rather than an error.
		assertEquals(0L, CommonFunctions.GetOTP("Call Manager blocked the call from your caller."));
	}

	@Test
	public void numbersAreSimplifiedAndNamedFromThePhoneBook() {
		// A +91 prefix, a leading 0 and a bare 91 before twelve digits all reduce to the same ten
		// digits, with spaces and dashes dropped.
		assertEquals("9876543210", CommonFunctions.simplyfynum("+91 98765-43210"));
		assertEquals("9876543210", CommonFunctions.simplyfynum("098765 43210"));
		assertEquals("9876543210", CommonFunctions.simplyfynum("919876543210"));

		PhoneStores.contact("Asha", 0, Phone.TYPE_MOBILE, "+91 98765-43210");
		// The contact is stored formatted, so the lookup only matches once both sides reduce to
		// the same ten digits; an unknown number gives an empty string, not null.
		assertEquals("Asha", CommonFunctions.getname2num(CommonFunctions.simplyfynum("098765 43210")));
		assertEquals("", CommonFunctions.getname2num(CommonFunctions.simplyfynum("9123456789")));
	}

	@Test
	public void repeatRecordsAppendAndReachTheWeeklyAlarms() {
		// One repeat record: key##value fields joined by ~ and closed by @@, so records can be
		// split on @@.
		String office = "id##07:30:00~totalDuration##60~schdate##01-01-2025~Name##Office~bMon##true~bTue##true"
				+ "~bWed##true~bThu##true~bFri##true~bSat##true~bSun##true@@";
		CommonFunctions.saveRepeat(office, app);
		Bundle bun = new Bundle();
		bun.putString("hh", "01");
		bun.putString("mm", "30");
		bun.putString("chosenCustomProfileName", "Meeting");
		new FeedAlert(app).startAlarmWeekly(bun);

		String stored = CommonFunctions.readalrmfile(app);
		assertTrue(stored, stored.startsWith(office));
		// Two records after the weekly alarm means startAlarmWeekly appends to the file that
		// saveRepeat wrote rather than replacing it.
		assertEquals(2, stored.split("@@").length);

		// Starting ScheduleProfile schedules one alarm per stored record, hence the count of 2
		// below.
		Robolectric.buildService(ScheduleProfile.class).create().startCommand(0, 1);
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
		assertEquals(2, alarms.size());
		Intent officeAlarm = null, meetingAlarm = null;
		for (ScheduledAlarm alarm : alarms) {
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			// The office alarm is told apart by its id extra 73000, the digits of its id 07:30:00
			// without colons; any other alarm is the meeting one.
			if (fired.getIntExtra("id", 0) == 73000)
				officeAlarm = fired;
			else
				meetingAlarm = fired;
		}
		assertEquals("Office", officeAlarm.getStringExtra("chosenCustomProfileName"));
		assertEquals(60, officeAlarm.getIntExtra("totalduration", 0));
		assertTrue(officeAlarm.getBooleanExtra("bSun", false));
		assertEquals("Meeting", meetingAlarm.getStringExtra("chosenCustomProfileName"));
		// The duration comes from hh and mm: 1 × 60 + 30 = 90 minutes, while the office record
		// carries its 60 as written.
		assertEquals(90, meetingAlarm.getIntExtra("totalduration", 0));

		new Weeklytimer().onReceive(app, officeAlarm);
		assertEquals(WeeklyPopUpAlert.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		CommonFunctions.fileclean(app);
		assertEquals("", CommonFunctions.readalrmfile(app));
		// With the file emptied, the same intent starts nothing, so the pop-up depends on the
		// stored records and not only on the alarm's extras.
		new Weeklytimer().onReceive(app, officeAlarm);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void phoneBookRecordsAreWhatRestoreParses() {
		PhoneStores.contact("Asha", 1, Phone.TYPE_MOBILE, "+91 98765-43210", Phone.TYPE_WORK, "080 2345 6789");
		PhoneStores.contact("Bala", 0, Phone.TYPE_HOME, "9123456780");
		PhoneStores.simContact("Chitra", "9988776655");
		PhoneStores.simContact("Dev", "9900112233");

		MyCallManagerSettings.myPhoneBookAndCallLogs = new MyPhoneBookAndCallLogs();
		MyPhoneBookAndCallLogs.forceReadAddressBook();
		// Records are name,number,id,type label,flag joined by ;. SIM entries come first with ids
		// 5001 and 5002, and numbers lose spaces and dashes but keep a leading +.
		assertEquals("Chitra,9988776655,5001,Mobile,0;Dev,9900112233,5002,Mobile,0;"
				+ "Asha,+919876543210,1,Mobile,1;Asha,08023456789,1,Work,1;Bala,9123456780,2,Home,0;",
				MyPhoneBookAndCallLogs.getPhoneAddressBook());
		// Two SIM entries, then two phone contacts; Asha's two numbers count once.
		assertEquals("2-2", MyPhoneBookAndCallLogs.getNumberOfRecordsInSimAndPhonebook());
		assertEquals("Asha", MyCallManagerSettings.myPhoneBookAndCallLogs.getNameForThisNumber("9876543210"));

		// backup to the operator's server, then restore onto a phone that kept only another Bala
		Subscriber subscriber = AppHarness.server().subscriber(AppHarness.NUMBER);
		subscriber.authKey = "restore-key";
		MyCallManagerSettings.m_myMSISDN = AppHarness.NUMBER;
		MyCallManagerSettings.authKey = "restore-key";
		assertEquals(1, appnterface.takePhoneBookBackUp("1"));

		PhoneStores.clearContacts();
		// The phone now holds only a different Bala, under a new contact id that the restore must
		// reuse.
		long bala = PhoneStores.contact("Bala", 0, Phone.TYPE_MOBILE, "9000000009");
		assertEquals(1, appnterface.doPhoneBookRestore());

		// Each entry is name|number|type|flag, with the Phone type constants 1 home, 2 mobile and
		// 3 work, so the SIM entries come back as mobile phone-book contacts.
		assertEquals(Arrays.asList("Asha|+919876543210|2|1", "Asha|08023456789|3|1", "Bala|9000000009|2|0",
				"Bala|9123456780|1|0", "Chitra|9988776655|2|0", "Dev|9900112233|2|0"), PhoneStores.phones());
		// one Asha with both numbers, and Bala's number joined the Bala already there
		assertEquals(CommonFunctions.getContactId(app, "+919876543210"), CommonFunctions.getContactId(app, "08023456789"));
		assertEquals((int) bala, CommonFunctions.getContactId(app, "9123456780"));
		// Total 4 counts contacts, not the five records, since Asha's two numbers form one
		// contact; the one already there is Bala.
		assertEquals("Total Contacts: 4 Already In Contact Book: 1 Contacts Restored: 4",
				appnterface.getPhoneBookRestoreStatus());
	}

	@Test
	public void recordingIsPlayedAndKeptWithItsCustomProfile() throws Exception {
		CommonFunctions.startAudioRecording();
		String recording = appnterface.recordAudioMsgForNewCustomProfile(0);
		// The returned path is where the recorder writes, under the app's ACM/REC folder.
		assertTrue(recording, recording.startsWith(CommonFunctions.appfilepath + "/ACM/REC/"));
		new File(recording).createNewFile(); // the shadowed recorder writes nothing
		// Gives the player a 1000 ms length, so idling the looper 2 s below runs it to completion.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(1000, 0));
		assertEquals(1, appnterface.playLastRecordedAMRFile(1));
		assertEquals(0, appnterface.isAudioPlayCompleted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, appnterface.isAudioPlayCompleted());
		// An empty file name is answered with -2 rather than a playback.
		assertEquals(-2, CommonFunctions.playCurrentAudioRecording(1, ""));

		CommonFunctions.saveCustomProfileAndAudioRecordingName("Gym time", recording);
		ProfileManager pm = new ProfileManager();
		pm.addCustomProfile("Gym time", "101", 1, 0, "Gym time");
		CommonFunctions.readCustomProfileAndAudioRecordingName(pm);
		// The saved name-to-file pair is only applied to a profile that the ProfileManager already
		// holds.
		assertEquals(recording, pm.getRecordingFileNameForThisCustomProfile("Gym time"));

		pm.deleteCustomProfileByName("Gym time");
		// Deleting the profile also deletes its recording file and drops the pair, so a new
		// profile of the same name reads back "".
		assertFalse(new File(recording).exists());
		pm.addCustomProfile("Gym time", "101", 1, 0, "Gym time");
		CommonFunctions.readCustomProfileAndAudioRecordingName(pm);
		assertEquals("", pm.getRecordingFileNameForThisCustomProfile("Gym time"));
	}

	@Test
	public void callLogAndSmsSendersAreNameNumberDateRecords() {
		PhoneStores.call("9876543210", "Asha", CallLog.Calls.INCOMING_TYPE, 3000);
		PhoneStores.call("9123456780", null, CallLog.Calls.INCOMING_TYPE, 2000);
		PhoneStores.call("9900112233", "Dev", CallLog.Calls.OUTGOING_TYPE, 4000);
		PhoneStores.call("9988776655", "Chitra", CallLog.Calls.INCOMING_TYPE, 1000);
		// Only incoming calls count, newest first, cut to 2: Asha at 3000, then the unnamed caller
		// at 2000; Chitra at 1000 falls past the limit.
		String incoming = CommonFunctions.readCallLogNumbersFromMyPhone(MyPhoneBookAndCallLogs.INCOMING_CALLS, 2);
		String[] records = incoming.split(";");
		assertEquals(2, records.length);
		assertEquals("Asha,9876543210", records[0].substring(0, records[0].lastIndexOf(',')));
		assertEquals(",9123456780", records[1].substring(0, records[1].lastIndexOf(',')));
		// A call with no cached name still gives three fields, the first one empty.
		assertEquals(3, records[1].split(",").length);

		PhoneStores.contact("Asha", 0, Phone.TYPE_MOBILE, "+91 98765-43210");
		PhoneStores.sms("+919876543210", 5000);
		PhoneStores.sms("AD-TFAROT", 4000);
		PhoneStores.sms("+919876543210", 3000);
		// Both messages from +919876543210 collapse into one sender, named from the phone book;
		// the alphanumeric sender has no contact, so its name field is empty.
		String[] senders = CommonFunctions.readSMSSenders(20).split(";");
		assertEquals(2, senders.length);
		assertEquals("Asha,+919876543210", senders[0].substring(0, senders[0].lastIndexOf(',')));
		assertEquals(3, senders[1].split(",").length);
	}
}
