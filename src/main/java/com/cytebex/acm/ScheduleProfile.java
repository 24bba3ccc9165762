/*
 * Re-registers a daily repeating alarm for each profile schedule record read by
 * CommonFunctions.readalrmfile, and each alarm broadcasts to Weeklytimer. Records are split on
 * "@@" and fields on "~", and each field holds a label and a value around "##". Field 0 is the
 * HH:mm:ss time, field 1 the duration, field 3 the profile name, and fields 4 to 10 the
 * Monday-to-Sunday flags. The time with its colons removed becomes both the PendingIntent request
 * code and the "id" extra, which Weeklytimer later matches against the same file.
 */
package com.cytebex.acm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.cytebex.Utils.CommonFunctions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleProfile extends Service {

	/*
	 * Reads all saved profile schedule records and sets a daily repeating
	 * alarm for each of them, delivered to Weeklytimer.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		checkPreviousAlarm();
		// If the system restarts the service, it redelivers the last intent, so alarms are
		// registered again.
		return START_REDELIVER_INTENT;

	}

	void checkPreviousAlarm() {
		String profInfo = CommonFunctions.readalrmfile(this);

		// Content of one character or less schedules nothing.
		if (profInfo.length() > 1) {
			String[] profRecords = profInfo.split("@@");
			for (int i = 0; i < profRecords.length; i++) {
				// Each record has its own try, so a malformed one, such as one missing a field or
				// with a non-numeric time, is skipped while the others are still scheduled.
				try {
					Bundle bundle = new Bundle();
					String bMontemp = ""
							+ profRecords[i].split("~")[4].split("##")[1];
					// Only days marked "true" are put in the bundle, and absent days read as false
					// in Weeklytimer.
					if (bMontemp.trim().equalsIgnoreCase("true")) {
						bundle.putBoolean("bMon", Boolean.parseBoolean(bMontemp));
					}
					String bTuetemp = ""
							+ profRecords[i].split("~")[5].split("##")[1];
					if (bTuetemp.trim().equalsIgnoreCase("true")) {
						bundle.putBoolean("bTue", Boolean.parseBoolean(bTuetemp));
					}
					String bWedtemp = ""
							+ profRecords[i].split("~")[6].split("##")[1];
					if (bWedtemp.trim().equalsIgnoreCase("true")) {
						bundle.putBoolean("bWed", Boolean.parseBoolean(bWedtemp));
					}
					String bThutemp = ""
							+ profRecords[i].split("~")[7].split("##")[1];
					if (bThutemp.trim().equalsIgnoreCase("true")) {
						bundle.putBoolean("bThu", Boolean.parseBoolean(bThutemp));
					}
					String bFritemp = ""
							+ profRecords[i].split("~")[8].split("##")[1];
					if (bFritemp.trim().equalsIgnoreCase("true")) {
						bundle.putBoolean("bFri", Boolean.parseBoolean(bFritemp));
					}
					String bSattemp = ""
							+ profRecords[i].split("~")[9].split("##")[1];
					if (bSattemp.trim().equalsIgnoreCase("true")) {
						bundle.putBoolean("bSat", Boolean.parseBoolean(bSattemp));
					}
					String bSuntemp = ""
							+ profRecords[i].split("~")[10].split("##")[1];
					if (bSuntemp.trim().equalsIgnoreCase("true")) {
						bundle.putBoolean("bSun", Boolean.parseBoolean(bSuntemp));
					}

					String timeformat = profRecords[i].split("~")[0]
							.split("##")[1];
					// For example "08:30:00" becomes "083000", which is 83000. Two records with
					// the same time share this code, so the later one replaces the earlier alarm.
					int thisTimeInt = Integer.valueOf(timeformat.replaceAll(
							":", "").trim());

					bundle.putInt("id", thisTimeInt);

					bundle.putString("hh", timeformat.split(":")[0]);
					bundle.putString("mm", timeformat.split(":")[1]);
					bundle.putInt("totalduration",
							Integer.parseInt(profRecords[i].split("~")[1]
									.split("##")[1]));
					bundle.putString("chosenCustomProfileName",
							profRecords[i].split("~")[3].split("##")[1]);

					Intent intent = new Intent(getApplicationContext(),
							Weeklytimer.class);
					intent.setAction("com.cytebex.acm.SETPROFILE");
					intent.putExtras(bundle);

					// FLAG_NO_CREATE returns the existing PendingIntent for this code, action and
					// target, or null, so an old alarm is cancelled before rescheduling.
					PendingIntent sender = PendingIntent.getBroadcast(this,
							thisTimeInt, intent,
							PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
					AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

					// Cancel the existing alarm, if any
					if (sender != null) {
						am.cancel(sender);
					}
					long timedif = gettimedif(timeformat);

					Calendar calendar = Calendar.getInstance();
					long startTriggerTimenew = calendar.getTimeInMillis()
							+ timedif;

					PendingIntent sendernew = PendingIntent.getBroadcast(this,
							thisTimeInt, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					AlarmManager amnew = (AlarmManager) getSystemService(ALARM_SERVICE);

					// The alarm repeats every 24 hours from the first trigger. Weekday filtering
					// is done by Weeklytimer when it fires.
					amnew.setRepeating(AlarmManager.RTC_WAKEUP,
							startTriggerTimenew,
							AlarmManager.INTERVAL_DAY, sendernew);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	boolean repeatalarm = false, bSun = false, bMon = false, bTue = false,
			bWed = false, bThu = false, bFri = false, bSat = false;

	// milliseconds from now until the next occurrence of the given HH:mm:ss
	private long gettimedif(String timeformat) {
		// The time needs three colon-separated fields. Without seconds this throws, and the
		// caller's catch skips the record.
		int currentHH = Integer.parseInt((timeformat.split(":")[0])),
				currentMM = Integer.parseInt((timeformat.split(":")[1])),
				currentSS = Integer.parseInt((timeformat.split(":")[2]));

		// The current time is formatted in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Long currenttime = new Date().getTime();
		String gettime = sdf.format(currenttime);

		int _24HourHH = Integer.parseInt((gettime.split(":")[0])), _24HourMB = Integer
				.parseInt((gettime.split(":")[1])), _24HourSS = Integer
				.parseInt((gettime.split(":")[2]));

		// For a target of 08:30:00 at 10:00:00 the result is (10-8)*3600 + (0-30)*60 = 5400
		// seconds. Multiplied by -1000 that gives -5400000 ms.
		long tdif = (_24HourHH - currentHH) * 3600 + (_24HourMB - currentMM)
				* 60 + (_24HourSS - currentSS);
		long totaldifference = (tdif) * -1000;
		// A past or equal time rolls to tomorrow: -5400000 + 86400000 = 81000000 ms, which is 22.5
		// hours. A target of 12:00:00 at 10:00:00 gives 7200000 ms directly.
		if (totaldifference <= 0) {
			totaldifference = totaldifference + 86400000;
			return totaldifference;
		}
		return totaldifference;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
