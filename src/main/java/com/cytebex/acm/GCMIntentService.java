/*
 * Receives push messages delivered through the GCM client library and turns each one into local
 * changes. A "digital" message carrying a url and a pack url is first forwarded as a broadcast to
 * FCMnotificationReceiver; the message is then dispatched on its "type" extra to update the
 * persisted Subscription, the blacklist database or static settings in MyCallManagerSettings, or
 * to show a notification. Type 12 starts a profile sync: getProfilesFromServer calls xml3_request,
 * which posts a GET_PROFILES XML request, substitutes a built-in default response on timeout or an
 * unreachable server, and hands the text to xml4_response to rebuild the standard and custom
 * profile lists. onMessage stores its Context in contextgcm and the loaded Subscription in subs,
 * and getImage and xml3_request read contextgcm, so they rely on onMessage having run first. The
 * notification helpers come in a builder-based pair and a RemoteViews-based pair, chosen by the
 * honeycomb field.
 */
package com.cytebex.acm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.CommonUtilities;
import com.cytebex.Utils.ForegroundCheckTask;
import com.cytebex.Utils.appInterface;
import com.cytebex.activities.MainActivity;
import com.cytebex.activities.Notifier;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Callgs;
import com.cytebex.models.ErrorCodes;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.Subscription;
import com.cytebex.networkservices.ACMServerInterface;
import com.cytebex.networkservices.XMLInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	BlockedCallObserver blockCallObserver;
	/**
	 * Subscription loaded at the start of each onMessage call; every branch that changes it writes
	 * it back through ApplicationUtil.saveObject.
	 */
	Subscription subs;
	/**
	 * Context of the latest onMessage call, read by getImage and passed on by xml3_request.
	 */
	Context contextgcm;
	Myapplication myapp;
	
	/**
	 * When true, builder-made notifications get the framework's right_icon view hidden; nothing in
	 * this class changes it from true.
	 */
	boolean jellybean = true;
	
	/**
	 * Selects the NotificationCompat builders over the RemoteViews-based generateLowerSupport
	 * methods in onMessage; nothing in this class changes it from true.
	 */
	boolean honeycomb = true;

	public GCMIntentService() {
		// The string given to the GCMBaseIntentService constructor is the sender id the library
		// registers with.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}


	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Only shows a message; the registration id is not stored or sent anywhere in this class.
		CommonUtilities.displayMessage(context, "Your device registred");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onMessage(Context contextgcm, Intent intent) {
		// Kept in a field because getImage and xml3_request use it instead of taking a Context
		// parameter.
		this.contextgcm = contextgcm;

		try {
			// getExtras() is assumed non-null; a message with no extras throws here and the outer
			// catch drops it.
			String messageTemp = intent.getExtras().toString();
			if(ACMServerInterface.logging){
				Logger.addRecordToLog("GCM ..RECIEVED A MESSAGE  messageTemp:"+messageTemp);
			}

			Log.i("xml", "Receivedmessage...." + messageTemp);

			boolean hasExtraForUrl = intent.hasExtra("url");
			boolean hasExtraForType = intent.hasExtra("type");
			// Forwarding needs both extras; the url value carries two urls joined by a literal
			// <packurl> separator, e.g. "a<packurl>b" gives url "a" and packurl "b".
			if(hasExtraForUrl && hasExtraForType){

				String type = intent.getExtras().getString("type").trim();
				String completeUrl = intent.getExtras().getString("url");

				// A url without the separator splits into a one-element array, so reading index 1
				// throws and the outer catch ends handling of this message before the type
				// dispatch below.
				String urlStrings[] = completeUrl.split("<packurl>");
				String url = urlStrings[0].trim();
				String packurl = urlStrings[1].trim();

				Log.d("xml", "onMessage: type :: "+type + " completeurl :: "+completeUrl);

				// If either part is empty after trimming nothing is forwarded, but processing
				// still continues to the type dispatch.
				if(!url.isEmpty() && !packurl.isEmpty()){
					if(type.equals("digital")){
						try {

							// Explicit broadcast to FCMnotificationReceiver carrying the two urls;
							// displaySize is copied only when the push carried it.
							Intent intentBroadCast = new Intent(this, FCMnotificationReceiver.class);
							intentBroadCast.setAction("android.intent.action.FCM_NOTIFICATION_ARRIVE");

							intentBroadCast.putExtra("url", url);
							intentBroadCast.putExtra("packUrl", packurl);
							boolean hasExtraForsize = intent.hasExtra("displaySize");
							if(hasExtraForsize){
								String size = intent.getExtras().getString("displaySize");
								intentBroadCast.putExtra("displaySize", size);
							}

							sendBroadcast(intentBroadCast);



						}catch (Exception e){
							// A failure while forwarding is only logged; the message still goes on
							// to the type dispatch.
							Log.d("xml", "onMessage: error is ", e);
						}
					}
				}
			}


			
			
			// Each message that reaches this point is appended to the app's file log with a
			// timestamp, whether or not it was forwarded above.
			CommonFunctions.writeToFile("\n"+ new Date(System.currentTimeMillis())+" >>Receivedmessage...." + messageTemp);
				
			// ACM holds the text that the notification branches show; type selects the branch
			// below, and a missing type is null, which leads to the final else.
			String msg = intent.getExtras().getString("ACM");
			String strType = intent.getExtras().getString("type");

		
			// Falls back to casting the application context when the static instance is not yet
			// set.
			myapp = Myapplication.getInstance();
			if (myapp == null) {
				myapp = ((Myapplication) contextgcm.getApplicationContext());
			}
			
			
			
			subs = new Subscription();

			// Loads the persisted Subscription and writes it straight back; if loading throws, a
			// fresh empty Subscription is saved in its place.
			try {

				subs = ApplicationUtil.getInstance().getSavedObject(contextgcm);
				ApplicationUtil.getInstance().saveObject(subs, contextgcm);

			} catch (Exception e) {
				subs = new Subscription();
				ApplicationUtil.getInstance().saveObject(subs, contextgcm);
			}

			// Missed-call entry: the N, D and P extras are pushed into the Subscription's call log
			// and saved before Notifier is opened, and a failure to start that activity is
			// ignored.
			if (strType != null && strType.equals("1")) {
				String p = intent.getExtras().getString("P");
				String d = intent.getExtras().getString("D");
				String n = intent.getExtras().getString("N");
				subs.pushCallLogData(n, d, p);
				ApplicationUtil.getInstance().saveObject(subs, contextgcm);

				try {
					startNotifier(contextgcm, "you have missed calls", "missedcals",
							"000");
				} catch (Exception e) {
				}

			} else if (strType != null && strType.equals("2")) {
				// active profile and app version
				String p = intent.getExtras().getString("P");
				// Both values are stored as given, including null when an extra is absent.
				String v = intent.getExtras().getString("V");
				subs.setAppVersion(v);
				subs.setcurrentactiveProfileName(p);
				ApplicationUtil.getInstance().saveObject(subs, contextgcm);

			} else if (strType != null && strType.equals("3")) {
				// subscription status
				String s = intent.getExtras().getString("S");

				// An S other than the two handled values only re-saves the Subscription; a missing
				// S throws on equals and the outer catch skips the save.
				if (s.equals("Subscribed")) {
					MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = 1;
					subs.setIsBlockedCallsSMSAlertEnabled(1);
					subs.setM_isSubscribed(1);
				} else if (s.equals("UnSubscribed")) {

					// Unsubscribing wipes local data, namely the database, the scheduled-profile
					// string and the call log list, and resets the active profile name to General.
					ArrayList<Pair<String, Callgs>> blockedCalllog = new ArrayList<Pair<String, Callgs>>();
					DatabaseHelper.getInstance(contextgcm).clearDB();
					subs.setScheduledData("");
					subs.setCallLogList(blockedCalllog);
					subs.setM_isSubscribed(0);
					subs.setcurrentactiveProfileName("General");
				}
				ApplicationUtil.getInstance().saveObject(subs, contextgcm);

			} else if (strType != null && strType.equals("4")) {
				// removed standard profile
				String d = intent.getExtras().getString("D");
				String a = intent.getExtras().getString("A");
				// D takes precedence; when both extras are present, A is ignored.
				if (d != null) {
					subs.pushInRemovedStandardProfile(d);
				}else if (a != null) {
					subs.pushInRemovedStandardProfile(a);
				}
				ApplicationUtil.getInstance().saveObject(subs, contextgcm);

			} else if (strType != null && strType.equals("5")) {
				// add to or delete from blacklist
				String a = intent.getExtras().getString("A");
				String d = intent.getExtras().getString("D");

				// An add takes precedence over a delete when both extras are present; type 6
				// repeats the same handling.
				if (a != null) {
					DatabaseHelper.getInstance(contextgcm).addBLkNumber(a);
				}

				else if (d != null) {
					DatabaseHelper.getInstance(contextgcm).deleteBLKnum(d);
				}

			} else if (strType != null && strType.equals("6")) {
				// add to or delete from blacklist
				String a = intent.getExtras().getString("A");
				String d = intent.getExtras().getString("D");

				if (a != null) {
					DatabaseHelper.getInstance(contextgcm).addBLkNumber(a);
				}

				else if (d != null) {
					DatabaseHelper.getInstance(contextgcm).deleteBLKnum(d);
				}

			} else if (strType != null && strType.equals("7")) {
				// add or delete scheduled profile
				String p = intent.getExtras().getString("P");
				String dur = intent.getExtras().getString("Dur");
				String t = intent.getExtras().getString("T");
				String d = intent.getExtras().getString("D");
				String s = intent.getExtras().getString("S");

				// Joined as P,T,Dur,D; D decides below whether the entry ends in OFF or in ON
				// followed by further fields.
				String profile = p + "," + t + "," + dur + "," + d;

				if (s.equals("Add")) {
					// With P=Meeting, T=10, Dur=30, D=OFF the string is Meeting,10,30,OFF;
					// indexOf("OFF") is 14, so substring(0, 13) stores Meeting,10,30 without the
					// trailing comma. The first OFF anywhere in the string is used, including one
					// inside P.
					if (profile.contains("OFF")) {

						String clg = "" + profile.substring(0,
								profile.indexOf("OFF") - 1);
						subs.appendScheduledData(clg);
					} else {
						// ON branch: with D=ON,x,y the string Meeting,10,30,ON,x,y becomes
						// Meeting,10,30 plus a comma plus x:y, because the fields after "ON," have
						// their commas turned into colons. If neither OFF nor ON occurs, indexOf
						// returns -1, substring throws and the outer catch skips the save.
						String clg = "" + profile.substring(0,
								profile.indexOf("ON") - 1);
						clg = clg + ",";
						clg = clg + profile.substring(profile.indexOf("ON") + 3)
								.replaceAll(",", ":");
						subs.appendScheduledData(clg);
					}

					ApplicationUtil.getInstance().saveObject(subs, contextgcm);

				} else if (s.equals("Delete")) {

					// Hours below 10 are zero-padded, e.g. T=7 becomes 07; a non-numeric T throws
					// here and the outer catch skips the delete.
					if (Integer.parseInt(t) < 10) {
						t = "0" + Integer.parseInt(t);
					}

					// The first delete uses the name that profilesySname returns for P.
					String p1 = subs.profilesySname(p) + "," + t + "," + dur
							+ "," + d;
					subs.deleteScheduledData(p1);
					
					// After padding, parseInt("07") is still 7, so for single-digit hours a second
					// delete runs with the raw P name; for T=12 only the first delete runs.
					try{
						 if (Integer.parseInt(t) < 10) {
							p1 = p + "," + t + "," + dur + "," + d;
							subs.deleteScheduledData(p1);
						}
					}catch(Exception e){
					}
					
					ApplicationUtil.getInstance().saveObject(subs, contextgcm);

				}
			} else if (strType != null && strType.equals("8")) {
				// update price list
				String n = intent.getExtras().getString("N");
				String d = intent.getExtras().getString("D");
				String t = intent.getExtras().getString("T");
				String s = intent.getExtras().getString("S");
				String o = intent.getExtras().getString("O");

				// Price entries are keyed by N: Delete removes by N, Add pushes N with D, T and O,
				// and any other S only re-saves.
				if (s.equals("Delete"))
					subs.popPriceList(n);
				else if (s.equals("Add"))
					subs.pushPriceList(n, d, t, o);

				ApplicationUtil.getInstance().saveObject(subs, contextgcm);
			} else if (strType != null && strType.equals("9")) {
				// update app version
				String v = intent.getExtras().getString("V");

				subs.setAppVersion(v);
				ApplicationUtil.getInstance().saveObject(subs, contextgcm);
			} else if (strType != null && strType.equals("10")) {
				// blocked calls SMS alert
				String s = intent.getExtras().getString("S");

				// S is parsed twice, untrimmed for the stored copy and trimmed for the static
				// setting; a non-numeric S throws before the save and leaves both unchanged.
				subs.setIsBlockedCallsSMSAlertEnabled(Integer.parseInt(s));
				ApplicationUtil.getInstance().saveObject(subs, contextgcm);

				MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = Integer
						.parseInt(s.trim());

			} else if (strType != null && strType.equals("11")) {
				// delete schedule

				String p = intent.getExtras().getString("P");
				
				// The active profile name is set from P before the delete and is saved even when S
				// is not Delete.
				subs.setcurrentactiveProfileName(p);
				
				String dur = intent.getExtras().getString("Dur");
				String t = intent.getExtras().getString("T");
				String d = intent.getExtras().getString("D");
				String s = intent.getExtras().getString("S");
			
				// Same zero padding and two-form delete as the type 7 Delete case; the return
				// after saving ends handling of the message.
				if (Integer.parseInt(t) < 10) {
					t = "0" + Integer.parseInt(t);
				}

				String p1 = subs.profilesySname(p) + "," + t + "," + dur
						+ "," + d;

				if (s.equals("Delete")) {
					subs.deleteScheduledData(p1);
					
					try{
						if (Integer.parseInt(t) < 10) {

							p1 = p + "," + t + "," + dur + "," + d;
							subs.deleteScheduledData(p1);
						}
					}catch(Exception e){
					}
					
				}

				ApplicationUtil.getInstance().saveObject(subs, contextgcm);
				return;

			} else if (strType != null && strType.equals("12")) {
				// sync profiles with the server
				try {
					
					// Runs the whole profile sync synchronously inside onMessage; only
					// EC_APP_EXIT_ERROR, which xml3_request returns when xml4_response reports
					// AUTH_FAIL, gets further handling.
					int res = getProfilesFromServer(false);
					
					if(res == ErrorCodes.EC_APP_EXIT_ERROR){
						
						ForegroundCheckTask foregroundCheckTask = new ForegroundCheckTask();
						// get() blocks until the task returns; the foreground result is only
						// written to the log when logging is enabled.
						boolean isAppForeground = foregroundCheckTask.execute(this).get();
						
						if(ACMServerInterface.logging){
							Logger.addRecordToLog("getintentservice EC_APP_EXIT_ERROR  isAppForeground"+isAppForeground);
						}
					}
				} catch (Exception e) {
					
				}

			} else {

				// alert toggles also go on to the message notification below
				if (strType != null && strType.equals("13")) {
					try{
						// toggle alert
						String s = intent.getExtras().getString("S");
						
						// A non-numeric S is caught here, so the message still reaches the
						// notification code below.
						subs.setIsSendSMSAlertEnabled(Integer.parseInt(s));
						ApplicationUtil.getInstance().saveObject(subs, contextgcm);

						MyCallManagerSettings.isSendSMSAlertEnabled = Integer
								.parseInt(s.trim());
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}

				if (strType != null && strType.equals("14")) {
					
					try{
						// toggle alert
						String s = intent.getExtras().getString("S");

						// Same shape as type 13, applied to the international roaming setting.
						subs.setIsInternationalRoamingEnabled(Integer.parseInt(s));
						ApplicationUtil.getInstance().saveObject(subs, contextgcm);

						MyCallManagerSettings.isInternationalRoamingEnabled = Integer
								.parseInt(s.trim());
					}catch(Exception e){
						e.printStackTrace();
					}
				 
				}
				
				if (strType != null && strType.equals("15")) {
				try {
					// Starts DataLoader with an appInterface built from this context, marks the
					// service as running and returns, so type 15 shows no notification. If
					// starting fails the exception is swallowed and still no notification is
					// shown, because the else-if chain below is skipped.
					Intent service = new Intent(contextgcm, DataLoader.class);
					appInterface myj = new appInterface(contextgcm);
					service.putExtra("myj", myj);
					startService(service);
					
					subs.setServicestoped(false);
					
					ApplicationUtil.getInstance().saveObject(subs, contextgcm);
					return;
					
				}catch(Exception e){
					
				}
				}
				
				else if (strType != null && strType.equals("21")) {
					// generatePromoNotification
					String m = msg.replace("abcollapse_key", "");	
					
					// The abcollapse_key marker is stripped before display; types 21 and 22 differ
					// only in the extra each puts on MainActivity's intent.
					try {
						if (honeycomb) {
							generatePromoNotification(contextgcm, m, 21);
						} else
							generateLowerSupportPromoNotification(contextgcm, m, 21);
					} catch (Exception e) {}	
				}
				
				else if (strType != null && strType.equals("22")) {
					// generatePromoNotification
					String m = msg.replace("abcollapse_key", "");	
					
					try {
						if (honeycomb)
							generatePromoNotification(contextgcm, m, 22);
						else
							generateLowerSupportPromoNotification(contextgcm, m, 22);
					} catch (Exception e) {}	
				}
				
				else if (msg != null
						&& msg.equals("SEND_TO_SYNKabcollapse_key")) {
					
					// This exact text is a silent message: nothing is shown.
					return;

				} else {
					
					// Any other type, including the toggles above and a missing type, shows msg as
					// a notification with an icon picked from the id extra.
					msg = msg.replace("abcollapse_key", "");

					try {
						
						String idx = intent.getExtras().getString("id");
						if (msg == null)
							return;

						try {

							if (honeycomb)
								generateNotification(contextgcm, msg, idx);
							else
								generateLowerSupportNotification(contextgcm, msg, idx);

						} catch (Exception e) {
							e.printStackTrace();
						}

						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			
		}

	}

	private int getNotificationIcon() {
		// Small icon shared by the four notification builders; both API branches return the same
		// drawable.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.icon38
				: R.drawable.icon38;
	}

	private void startNotifier(Context context, String msg, String type,
			String num) {
		// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK
		// clears the task Notifier would join, and EXCLUDE_FROM_RECENTS keeps it out of the
		// recents list.
		Intent i1 = new Intent(context, Notifier.class);
		i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i1.putExtra("msg", msg);
		i1.putExtra("event", type);
		i1.putExtra("num", num);
		context.startActivity(i1);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// Shows an empty message, then returns the superclass's answer on whether to retry.
		CommonUtilities.displayMessage(context,"");
		return super.onRecoverableError(context, errorId);
	}

	@Override
	public void onError(Context context, String errorId) {
		CommonUtilities.displayMessage(context,
				"error");
	}

	@Override
	protected void onUnregistered(Context context, String arg1) {
		
	}

	/**
	 * Builds a platform Notification with the custom_notification RemoteViews layout instead of
	 * NotificationCompat. The notification id equals the PendingIntent request code, 121 for promo
	 * 21, 122 for promo 22 and 12 otherwise, so each promo kind replaces only its own earlier
	 * notification.
	 */
	public void generateLowerSupportPromoNotification(Context context,
			String message, int promocount) {
		try {
			
			@SuppressWarnings("deprecation")
			Uri ringtone = RingtoneManager
					.getActualDefaultRingtoneUri(context,
							RingtoneManager.TYPE_NOTIFICATION);
			
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// getImage(null) returns the default large icon.
			Bitmap bitmap = getImage(null);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(
					getNotificationIcon(), message, when);

			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.custom_notification);
			remoteViews.setImageViewBitmap(R.id.notification_image, bitmap);
			remoteViews.setTextViewText(R.id.notification_title,
					"Call Manager");
			remoteViews.setTextViewText(R.id.notification_text, ""
					+ message);

			notification.contentView = remoteViews;
			notification.when = when;
			
			Intent notificationIntent = new Intent(context, MainActivity.class);
			int page_id = 12;
			Bundle bundle = new Bundle();
			
			if(promocount == 21){
				bundle.putInt("m_count", 1);
				page_id = 121;
			}
			
			if(promocount == 22){
				bundle.putInt("e_count", 1);
				page_id = 122;
			}
			
			// pcount 12 is put on every promo intent, whatever promocount is.
			bundle.putInt("pcount", 12);
			notificationIntent.putExtras(bundle);
			
			// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code, so
			// tapping an older notification of that kind no longer launches anything.
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					page_id, notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = contentIntent;

			notification.sound = ringtone;
			// Auto-cancel removes the notification when tapped; vibration is OR-ed into the
			// defaults rather than replacing them.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_VIBRATE;

			mNotificationManager.notify(page_id, notification);
		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}
	
	/**
	 * RemoteViews-based counterpart of generateNotification: the icon comes from getImage(idx),
	 * and the fixed id 1 means each new message replaces the previous one.
	 */
	public void generateLowerSupportNotification(Context context,
			String message, String idx) {
		try {

			@SuppressWarnings("deprecation")
			Uri ringtone = RingtoneManager
					.getActualDefaultRingtoneUri(context,
							RingtoneManager.TYPE_NOTIFICATION);
			
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Bitmap bitmap = getImage(idx);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(
					getNotificationIcon(), message, when);

			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.custom_notification);
			remoteViews.setImageViewBitmap(R.id.notification_image, bitmap);
			remoteViews.setTextViewText(R.id.notification_title,
					"Call Manager");
			remoteViews.setTextViewText(R.id.notification_text, ""
					+ message);

			notification.contentView = remoteViews;

			Intent notificationIntent = new Intent(context, MainActivity.class);
			// Request code 0 with no extras; tapping only opens MainActivity.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_IMMUTABLE);

			notification.contentIntent = contentIntent;
			
			notification.sound = ringtone;
			
			notification.when = when;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			mNotificationManager.notify(1, notification);
		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Builder-based promo notification: promo 21 adds m_count=1 and promo 22 adds e_count=1, both
	 * alongside pcount=12, and the id comes from the clock so promos stack instead of replacing
	 * each other.
	 */
	private void generatePromoNotification(Context context,String message, int promocount) {
		
		try {
			
			
			
			Uri ringtone = RingtoneManager
					.getActualDefaultRingtoneUri(context,
							RingtoneManager.TYPE_NOTIFICATION);

			Bitmap bitmap = getImage(null);

			long when = System.currentTimeMillis();
			
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Bundle bundle = new Bundle();

			if(promocount == 21){
				bundle.putInt("m_count", 1);
			}
			
			if(promocount == 22){
				bundle.putInt("e_count", 1);
			}
						
			bundle.putInt("pcount", 12);

			
			Intent notificationIntent = new Intent(context, MainActivity.class);
			notificationIntent.putExtras(bundle);

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT shares one PendingIntent for MainActivity
			// across calls, so its extras are replaced by those of the latest call, also for
			// notifications already shown; generateNotification uses the same request code and
			// target.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// On Android 8 and later the channel must exist before notify, or the notification is
			// not shown.
			createAppChannel(mNotificationManager);

			// BigTextStyle lets long messages expand, while setContentText still gives the
			// collapsed single line.
			Notification n = new NotificationCompat.Builder(context, "Call Manager")
					.setContentIntent(pIntent)
					.setSmallIcon(getNotificationIcon())
					.setLargeIcon(bitmap).setTicker("Call Manager")
					.setWhen(when).setSound(ringtone).setAutoCancel(true)
					.setContentTitle("Call Manager")
					.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
					.setContentText(message).build();

			n.defaults |= Notification.DEFAULT_VIBRATE;

			if (jellybean) {
				hideIconInBigContentView(n, context);
			}

			// Casting the millisecond clock to int truncates it, but calls in different
			// milliseconds still get different ids, so notifications accumulate.
			int id = (int) (System.currentTimeMillis());
			mNotificationManager.notify(id, n);
		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}

	/**
	 * Hides the framework's right_icon view in the collapsed and expanded layouts, provided that
	 * id exists and the notification has those views.
	 */
	public void hideIconInBigContentView(Notification notification,
			Context context) {
		// android.R's package name is "android", so this resolves a framework id; getIdentifier
		// returns 0 when none exists, and then nothing is changed.
		int imId = context.getResources().getIdentifier(
				"right_icon", "id",
				android.R.class.getPackage().getName());
		if (imId != 0) {
			// Either RemoteViews can be null, so each is checked separately.
			if (notification.contentView != null)
				notification.contentView.setViewVisibility(imId,
						View.INVISIBLE);
			if (notification.bigContentView != null)
				notification.bigContentView.setViewVisibility(imId,
						View.INVISIBLE);
		}
	}

	/**
	 * Shows a server message with the profile icon chosen by idx; otherwise built like
	 * generatePromoNotification, but with no extras on the tap intent.
	 */
	private void generateNotification(Context context, String message, String idx) {

		try {
			
			Uri ringtone = RingtoneManager
					.getActualDefaultRingtoneUri(context,
							RingtoneManager.TYPE_NOTIFICATION);

			Bitmap bitmap = getImage(idx);

			long when = System.currentTimeMillis();
			
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent notificationIntent = new Intent(context, MainActivity.class);

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			createAppChannel(mNotificationManager);
			
				Notification n = new NotificationCompat.Builder(context, "Call Manager")
						.setContentIntent(pIntent)
						.setSmallIcon(getNotificationIcon())
						.setLargeIcon(bitmap).setTicker("Call Manager")
						.setWhen(when).setSound(ringtone).setAutoCancel(true)
						.setContentTitle("Call Manager")
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.setContentText(message).build();

			n.defaults |= Notification.DEFAULT_VIBRATE;

			if (jellybean) {
				hideIconInBigContentView(n, context);
			}

			int id = (int) (System.currentTimeMillis());
			
			
			mNotificationManager.notify(id, n);

		} catch (Exception e) {
			
			e.printStackTrace();
		}

	}

	
	/**
	 * Maps a profile id to a large icon: null gives the default icon180, fixed ids give bundled
	 * drawables, and any other id is loaded from ACM/ProfileIcons/<id>.png under
	 * CommonFunctions.appfilepath.
	 */
	private Bitmap getImage(String idx) {

		// Decoded up front as the fallback for the file branch.
		Bitmap bitmap = BitmapFactory.decodeResource(contextgcm.getResources(),
				R.drawable.icon180);
		if (idx == null) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon180);
		} else if (idx.equalsIgnoreCase("2")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_meeting);
		} else if (idx.equalsIgnoreCase("32")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_prayer);
		} else if (idx.equalsIgnoreCase("4")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_driving);
		} else if (idx.equalsIgnoreCase("5")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_not_available);
		} else if (idx.equalsIgnoreCase("7")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_not_well);
		} else if (idx.equalsIgnoreCase("8")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_holiday);
		} else if (idx.equalsIgnoreCase("9")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_roaming);
		} else if (idx.equalsIgnoreCase("10")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_busy);
		} else if (idx.equalsIgnoreCase("13")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_movie);
		} else if (idx.equalsIgnoreCase("42")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_training);
		} else if (idx.equalsIgnoreCase("11")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_low_battery);
		} else if (idx.equalsIgnoreCase("16")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_gym);
		} else if (idx.equalsIgnoreCase("43")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_urgent_calls);
		} else if (idx.equalsIgnoreCase("34")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.dnd);
		} else if (idx.equalsIgnoreCase("47")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_mycallonly);		
		}
		else if (idx.equalsIgnoreCase("46")) {
			return BitmapFactory.decodeResource(contextgcm.getResources(),
					R.drawable.icon_cricket);		
		}

		else {

			// decodeFile returns null for a missing or undecodable file, which falls back to the
			// default icon; trim drops spaces, so " 99 " reads 99.png.
			try {
				Bitmap bitmap2 = BitmapFactory.decodeFile(CommonFunctions.appfilepath
						+ "/ACM/ProfileIcons/" + idx.trim() + ".png");

				if (bitmap2 == null)
					return bitmap;

				return bitmap2;

			} catch (Exception e) {
				
				return bitmap;
			}
		}

	}
	
	/**
	 * -1 means the request timed out and -2 that the server was unreachable. In both cases the
	 * built-in default profile list has already been loaded. -40 is an authentication failure.
	 */
	private int getProfilesFromServer(boolean personalOnly) {
		
		// Passes -1, -2 and EC_APP_EXIT_ERROR through unchanged and maps anything else to 1.
		int responseFlag = xml3_request(personalOnly);

		if (responseFlag == -1) {

			return responseFlag;
			
		} else if(responseFlag == -2 || responseFlag == ErrorCodes.EC_APP_EXIT_ERROR){
			
			return responseFlag;
		}  

		return 1;
	}
	
	
	/**
	 * From Android 8 a notification is shown only in a channel: the app's one, as
	 * MyFirebaseService makes it, made here when missing.
	 */
	static void createAppChannel(NotificationManager notificationManager) {
		// The && short-circuits before getNotificationChannel on versions below O, where that
		// method is absent; an existing channel is left untouched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel("Call Manager") == null) {
			notificationManager.createNotificationChannel(new NotificationChannel("Call Manager", "Call Manager", NotificationManager.IMPORTANCE_HIGH));
		}
	}

	/**
	 * Reads versionName from the package manager and returns 3.0 if the package cannot be found.
	 */
	public String getAppVersion(Context context){
		
		String m_version;

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			m_version = pInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			m_version = "3.0";
		}

        return m_version;
	}

	/**
	 * Builds the GET_PROFILES request XML by string concatenation, posts it through
	 * ACMServerInterface.postgetprofiles and returns 1 on success, -1 after a timeout, -2 when the
	 * server is unreachable, or EC_APP_EXIT_ERROR when xml4_response reports AUTH_FAIL. Every path
	 * saves the response text, real or built in, with saveGetProfilesXML before parsing it.
	 */
	public int xml3_request(boolean personalOnly) {

		String s2;

		// A new transaction number for each request, sent in TID.
		String transaction = XMLInterface.generateTransactionNumber();

		ApplicationUtil aplutility = ApplicationUtil.getInstance();

		s2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		s2 += "<SCL>";

		s2 += "<MSG>" + "GET_PROFILES"
				+ "</MSG>";
		
		
		
		s2 += "<APP_VER>" + getAppVersion(contextgcm) + "</APP_VER>";

		s2 += "<MSISDN>" + ApplicationUtil.getInstance().getmsisdn(contextgcm) + "</MSISDN>";
		
		// auth key

		s2 += "<AUTHKEY>" + aplutility.getAuthKey(contextgcm)
				+ "</AUTHKEY>";

		// Platform tag AN plus the SDK level, e.g. AN|33.
		s2 += "<OS>" + "AN|" + Build.VERSION.SDK_INT + "</OS>";
		
		// transaction tag

		s2 += "<TID>" + transaction + "</TID>";

		s2 += "<KEYWORD>" + "ACM_APP"
				+ "</KEYWORD>";

		

		s2 += "</SCL>";

		String postparam = ACMServerInterface.postgetprofiles(s2);
		
		
		// The two literal strings checked here mark failures; any other text is treated as a
		// response body.
		if (postparam.equals("TIMEOUT")) {
			// fall back to the default profile list
			s2 = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
					+ "<SCL><MSG>GET_PROFILES_RESP</MSG>" + "<MSISDN>"
					+ MyCallManagerSettings.m_myMSISDN + "</MSISDN>"
					+ "<CURR_PROF>" + "General" + "</CURR_PROF>"
					+ "<TIMELEFT>0</TIMELEFT>"
					+ "<SYS_RNAME>Meeting,General,Driving,Not Available,"
					+ "Not Well,Holiday,Travelling,Busy,Low Battery,"
					+ "Watching Movie,Gym,DND,Training,Urgent Calls Only,Watching Cricket"

					+ "</SYS_RNAME> <PROFILENAME>"
					+ "Meeting,General,Driving," + "Not_Available,"
					+ "Not_Well,Holiday,Travelling,Busy,Low_Battery,"
					+ "Watching_Movie,Gym,DND,Training,Urgent,Watching_Cricket" +

					"</PROFILENAME>     <PROFILEID>" + "2,1,4,5,7,8,9,10,11,13,16,34,42,43,46"
					+ "</PROFILEID>     <USR_PROFILE></USR_PROFILE><USER_REALNAME>"
					+ "</USER_REALNAME>" + "<USR_PROFILEID>"
					+ "</USR_PROFILEID>  <NON_TIMEBASED>" + "1,3,6,7,8,9,11,12,98,99"
					+ "</NON_TIMEBASED>" + "<USR_NON_TIMEBASED>"
					+ "</USR_NON_TIMEBASED>" + "<FREE>"
					+ "2,1,4,5,7,8,9,10,11,13,16,34,43,46" + "</FREE>"
					+ "<USER_CHARGEABLE></USER_CHARGEABLE>"
					+ "<KEYWORD>ACM_APP</KEYWORD>" + "<NO_OF_RECORD></NO_OF_RECORD>" +
					"<REC>" + "</REC><POPID>"
					+ "34"
					+ "</POPID></SCL>";
			
			// The built-in response has no PDATE tag, so xml4_response keeps the saved sync date
			// and starts no DataLoader2; AUTH_FAIL still maps to EC_APP_EXIT_ERROR.
			CommonFunctions.saveGetProfilesXML(s2);
			String xml4_respnce = this.xml4_response(s2, personalOnly, contextgcm);
			if (xml4_respnce.equals("AUTH_FAIL"))
				return ErrorCodes.EC_APP_EXIT_ERROR;
			return -1;

		}

		else if (postparam.equals("SERVER_NOT_REACHABLE")) {

			// Same built-in response as the timeout branch; only the returned code, -2, differs.
			s2 = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
					+ "<SCL><MSG>GET_PROFILES_RESP</MSG>" + "<MSISDN>"
					+ MyCallManagerSettings.m_myMSISDN + "</MSISDN>" +
					"<CURR_PROF>" + "General" + "</CURR_PROF>"
					+ "<TIMELEFT>0</TIMELEFT>"
					+ "<SYS_RNAME>Meeting,General,Driving,Not Available,"
					+ "Not Well,Holiday,Travelling,Busy,Low Battery,"
					+ "Watching Movie,Gym,DND,Training,Urgent Calls Only,Watching Cricket"

					+ "</SYS_RNAME> <PROFILENAME>"
					+ "Meeting,General,Driving," + "Not_Available,"
					+ "Not_Well,Holiday,Travelling,Busy,Low_Battery,"
					+ "Watching_Movie,Gym,DND,Training,Urgent,Watching_Cricket" +

					"</PROFILENAME>     <PROFILEID>" + "2,1,4,5,7,8,9,10,11,13,16,34,42,43,46"
					+ "</PROFILEID>     <USR_PROFILE></USR_PROFILE><USER_REALNAME>"
					+ "</USER_REALNAME>" + "<USR_PROFILEID>"
					+ "</USR_PROFILEID>  <NON_TIMEBASED>" + "1,3,6,7,8,9,11,12,98,99"
					+ "</NON_TIMEBASED>" + "<USR_NON_TIMEBASED>"
					+ "</USR_NON_TIMEBASED>" + "<FREE>"
					+ "2,1,4,5,7,8,9,10,11,13,16,34,43,46" + "</FREE>"
					+ "<USER_CHARGEABLE></USER_CHARGEABLE>"
					+ "<KEYWORD>ACM_APP</KEYWORD>" + "<NO_OF_RECORD></NO_OF_RECORD>" +
					"<REC>" + "</REC><POPID>"
					+ "34"
					+ "</POPID></SCL>";

			CommonFunctions.saveGetProfilesXML(s2);
			
			String xml4_respnce = this.xml4_response(s2, personalOnly, contextgcm);
			if (xml4_respnce.equals("AUTH_FAIL"))
				return ErrorCodes.EC_APP_EXIT_ERROR;
			
			return -2;
		}
		
		else {

			// The server text is stored before parsing, so it is saved even when parsing then
			// fails.
			CommonFunctions.saveGetProfilesXML(postparam);
			String xml4_respnce = this.xml4_response(postparam, personalOnly, contextgcm);

			if (xml4_respnce.equals("AUTH_FAIL"))
				return ErrorCodes.EC_APP_EXIT_ERROR;

		}

		return 1;
	}

	/**
	 * Parses a GET_PROFILES_RESP document by indexOf and substring tag extraction and rebuilds the
	 * profile state from it. Returns AUTH_FAIL when XMLInterface flags the text, FAILED when MSG
	 * is missing or different or MSISDN is missing, and SUCCESS otherwise, including when a later
	 * step throws. An absent required tag makes indexOf return -1 and substring throw, which ends
	 * parsing at the outer catch.
	 */
	public  String xml4_response(String str, boolean personalOnly, Context context) {

		if (XMLInterface.isEncrytionOrAuthFailed(str)) {
			if(ACMServerInterface.logging){
				Logger.addRecordToLog("GET_PROFILES_RESP auth failed:");
			}
			return "AUTH_FAIL";
		}

		try {

			Subscription savedSubs = ApplicationUtil.getInstance().getSavedObject(context);

			String msg;
			if (str.indexOf("<MSG>") == -1)
				return "FAILED";
			// 5 is the length of <MSG>, so this takes the text between the opening and closing
			// tags.
			msg = str.substring(str.indexOf("<MSG>") + 5, str.indexOf("</MSG>"));

			// if not profile response then return
			if (!msg.equals("GET_PROFILES_RESP")) {
				return "FAILED";
			}

			// The raw response is stored on the Subscription before any other parsing.
			savedSubs.setProfile_response(str);

			// Sync date from before this response, compared with the new PDATE once the save below
			// is done.
			String  profileSyncdate = savedSubs.getProfileSyncdate();

			HashSet<String> hashs = new HashSet<String>();
			HashSet<String> f_hashs = new HashSet<String>();

			// Stays -1 when PDATE is absent, since substring throws before the assignment.
			String propid = "-1";
			try {
				propid = str.substring(
						str.indexOf("<PDATE>")
								+ "<PDATE>".length(),
						str.indexOf("</PDATE>"));

				savedSubs.setProfileSyncdate(propid);

			} catch (Exception e) {

			}

			try {
				String pnumber = str.substring(str.indexOf("<POPID>")
						+ "<POPID>".length(), str.indexOf("</POPID>"));
				// A positive limit keeps trailing empty entries: "34," has length 3 and splits
				// into 34 and an empty string.
				List<String> items = Arrays.asList(pnumber.split(",",
						pnumber.length()));

				hashs = new HashSet<String>(items);

				savedSubs.setPopId(hashs);

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// F_POPID is optional; when it is missing the exception is printed and the saved
				// set is left as it was.
				String fnumbers = str.substring(str.indexOf("<F_POPID>") + "<F_POPID>".length()
						, str.indexOf("</F_POPID>"));
				List<String> items = Arrays.asList(fnumbers.split(",",
						fnumbers.length()));

				f_hashs = new HashSet<String>(items);

				savedSubs.setF_PopId(f_hashs);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Saves the response, the sync date and both popup id sets before the profile lists
			// are touched.
			ApplicationUtil.getInstance().saveObject(savedSubs, context);

			// A DataLoader2 reload runs only when a PDATE was read and differs from the saved
			// date, compared case-insensitively with the saved value trimmed.
			if (!(profileSyncdate.trim().equalsIgnoreCase(propid))
					&& !propid.trim().equalsIgnoreCase("-1")) {

				try {
					 // CID is recorded through setredProfile, then PID (5 being the length of
					 // <PID>) is passed as profileArray to DataLoader2, started through the static
					 // context in appInterface; any failure here is ignored and parsing continues.
					 String cId = str.substring(
					 str.indexOf("<CID>") + "<CID>".length(),
					 str.indexOf("</CID>"));
					
					ApplicationUtil.getInstance().setredProfile(cId, context);

					String pId = str.substring(str.indexOf("<PID>")+5, str.indexOf("</PID>"));

					appInterface myj = ACM.myjstatic;
					Context mContext = appInterface.mContext;

					Intent service = new Intent(mContext, DataLoader2.class);
					service.putExtra("myj", ACM.myjstatic);
					service.putExtra("profileArray", pId);
					appInterface.mContext.startService(service);

				} catch (Exception e) {
				}
			}

			String msisdn;
			if (str.indexOf("<MSISDN>") == -1)
				return "FAILED";
			msisdn = str.substring(
					str.indexOf("<MSISDN>") + "<MSISDN>".length(),
					str.indexOf("</MSISDN>"));

			String currProfile;

			currProfile = str.substring(
					str.indexOf("<CURR_PROF>") + "<CURR_PROF>".length(),
					str.indexOf("</CURR_PROF>"));

			// TIMELEFT is parsed as an int at the end; a non-numeric value throws there, after the
			// lists have already been rebuilt.
			String timeLeft = str.substring(
					str.indexOf("<TIMELEFT>") + "<TIMELEFT>".length(),
					str.indexOf("</TIMELEFT>"));

			// The three system lists are parallel: position i of SYS_RNAME, PROFILENAME and
			// PROFILEID describes one profile, e.g. Meeting, Meeting and 2 in the built-in
			// response.
			String sysNames[] = new String[0];
			String system_profileNames = str.substring(
					str.indexOf("<SYS_RNAME>") + "<SYS_RNAME>".length(), str.indexOf("</SYS_RNAME>"));

			if (system_profileNames.length() > 0) {
				sysNames = system_profileNames.split(",");
			}

			String pNames[] = new String[0];
			String system_profileNames_real = str.substring(
					str.indexOf("<PROFILENAME>") + "<PROFILENAME>".length(),
					str.indexOf("</PROFILENAME>"));
			if (system_profileNames_real.length() > 0) {
				pNames = system_profileNames_real.split(",");
			}

			String pIds[] = new String[0];
			String profile_id = str.substring(
					str.indexOf("<PROFILEID>") + "<PROFILEID>".length(),
					str.indexOf("</PROFILEID>"));
			if (profile_id.length() > 0) {
				pIds = profile_id.split(",");
				// The parsed ids also replace XMLInterface's static id array.
				XMLInterface.newprofileidarray = new String[pIds.length];
				XMLInterface.newprofileidarray = pIds;
			}

			savedSubs = ApplicationUtil.getInstance().getSavedObject(context);

			HashMap<Integer, ArrayList<String>> profilemap = new HashMap<Integer, ArrayList<String>>();

			profilemap.clear();

			String nonTimeProfiles[] = new String[0];
			String freeProfiles[] = new String[0];

			// NON_TIMEBASED and FREE share one try, so if NON_TIMEBASED is missing FREE is not
			// read either and both lists stay empty.
			try {
				String non_timeBased = str.substring(
						str.indexOf("<NON_TIMEBASED>") + "<NON_TIMEBASED>".length(),
						str.indexOf("</NON_TIMEBASED>"));

				if (non_timeBased.length() > 0)
					nonTimeProfiles = non_timeBased.split(",");

				String free = str.substring(str.indexOf("<FREE>") + "<FREE>".length(),
						str.indexOf("</FREE>"));

				if (free.length() > 0)
					freeProfiles = free.split(",");

			} catch (Exception e) {

			}

			/*
			 * create hash map all the profiles
			 */

			for (int ii = 0; ii < pIds.length; ii++) {
				// One entry per system id: name, real name, then slot 2 is 0 for ids in
				// NON_TIMEBASED and slot 3 is 0 for ids in FREE, else 1. This runs before
				// clearBothProfileList, so a length mismatch or non-numeric id that throws here
				// leaves the profile manager untouched.
				ArrayList<String> temp = new ArrayList<String>();
				temp.add(0, pNames[ii]);
				temp.add(1, sysNames[ii]);

				// isTimeProfile;
				if (Arrays.asList(nonTimeProfiles).contains(pIds[ii].trim()))
					temp.add(2, "0");
				else
					temp.add(2, "1");

				// isFree;
				if (Arrays.asList(freeProfiles).contains(pIds[ii].trim()))
					temp.add(3, "0");
				else
					temp.add(3, "1");

				// save new details
				profilemap.put(Integer.parseInt(pIds[ii].trim()), temp);

			}

			// From here the profile manager is emptied and refilled; an exception in the loop
			// below leaves it partly filled.
			MyCallManagerSettings.profileManager.clearBothProfileList();

			int ii = 0, jj = 0;
			String profilesid = "";

			// Walks PROFILENAME and takes the matching SYS_RNAME and PROFILEID entries by
			// position; each profile gets <id>.png as its icon and <id>.m4a as its recording name.
			for (String pName : pNames) {
				String stdProfile = sysNames[jj++];
				profilesid = pIds[ii].trim();

				String png = profilesid + ".png";
				File f1 = new File(CommonFunctions.appfilepath,
						"ACM/ProfileIcons/" + png);

				String m4a = profilesid + ".m4a";
				File f2 = new File(CommonFunctions.appfilepath,
						"ACM/ProfileIcons/" + m4a);

				// Time-based unless the id is in NON_TIMEBASED, free only if it is in FREE; in the
				// built-in response id 1 is not time-based and id 42 is not free.
				boolean isTimeBased = true;
				for (String s : nonTimeProfiles) {
					if (pIds[ii].equals(s))
						isTimeBased = false;
				}

				boolean isFree = false;
				for (String s : freeProfiles) {
					if (pIds[ii].equals(s))
						isFree = true;
				}
				MyCallManagerSettings.profileManager.addStandardProfile(
						pName.trim(), stdProfile.trim(),
						profilesid.trim(), ((isTimeBased) ? 1 : 0),
						((isFree) ? 1 : 0), png);

				MyCallManagerSettings.profileManager
						.addAudioRecordingFileNameForStandard(pName.trim(),
								m4a);

				ii++;
			}

			String usr_pNames[] = new String[0];
			String usr_realNames[] = new String[0];
			String usr_pIds[] = new String[0];
			String usr_nonTimeProfiles[] = new String[0];
			String usr_ChargeProfiles[] = new String[0];

			// The user profile tags are read in order inside one try, so the first missing one
			// stops reading the rest and leaves them empty.
			try {
				String usr_pNames_s = str.substring(
						str.indexOf("<USR_PROFILE>") + "<USR_PROFILE>".length(),
						str.indexOf("</USR_PROFILE>"));

				if (usr_pNames_s.length() > 0) {
					usr_pNames = usr_pNames_s.split(",");
				}

				String usr_realNames_s = str.substring(
						str.indexOf("<USER_REALNAME>") + "<USER_REALNAME>".length(),
						str.indexOf("</USER_REALNAME>"));

				if (usr_realNames_s.length() > 0) {
					usr_realNames = usr_realNames_s.split(",");
				}

				String u = str.substring(
						str.indexOf("<USR_PROFILEID>") + "<USR_PROFILEID>".length(),
						str.indexOf("</USR_PROFILEID>"));
				if (u.length() > 0) {
					usr_pIds = u.split(",");
				}

				u = str.substring(str.indexOf("<USR_NON_TIMEBASED>") + "<USR_NON_TIMEBASED>".length(),
						str.indexOf("</USR_NON_TIMEBASED>"));
				if (u.length() > 0) {
					usr_nonTimeProfiles = u.split(",");
				}
			} catch (Exception e) {
			}

			try {
				// This try also covers the profile map and custom profile steps, so a failure in
				// any of them skips the rest of the block, including saving the profile map.
				String u = str.substring(
						str.indexOf("<USER_CHARGEABLE>") + "<USER_CHARGEABLE>".length(),
						str.indexOf("</USER_CHARGEABLE>"));
				if (u.length() > 0) {
					usr_ChargeProfiles = u.split(",");
				}

				for (ii = 0; ii < usr_pIds.length; ii++) {

					// User entries use the same layout as system entries, but slot 3 is 0 for ids
					// in USER_CHARGEABLE; they go into the same map keyed by numeric id, so a user
					// id equal to a system id replaces that entry.
					ArrayList<String> temp = new ArrayList<String>();
					temp.add(0, usr_pNames[ii]);
					temp.add(1, usr_realNames[ii]);

					// isTimeProfile;
					if (Arrays.asList(usr_nonTimeProfiles).contains(usr_pIds[ii].trim()))
						temp.add(2, "0");
					else
						temp.add(2, "1");

					// isFree;
					if (Arrays.asList(usr_ChargeProfiles)
							.contains(usr_pIds[ii].trim()))
						temp.add(3, "0");
					else
						temp.add(3, "1");

					profilemap.put(Integer.parseInt(usr_pIds[ii].trim()), temp);

				}

				savedSubs.setProfilemap(profilemap);

				ApplicationUtil.getInstance().saveObject(savedSubs, context);

				// ii is reused as the position in the parallel user arrays.
				ii = 0;

				// Add it in profiles
				for (String pName : usr_pNames) {

					// 0 when the profile is in the chargeable list
					boolean isFreeFlag = true;
					for (String s : usr_ChargeProfiles) {
						if (usr_pIds[ii].equals(s)) {
							isFreeFlag = false;
							break;
						}
					}

					// 0 when the profile is not time based
					boolean isTimeFlag = true;
					for (String s : usr_nonTimeProfiles) {
						if (usr_pIds[ii].equals(s)) {
							isTimeFlag = false;
							break;
						}
					}
					MyCallManagerSettings.profileManager.addCustomProfile(
							pName, usr_pIds[ii], ((isTimeFlag) ? 1 : 0), ((isFreeFlag) ? 1 : 0),
							usr_realNames[ii]);

					ii++;
				}
			} catch (Exception e) {
			}

			// Runs after both lists are rebuilt, whether or not the user part succeeded.
			CommonFunctions
					.readCustomProfileAndAudioRecordingName(MyCallManagerSettings.profileManager);

			// CURR_PROF is matched by real name and TIMELEFT gives the remaining time; the
			// built-in response, for example, sets General with 0.
			MyCallManagerSettings.profileManager
					.setMyActiveProfileBasedOnRealName(currProfile,
							Integer.parseInt(timeLeft));

			return "SUCCESS";

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when anything above throws after the early checks; callers only test the result
		// for AUTH_FAIL.
		return "SUCCESS";

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A restarted service can be handed a null intent; such calls are not passed on to the GCM
		// base class.
		if (intent != null)
			super.onStart(intent, startId);
	}

	

	@Override
	protected void onDeletedMessages(Context arg0, int arg1) {
		
	}

}
