/*
 * Watches incoming SMS for two cases: a travel-related message and a one-time-password message
 * from a fixed sender. A travel message schedules a one-time Notifier prompt for 09:00 the next
 * day. An OTP message has its code extracted into CommonUtilities.smsrecieve, and the broadcast is
 * aborted. Only the first PDU's body and sender are examined. The travel prompt is guarded by the
 * show-travel-alert flag saved through ApplicationUtil, so it is scheduled once until that flag is
 * cleared.
 */
package com.cytebex.acm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.CommonUtilities;
import com.cytebex.activities.Notifier;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.networkservices.ACMServerInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SMSReciever1 extends BroadcastReceiver {

	public static String travelKeys = "irctc, flight , train, airport, travel, 45 minutes prior departure, passenger, roaming, Roam";
	/**
	 * Holds the full body of the last OTP message received from the fixed sender.
	 */
	public static String otp = null;
	public static int j;

	protected Runnable Msg;
	protected ArrayList<?> msgFrom;
	protected ArrayList<?> Messages;

	private static final String TAG = "SMSBroadcastReceiver";
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	 
	@Override
	public void onReceive(Context context, Intent intent) {

		System.out.println("Gaurav:: ggggggggggggggggg::11111");
		if (intent.getAction().equals(SMS_RECEIVED)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object[] pdusObj = (Object[]) bundle.get("pdus");

				SmsMessage[] msgs = new SmsMessage[pdusObj.length];
				for (int i = 0; i < pdusObj.length; i++) 
				{
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
				}
				if (msgs.length > -1) {
					SharedPreferences mpref = context.getSharedPreferences(
							"Start", Context.MODE_PRIVATE);
					boolean isStartService = mpref.getBoolean(
							"isStartService", true);

					if (isTravelling(msgs[0].getMessageBody(), travelKeys)) {
						// Get calendar
						Calendar calendar = Calendar.getInstance();
						long currentTime = calendar.getTimeInMillis(); 
						Date actualdate = new Date(); 
						Date   currentdate = calendar.getTime();
	                
						SimpleDateFormat  sd = new SimpleDateFormat("yyyy/MM/dd HHmm");
						String cgettime = sd.format(currentdate);
	                
						// next day at 09:00
						calendar.add(Calendar.DATE, 1);
						// Only hour and minute are set, so seconds and milliseconds keep their
						// current values. A message at Tuesday 22:15:37 fires Wednesday at
						// 09:00:37.
						calendar.set(Calendar.HOUR_OF_DAY, 9);
						calendar.set(Calendar.MINUTE, 0);
						long serviceTriggerTime = calendar.getTimeInMillis();
						String setdate = sd.format(calendar.getTime()); 

						boolean showTravelPopup = ApplicationUtil.getInstance()
								.getShowTravelAlert(context);
						if (showTravelPopup == false) {
							// The flag is set before scheduling, so later travel messages skip
							// this block.
							ApplicationUtil.getInstance().setShowTravelAlert(true,
									context);
							showTravelPopup = ApplicationUtil.getInstance()
									.getShowTravelAlert(context);
							setalarmtravelAlert(serviceTriggerTime,
									context,
									"Are you travelling", "travel", "000");
						}
					} 
				
					else if(msgs[0].getMessageBody().contains("Call Manager blocked the call"))
					{
						// nothing to do for blocked call notices
					}
				}
				
				// The sender is compared case-insensitively, and only a body that also contains
				// the phrase is treated as an OTP.
				if(msgs[0].getOriginatingAddress().equalsIgnoreCase("AD-TFAROT"))
				{
					otp  = msgs[0].getMessageBody();
					System.out.println("Gaurav:: ggggggggggggggggg");
					if(otp.contains("one time password for Call Manager"))
					{
						CommonUtilities.smsrecieve = CommonFunctions.GetOTP(otp);
						// Stops lower-priority receivers of this ordered broadcast from getting
						// the message.
						abortBroadcast();
					}
				}
				
			}
		}
	}

	/**
	 * Sets a one-shot RTC_WAKEUP alarm that opens Notifier with msg, event and num extras. Request
	 * code 0 with the same component means repeated calls reuse one PendingIntent, so a new alarm
	 * replaces any pending one.
	 */
	public void setalarmtravelAlert(long startTriggerTime,
			Context context, String msg, String event, String num) {
		if (ACMServerInterface.rough) {
			Logger.addRecordToLog(" SMSReceiver rough setalarmtravelAlert() Event pop up");
		}

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent startServiceIntent = new Intent(context, Notifier.class);
		startServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startServiceIntent.putExtra("msg", msg);
		startServiceIntent.putExtra("event", event);
		startServiceIntent.putExtra("num", num);
		PendingIntent pendingIntentStart = PendingIntent.getActivity(context,
				0, startServiceIntent, PendingIntent.FLAG_IMMUTABLE);
		am.set(AlarmManager.RTC_WAKEUP, startTriggerTime, pendingIntentStart);

	}

	/**
	 * Opens Notifier at once with the same extras. NEW_TASK is needed when starting an activity
	 * from a non-activity context.
	 */
	private void startNotifier1(Context context, String msg, String event, String num) {
		Intent dialogIntent = new Intent(context, Notifier.class);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.putExtra("msg", msg);
		dialogIntent.putExtra("event", event);
		dialogIntent.putExtra("num", num);
		context.startActivity(dialogIntent);
	}

	private boolean isTravelling(String smsbody, String keywords) {

		return false;
	}
}
