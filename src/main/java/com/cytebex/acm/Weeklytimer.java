/*
 * Receives the daily alarms set by ScheduleProfile. It opens WeeklyPopUpAlert only when the
 * alarm's "id" still matches a record time, with colons removed, in the schedule file, and the
 * current weekday's flag is set, so alarms for deleted records do nothing.
 */
package com.cytebex.acm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytebex.Utils.CommonFunctions;
import com.cytebex.activities.WeeklyPopUpAlert;

import java.util.Calendar;

public class Weeklytimer extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		isCurrentDayForAlert(intent.getExtras(), context);

	}

	private void isCurrentDayForAlert(Bundle bun, Context context) {
		String profInfo = CommonFunctions.readalrmfile(context);
		boolean isAPresentAlarm = false;
		// Records are parsed as in ScheduleProfile, and any record that fails to parse is skipped.
		if (profInfo.length() > 1) {
			String[] profRecords = profInfo.split("@@");
			for (int i = 0; i < profRecords.length; i++) {
				try {
					String timeformat = profRecords[i].split("~")[0]
							.split("##")[1];
					int thisTimeInt = Integer.valueOf(timeformat.replaceAll(
							":", "").trim());
					// One match is enough, and the loop keeps scanning after it.
					if (thisTimeInt == bun.getInt("id"))
						isAPresentAlarm = true;
				} catch (Exception e) {

				}
			}
		}
		if (!isAPresentAlarm) {
			return;
		}
		// A missing day key reads as false, since ScheduleProfile adds only the true days.
		Boolean bMon = bun.getBoolean("bMon");
		Boolean bTue = bun.getBoolean("bTue");
		Boolean bWed = bun.getBoolean("bWed");
		Boolean bThu = bun.getBoolean("bThu");
		Boolean bFri = bun.getBoolean("bFri");
		Boolean bSat = bun.getBoolean("bSat");
		Boolean bSun = bun.getBoolean("bSun");
		// Uses the local weekday when the alarm fires. For example, an alarm on Monday with no
		// bMon shows nothing.
		switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			if (bMon)
				callAlertPopUp(context, bun);
			break;
		case Calendar.TUESDAY:
			if (bTue)
				callAlertPopUp(context, bun);
			break;
		case Calendar.WEDNESDAY:
			if (bWed)
				callAlertPopUp(context, bun);
			break;
		case Calendar.THURSDAY:
			if (bThu)
				callAlertPopUp(context, bun);
			break;
		case Calendar.FRIDAY:
			if (bFri)
				callAlertPopUp(context, bun);
			break;
		case Calendar.SATURDAY:
			if (bSat)
				callAlertPopUp(context, bun);
			break;
		case Calendar.SUNDAY:
			if (bSun)
				callAlertPopUp(context, bun);
			break;
		}
	}

	/**
	 * The whole alarm bundle is passed on as the "bun" extra. NEW_TASK is required to start an
	 * activity from a receiver context.
	 */
	private void callAlertPopUp(Context context, Bundle bun) {
		Intent i = new Intent(context, WeeklyPopUpAlert.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("bun", bun);
		context.startActivity(i);
	}
}
