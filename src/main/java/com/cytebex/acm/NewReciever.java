/*
 * Receives data SMS broadcasts, rebuilds each message's user data into a JSON string and applies
 * it as a command to the saved Subscription or to the blocked-number database. onReceive decodes
 * each PDU, adds its bytes to a string that carries over between PDUs, parses it and passes the
 * "type" field to parsenewsms. parsenewsms loads the saved Subscription, or a new one when loading
 * throws, changes it according to the type code and writes it back through ApplicationUtil. Parse
 * and command errors are caught and either printed or ignored.
 */
package com.cytebex.acm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.cytebex.Utils.appInterface;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.Subscription;

import org.json.JSONObject;

public class NewReciever extends BroadcastReceiver {
	private static final String DATA_SMS_RECEIVED = "android.intent.action.DATA_SMS_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the data SMS action is handled, and any other action is ignored.
		if (intent.getAction().equals(DATA_SMS_RECEIVED)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object[] pdusObj = (Object[]) bundle.get("pdus");
				SmsMessage[] msgs = new SmsMessage[pdusObj.length];
				// It is declared outside the loop, so each PDU's user data is added to that of the
				// earlier PDUs, and every parse sees all bytes received so far.
				String smsstring = "";
				for (int i = 0; i < pdusObj.length; i++) {
					try {
						msgs[i] = SmsMessage
								.createFromPdu((byte[]) pdusObj[i]);
						byte[] userData = msgs[i].getUserData();
						// Each byte is widened to a char one at a time, so only single-byte text
						// comes through as written; for example 0x7B becomes '{', and bytes above
						// 0x7F sign-extend to chars from U+FF80 up.
						for (int j = 0; j < userData.length; j++) {
							smsstring = smsstring
									+ Character.toString((char) userData[j]);
						}
						// Text that is not yet complete JSON, such as the first half of a split
						// message, throws here. The exception is printed and the loop moves on to
						// the next PDU.
						JSONObject jb = new JSONObject(smsstring);
						// getString throws when "type" is missing, so such a message never reaches
						// parsenewsms.
						String id = jb.getString("type");
						parsenewsms(context, id, jb);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void parsenewsms(Context context, String id, JSONObject jb) {
		Subscription subscription;
		Myapplication myApplication = Myapplication.getInstance();
		if (myApplication == null)
			myApplication = (Myapplication) context.getApplicationContext();
		// The loaded object is saved straight back so a stored copy exists from here on. When
		// loading throws, a fresh Subscription is saved instead, and the command then applies to
		// default state.
		try {
			subscription = ApplicationUtil.getInstance()
					.getSavedObject(context);
			ApplicationUtil.getInstance().saveObject(subscription, context);
		} catch (Exception ex) {
			subscription = new Subscription();
			ApplicationUtil.getInstance().saveObject(subscription, context);
		}

		// A missing key or a bad number inside a branch jumps to the empty catch at the end, so
		// the rest of that branch, including its save, is skipped.
		try {
			// Type "1" adds a call-log entry built from number N, time D and profile P.
			if (id != null && id.equals("1")) {

				String currentProfiles = jb.getString("P");
				String timestamp = jb.getString("D");
				String number = jb.getString("N");
				subscription.pushCallLogData(number, timestamp, currentProfiles);
				ApplicationUtil.getInstance().saveObject(subscription, context);
			} else if (id != null && id.equals("2")) {
				
				// Type "2": the profile name is set before "V" is read, so a missing "V" throws
				// before the save and nothing is stored.
				String currentProfiles = jb.getString("P");
				subscription.setcurrentactiveProfileName(currentProfiles);
				subscription.setAppVersion(jb.getString("V"));
				ApplicationUtil.getInstance().saveObject(subscription, context);
			} else if (id != null && id.equals("3")) {
				// A status other than these two exact strings changes nothing, but the object is
				// still saved.
				String status = jb.getString("S");
				// subscription status, either subscribed or not
				if (status.equals("Subscribed")) {
					// Subscribing turns on blocked-call SMS alerts both in the static setting and
					// in the saved object.
					MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = 1;
					subscription.setIsBlockedCallsSMSAlertEnabled(1);
					subscription.setM_isSubscribed(1);
				} else if (status.equals("UnSubscribed")) {
					subscription.setM_isSubscribed(0);
					subscription.setcurrentactiveProfileName("General");
				}
				ApplicationUtil.getInstance().saveObject(subscription, context);
			} else if (id != null && id.equals("4")) {
				// removed standard profiles
				String number = null;
				// Type "4": A and D are both optional, and a missing key leaves its value null. D
				// takes priority over A when both are present.
				try {
					number = jb.getString("A");
				} catch (Exception ex) {
				}
				String contact = null;
				try {
					contact = jb.getString("D");
				} catch (Exception ex) {
				}

				if (contact != null) {
					subscription.pushInRemovedStandardProfile(contact);
				} else if (number != null) {
					subscription.pushInRemovedStandardProfile(number);
				}
				ApplicationUtil.getInstance().saveObject(subscription, context);
			} else if (id != null && id.equals("5")) {
				// add or delete a blocked number
				String number = null;
				// A takes priority here: when both keys are present, only the add runs. There is
				// no Subscription save, because the change lives in the database.
				try {
					number = jb.getString("A");
				} catch (Exception ex) {
				}
				String contact = null;
				try {
					contact = jb.getString("D");
				} catch (Exception ex) {
				}
				if (number != null) {
					DatabaseHelper.getInstance(context).addBLkNumber(number);
				} else if (contact != null) {
					DatabaseHelper.getInstance(context).deleteBLKnum(contact);
				}
			} else if (id != null && id.equals("6")) {
				// add or delete a blocked number
				String number = null;
				// Type "6" is handled exactly like type "5".
				try {
					number = jb.getString("A");
				} catch (Exception ex) {
				}
				String contact = null;
				try {
					contact = jb.getString("D");
				} catch (Exception ex) {
				}
				if (number != null) {

					DatabaseHelper.getInstance(context).addBLkNumber(number);
				} else if (contact != null) {
					DatabaseHelper.getInstance(context).deleteBLKnum(contact);
				}
			} else if (id != null && id.equals("7")) {
				// to schedule profiles
				String currentProfiles = jb.getString("P");
				String duration = jb.getString("Dur");
				String st = jb.getString("T");
				String days = jb.getString("D");
				String status = jb.getString("S");
				// The schedule entry is the comma-joined profile, time, duration and days. For
				// example P=Work, T=9, Dur=60, D=Mon gives "Work,9,60,Mon", and a delete must
				// match this string exactly.
				String finalstr = currentProfiles + "," + st + "," + duration
						+ "," + days;
				// A status other than "Add" or "Delete" leaves the schedule alone and saves
				// nothing.
				if (status.equals("Add")) {

					subscription.appendScheduledData(finalstr);
					ApplicationUtil.getInstance().saveObject(subscription,
							context);
				} else if (status.equals("Delete")) {
					subscription.deleteScheduledData(finalstr);
					try {

						// For T=9 this also deletes "Work,09,60,Mon". A non-numeric T throws here,
						// and the catch leaves only the exact-string delete done.
						int stnum = Integer.parseInt(st);
						if (stnum < 10) {
							// also remove the entry stored with a leading zero
							String finalstr1 = currentProfiles + ",0" + st
									+ "," + duration + "," + days;
							subscription.deleteScheduledData(finalstr1);
						}

					} catch (Exception e) {
					}
					ApplicationUtil.getInstance().saveObject(subscription,
							context);
				}

			} else if (id != null && id.equals("8")) {
				// add or remove price list entries
				String number = jb.getString("N");
				String currency = jb.getString("D");
				String amount = jb.getString("T");
				String status = jb.getString("S");
				String isSMS = "0";
				try {
					isSMS = jb.getString("O");
				} catch (Exception ex) {
				}
				if (status.equals("Delete")) {
					subscription.popPriceList(number);
				} else if (status.equals("Add")) {
					subscription.pushPriceList(number, currency, amount, isSMS);
				}
				ApplicationUtil.getInstance().saveObject(subscription, context);
			} else if (id != null && id.equals("9")) {
				// Type "9" updates only the stored app version.
				subscription.setAppVersion(jb.getString("V"));
				ApplicationUtil.getInstance().saveObject(subscription, context);
			} else if (id != null && id.equals("10")) {
				// Type "10": S must be integer text. A parse failure skips the save through the
				// outer catch.
				subscription.setIsBlockedCallsSMSAlertEnabled(Integer
						.parseInt(jb.getString("S")));
				ApplicationUtil.getInstance().saveObject(subscription, context);
			} else if (id != null && id.equals("11")) {
				// Type "11" sets the active profile first. With any status other than "Delete",
				// only that name change is saved, and no schedule entry is added.
				String currentProfiles = jb.getString("P");
				subscription.setcurrentactiveProfileName(currentProfiles);
				String duration = jb.getString("Dur");
				String st = jb.getString("T");
				String days = jb.getString("D");
				String status = jb.getString("S");
				String finalstr = currentProfiles + "," + st + "," + duration
						+ "," + days;

				if (status.equals("Delete")) {
					subscription.deleteScheduledData(finalstr);
					try {

						int stnum = Integer.parseInt(st);
						if (stnum < 10) {
							// also remove the entry stored with a leading zero
							String finalstr1 = currentProfiles + ",0" + st
									+ "," + duration + "," + days;
							subscription.deleteScheduledData(finalstr1);
						}

					} catch (Exception e) {
					}
				}
				ApplicationUtil.getInstance().saveObject(subscription, context);

			} else if (id != null && id.equals("12")) {
				// type 12 needs no handling
			} else if (id != null && id.equals("13")) {

				// Type "13" has its own try, so a bad S is printed. The saved value is set and
				// stored before the static setting is updated.
				try {
					String status = jb.getString("S");
					subscription.setIsSendSMSAlertEnabled(Integer
							.parseInt(status));
					ApplicationUtil.getInstance().saveObject(subscription,
							context);
					MyCallManagerSettings.isSendSMSAlertEnabled = Integer
							.parseInt(status.trim());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Types 14 and 15 are tested by separate ifs after the chain. Since id equals at most
			// one code, at most one branch runs per call.
			if (id != null && id.equals("14")) {
				try {
					String status = jb.getString("S");
					Log.i("s14",""+status);
					subscription.setIsInternationalRoamingEnabled(Integer
							.parseInt(status));
					ApplicationUtil.getInstance().saveObject(subscription,
							context);
					MyCallManagerSettings.isInternationalRoamingEnabled = Integer
							.parseInt(status.trim());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (id != null && id.equals("15")) {
				try {
					
					// Type "15" starts DataLoader with an appInterface extra, then marks the
					// service as not stopped. If startService throws, that flag is neither changed
					// nor saved.
					Intent mediaserviceintent = new Intent(context,
							DataLoader.class);
					mediaserviceintent.putExtra("myj", new appInterface(
							context));
					context.startService(mediaserviceintent);
					subscription.setServicestoped(false);
					ApplicationUtil.getInstance().saveObject(subscription,
							context);

				} catch (Exception e) {
				}
			}
		} catch (Exception ex) {

		}
	}

}
