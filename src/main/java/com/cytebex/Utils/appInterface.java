/*
 * Connects the app's screens to its server requests, profile manager, contact lists and saved
 * settings. Most methods call an XMLInterface request, read the integer status it returns, and
 * then do three things: pick a UserMessages text to show, update the static MyCallManagerSettings
 * fields, and update the DatabaseHelper lists and the saved Subscription object. Shared state
 * lives in static fields, above all mContext. Many methods cast it to ACM and post dialogs through
 * runOnUiThread, so an instance must be constructed, which sets mContext, before the static
 * helpers run. When a request returns ErrorCodes.EC_APP_EXIT_ERROR, the stored msisdn is set to
 * "error" and ShowMessageToUser displays otp_msg_response. Pressing OK on that dialog clears the
 * marker, restarts MainActivity and finishes the current activity.
 */
package com.cytebex.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.InputFilter;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cytebex.CustomViews.Customdialogs;
import com.cytebex.acm.ACM;
import com.cytebex.acm.DatabaseHelper;
import com.cytebex.acm.Logger;
import com.cytebex.acm.R;
import com.cytebex.activities.MainActivity;
import com.cytebex.activities.ReminderActivity;
import com.cytebex.activities.TermsActivity;
import com.cytebex.activities.Tutorial;
import com.cytebex.models.AppConfigSettings;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.ErrorCodes;
import com.cytebex.models.FMessages;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;
import com.cytebex.models.UserMessages.USR_MSG_TYPE;
import com.cytebex.networkservices.ACMServerInterface;
import com.cytebex.networkservices.CheckUpdate;
import com.cytebex.networkservices.XMLInterface;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * The instance fields hold per-screen state: the call-clock values waiting for a charge consent,
 * and the single open alert builder. The static fields are shared by every instance and by the
 * static helpers.
 */
public class appInterface implements Serializable {
	private static final long serialVersionUID = 4654846L;
	private static final String TAG = "myJS";
	public static final int DIALER_CLOSED = 5222;
	public static final int ENABLEFBOOK = 36895;
	public static final int RESULT_OK1 = 1236;
	/**
	 * Request code passed with the contact picker intent in both getAddressBookInHTML methods. The
	 * picked contact comes back through ACM's activity result under this code.
	 */
	public static final int PICK_CONTACT = 3000;
	/**
	 * Request code used by launchTutorial when it starts the Tutorial activity for a result.
	 */
	public static final int PICK_TUTORIAL = 5001;
	public static final int SHOW_TIP = 5246;
	/**
	 * Date string of the schedule most recently sent by addProfileScheduleToCallClock.
	 * sendChargeableProfileConsent reads it in mode 0 and then clears it.
	 */
	private String schdate;
	/**
	 * Path of the latest voice recording for a new custom profile. createCustomProfile links it to
	 * the profile name, and the cancel and delete methods reset it to "".
	 */
	public static String lastVoiceRecordingFileNameForCustomProfile = "";
	/**
	 * The cc_temp values keep a schedule that the server answered with status 1000. They wait
	 * there until sendChargeableProfileConsent gets a consent result of 1; then they are added to
	 * the call clock and cleared.
	 */
	private String cc_temp_profileName;
	private String cc_temp_fromhh;
	private String cc_temp_frommm;
	private String cc_temp_duration;
	/**
	 * Records the source argument of the last getAddressBookInHTML(con, ...) call, so the picker
	 * result can be routed once it returns.
	 */
	public static int from = -1;
	/**
	 * Records the command identifier of the last getAddressBookInHTML(con, ...) call. Like from,
	 * it is static and shared by all instances.
	 */
	public static int identifier = -1;
	public static int BLACKLIST = 33;
	public static int WHITELIST = 34;
	public static boolean d2profile;
	public static boolean d2scheduler;
	public static boolean d2white;
	public static boolean d2black;
	static final int ID_UP = 1;
	/**
	 * Gate that lets only one contact picker launch at a time. It is set to false just before a
	 * launch and set back to true here only when posting the launch throws.
	 */
	public static boolean bAddressActivityFinished = true;
	/**
	 * Reentry flag for checkServerForSubscriptionChanges1. It is 1 while a check runs, so an
	 * overlapping call returns without contacting the server.
	 */
	public static int checkingWithServerInProgress;
	EditText input1;
	private boolean headerWhitelistingTriedOnce = false;
	/**
	 * Non-null while the dialog from showmyalert is built or showing. A second call returns 1
	 * without showing anything until a button handler sets this back to null.
	 */
	AlertDialog.Builder alert = null;

	/**
	 * Each construction overwrites the static mContext, so the most recently created instance
	 * decides which context every static helper uses. The message tables are filled here because
	 * almost every method indexes into UserMessages.m_arrUserMessages.
	 */
	public appInterface(Context context) {
		mContext = context;
		UserMessages.InitializeUserMessages();
		FMessages.InitializeFMessages();
	}

	public String getversionrequired() {
		return "1";
	}

	/**
	 * Returns 1 only when Build.DEVICE equals the model string exactly, and 0 on any other device.
	 */
	public int getdeversion() {
		return Build.DEVICE.equals("GT-I9100")?1:0;
	}

	/**
	 * onD2P, onD2B, onD2W and onD2S ignore their argument. Each one only sets
	 * CommonUtilities.prevscreen to 2.
	 */
	public void onD2P(int from) {
		CommonUtilities.prevscreen = 2;
	}

	public void onD2B(int from) {
		CommonUtilities.prevscreen = 2;
	}

	public void onD2W(int from) {
		CommonUtilities.prevscreen = 2;
	}

	public void onD2S(int from) {
		CommonUtilities.prevscreen = 2;
	}

	/**
	 * Blocks the calling thread until CommonUtilities.smsrecieve turns non-zero or 60 seconds
	 * pass, then returns smsrecieve. It returns 0 after a timeout. Both flags are reset first, so
	 * a value left over from an earlier wait cannot end this one early.
	 */
	public long startlisteningsms() {
		CommonUtilities.smsrecieve = 0;
		CommonUtilities.stoplistening = 0;
		Timer asyncTimer = new Timer();
		// The timer task sets stoplistening to 1111 after 60000 ms. Any non-zero value of that
		// flag ends the smslisten polling loop.
		asyncTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				CommonUtilities.stoplistening = 1111;
			}
		}, 60000);
		try {
			smslisten();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The timer is not cancelled when an SMS arrives earlier. It still fires later and sets
		// stoplistening, and the next call to startlisteningsms resets it to 0.
		return CommonUtilities.smsrecieve;
	}

	// Call log menu
	public void openCallLogMenu(String data, String numb) {
		Customdialogs customdialogs = new Customdialogs();
		// mContext must be an ACM activity. If it is not, the cast throws before the menu dialog
		// is built.
		customdialogs.callLogMenu((ACM) mContext, data, numb).show();
	}
	/**
	 * Posts the update check to the UI thread of the ACM held in mContext. Exceptions raised while
	 * posting, including a failed cast, are printed and ignored.
	 */
	public static void openUpdate()
	{
		try{
		  ((ACM)mContext).runOnUiThread(new Runnable() {
	            @SuppressWarnings("deprecation")
				@Override
	            public void run() {
				new CheckUpdate().check("com.cytebex.acm",appInterface.mContext);			
	            }
	        });
		
		  
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Polls every 500 ms by calling itself again while both flags are still 0. Each wait adds one
	 * stack frame, so a full 60-second timeout nests about 120 calls.
	 */
	public void smslisten() {
		if (CommonUtilities.smsrecieve == 0
				&& CommonUtilities.stoplistening == 0) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			smslisten();
		}

	}

	/**
	 * Builds a chooser whose entries are tuned per app. It asks the package manager which
	 * activities accept ACTION_SEND with image/jpeg, keeps only those whose package or activity
	 * name matches one of three substrings, and adds an SMS compose intent. If no activity answers
	 * the query, nothing is started.
	 */
	public void shareApp() {
		Resources res = mContext.getResources();
		String subjectStr = ""
				+ UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_EMAILSUB
						.ordinal()];
		String mailBodyStr = ""
				+ UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_EMAILBODY
						.ordinal()];
		String faceBookStr = ""
				+ UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SHARE_TWITTER
						.ordinal()];

		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent chooserIntent = null;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		PackageManager pm = mContext.getPackageManager();
		// Only the list of installed handlers comes from this query. Each kept entry gets its own
		// new intent, restricted to that handler's package with setPackage.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
				targetedShareIntent.setType("image/jpeg");
				// The "gm" test is a plain substring match on the lower-cased package and activity
				// names. Any handler containing those two letters gets the HTML mail body, the
				// subject and the text/html type.
				if (info.activityInfo.packageName.toLowerCase().contains("gm")
						|| info.activityInfo.name.toLowerCase()
								.contains("gm")) {

					targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "Hey,\n\n"
							+ Html.fromHtml(mailBodyStr) + "\n\nThanks.");
					targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
							subjectStr);
					targetedShareIntent.setType("text/html");
					targetedShareIntent.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShareIntent);
				} else if (info.activityInfo.packageName.toLowerCase().contains(
						"katana")
						|| info.activityInfo.name.toLowerCase().contains(
								"facebook")) {
					targetedShareIntent.putExtra(Intent.EXTRA_TEXT, faceBookStr);
					
					targetedShareIntent.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShareIntent);
				} else if (info.activityInfo.packageName.toLowerCase().contains(
						"whatsapp")
						|| info.activityInfo.name.toLowerCase().contains(
								"whatsapp")) {
					// Handlers matched by "whatsapp" get the same short share text as the "katana"
					// or "facebook" branch, but with the type changed to text/plain.
					targetedShareIntent.putExtra(Intent.EXTRA_TEXT, faceBookStr);
					
					targetedShareIntent.setPackage(info.activityInfo.packageName);
					targetedShareIntent.setType("text/plain");
					targetedShareIntents.add(targetedShareIntent);
				}
			}
			
			// The SMS intent is always appended, so the list has at least one element and the
			// remove(0) below cannot fail. When no handler matched, this SMS intent becomes the
			// chooser's main entry.
			Intent shareIntent1 = new Intent(Intent.ACTION_VIEW);
			shareIntent1.setData(Uri.parse("sms:"));
			shareIntent1.setType("vnd.android-dir/mms-sms");
			shareIntent1.putExtra("sms_body", "" + faceBookStr);
			shareIntent1.putExtra("address", "");
			targetedShareIntents.add(shareIntent1);

			// The first targeted intent becomes the chooser's base intent. The rest are passed as
			// EXTRA_INITIAL_INTENTS, so each appears as a separate choice.
			chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
					res.getString(R.string.share_chooser_text));
			
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents
							.toArray(new Parcelable[] {}));
			mContext.startActivity(chooserIntent);
		}
	}

	public int getmusictime() {
		return CommonFunctions.playtotaltime();
	}

	public int getmusiccurrenttime() {
		return CommonFunctions.playcurrenttime();
	}

	// Checks whether the selected schedule ("name,hh:mm,duration,date,days")
	// conflicts with any of the already scheduled items (separated by ';')
	public boolean isAllowed(String selectedSchedule, String scheduledData,
			Activity activity) {
		// Returns true when the new schedule fits and false when it clashes. On a clash a dialog
		// is shown through Sschduler_Message on the given activity. If the selected record cannot
		// be split into at least four fields, it returns true before any comparison.
		HashMap<Long, Pair<Long, List<String>>> scheduleMap;
		SimpleDateFormat sdf;
		String selectedDateTime;
		Date selectedDate;
		try {
			scheduleMap = new HashMap<Long, Pair<Long, List<String>>>();
			// Matches the "dd-MM-yyyy" date in field 3 joined with the "HH:mm" time in field 1.
			// For a selected "09:30" with duration 60, the end is the start plus 60 × 60000 =
			// 3,600,000 ms.
			sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			selectedDateTime = selectedSchedule.split(",")[3] + " "
					+ selectedSchedule.split(",")[1];
			// Fallback value used only when the duration cannot be parsed. In that case start and
			// end both take the parsed date's time, making a slot of zero length.
			selectedDate = new Date();
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		long startTime = 0L;
		long endTime = 0L;
		try {
			// If parsing throws ParseException, startTime and endTime stay 0. The comparisons
			// below then run with a slot at the epoch.
			selectedDate = sdf.parse(selectedDateTime);
			startTime = selectedDate.getTime();
			endTime = startTime
					+ Long.parseLong(selectedSchedule.split(",")[2]) * 60000L;
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException | NumberFormatException e) {
			endTime = selectedDate.getTime();
			e.printStackTrace();
			startTime = endTime;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result stays true unless a repeat-day conflict clears it. A direct overlap returns
		// false at once, without looking at the remaining items.
		boolean allowed = true;
		Iterator<Long> iterator;
		try {
			// scheduled start time -> (scheduled end time, repeat days)
			String[] scheduledItems = scheduledData.split(";",
					scheduledData.length());
			// With an empty scheduledData, the single item is "" and indexing its fields throws.
			// The outer catch then returns true, so a new schedule is always allowed when none
			// exist.
			for (int i = 0; i < scheduledItems.length; i++) {
				String item = scheduledItems[i];
				// Scheduled items use the same layout as the selected one. The start key in the
				// map is built from the item's date (field 3) and time (field 1).
				String itemDateTime = item.split(",", item.length())[3] + " "
						+ item.split(",", item.length())[1];
				Date itemDate = new Date();
				List<String> repeatDays = new ArrayList<String>();
				try {
					// Field 4 holds the repeat days separated by ':'.
					// addProfileScheduleToCallClock turns the commas of the recurrence into colons
					// so they stay in one field. A missing field leaves the list empty, which
					// never matches a weekday.
					repeatDays = Arrays.asList(item.split(",")[4].split(":"));
				} catch (Exception e) {
				}
				try {
					itemDate = sdf.parse(itemDateTime);
					// The map is keyed by start time in milliseconds. Two scheduled items with the
					// same start keep only the last one put, and only that one is compared.
					scheduleMap.put(itemDate.getTime(),
							new Pair<Long, List<String>>(itemDate.getTime()
									+ Long.parseLong(item.split(",")[2]) * 60000L,
									repeatDays));
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (NullPointerException | NumberFormatException e) {
					// A bad duration stores the item as a zero-length slot at its start time, so
					// it is still compared against the new schedule.
					scheduleMap.put(itemDate.getTime(),
							new Pair<Long, List<String>>(itemDate.getTime(),
									repeatDays));
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			iterator = scheduleMap.keySet().iterator();
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		try {
			// Each scheduled slot is sorted into one of three cases. If the new slot ends before
			// the scheduled start or begins after the scheduled end, only a repeat-day overlap can
			// clash. Anything else overlaps directly.
			while (iterator.hasNext()) {
				Long scheduledStart = iterator.next();
				Pair<Long, List<String>> scheduled = scheduleMap
						.get(scheduledStart);
				boolean conflict;
				// Both tests are strict. For example, a new 09:00–10:00 slot against a scheduled
				// 10:00–11:00 has an end equal to the scheduled start, so it falls to the else
				// branch and is rejected.
				if (startTime < scheduledStart && endTime < scheduledStart) {
					conflict = isOverlappingOnRepeatDay(scheduledStart,
							scheduled, startTime, endTime);
				} else if (startTime > scheduled.first
						&& endTime > scheduled.first) {
					conflict = isOverlappingOnRepeatDay(scheduledStart,
							scheduled, startTime, endTime);
				} else {
					// Shows the error and returns false immediately, leaving the rest of the items
					// unchecked.
					Sschduler_Message(
							"Error! Another Profile already activated for the selected time slot.",
							activity);
					return false;
				}
				// A repeat-day conflict shows its own dialog and the loop continues. Several
				// conflicting items therefore raise several dialogs before false is returned.
				if (conflict) {
					Sschduler_Message(
							"Error! Another Profile already activated for the selected time slot.",
							activity);
					allowed = false;
				}
			}
			return allowed;
		} catch (Exception e) {
			e.printStackTrace();
			return allowed;
		}
	}

	// Compares the time of day of both slots when the selected day is one of
	// the repeat days of the scheduled item
	@SuppressWarnings("deprecation")
	private boolean isOverlappingOnRepeatDay(long scheduledStart,
			Pair<Long, List<String>> scheduled, long startTime, long endTime) {
		// Date.getDay gives 0 for Sunday through 6 for Saturday. That number is passed to
		// Utils.getDay before being looked up in the scheduled item's repeat-day list. The
		// time-of-day comparison only runs when the selected start's weekday is in that list.
		for (int i = 0; i < scheduled.second.size(); i++) {
			if (scheduled.second.contains(Utils.getDay(new Date(startTime)
					.getDay()))) {
				// The scheduled start and end are moved onto the dates of the selected start and
				// end, keeping their times of day. Slots on different calendar days can then be
				// compared as if they fell on the same day.
				Date scheduledFrom = new Date(scheduledStart);
				Date selectedFrom = new Date(startTime);
				scheduledFrom.setYear(selectedFrom.getYear());
				scheduledFrom.setMonth(selectedFrom.getMonth());
				scheduledFrom.setDate(selectedFrom.getDate());
				Date scheduledTo = new Date(scheduled.first.longValue());
				Date selectedTo = new Date(endTime);
				scheduledTo.setYear(selectedTo.getYear());
				scheduledTo.setMonth(selectedTo.getMonth());
				scheduledTo.setDate(selectedTo.getDate());
				// Reports a clash when the selected start lies within the scheduled slot, both
				// ends included, or the selected end lies strictly inside it. For a scheduled
				// 10:00–11:00, a selected 10:30–11:30 matches the first test because 10:30 falls
				// between 10:00 and 11:00.
				if (selectedFrom.getTime() >= scheduledFrom.getTime()
						&& selectedFrom.getTime() <= scheduledTo.getTime()
						|| selectedTo.getTime() < scheduledTo.getTime()
						&& selectedTo.getTime() > scheduledFrom.getTime()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Opens a fixed terms page as a data URI in an explicitly named browser activity.
	 */
	public void showTC() {
		Intent in1 = new Intent();
		// This names one explicit browser component. If it is not installed, the app's own terms
		// screen shows the terms.
		in1.setComponent(new ComponentName("com.android.browser",
				"com.android.browser.BrowserActivity"));
		in1.setAction("android.intent.action.VIEW");
		// The one-argument URLEncoder.encode turns spaces into '+'. In a data URI a '+' is not
		// decoded back to a space, so every '+' is rewritten as %20.
		Uri data = Uri.parse("data:text/html,"
				+ URLEncoder
						.encode(
								"<html><body>terms and condition</body></html>")
						.replaceAll("\\+", "%20"));
		in1.setData(data);
		// Only ActivityNotFoundException is caught. Any other failure from startActivity reaches
		// the caller.
		try {
			mContext.startActivity(in1);
		} catch (ActivityNotFoundException e) {
			mContext.startActivity(new Intent(mContext, TermsActivity.class));
		}
	}

	/**
	 * Opens a chooser with an SMS compose intent as the base entry. Extra labelled entries are
	 * added for installed ACTION_SEND handlers whose package name contains one of the listed
	 * substrings, each given text suited to that app.
	 */
	public void shareApp2() {
		Resources res = mContext.getResources();
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setData(Uri.parse("sms:"));
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("sms_body", ""
				+ res.getString(R.string.share_twitter));
		smsIntent.putExtra("address", "");

		Intent emailIntent = new Intent();
		emailIntent.setAction(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_TEXT,
				Html.fromHtml(res.getString(R.string.share_email_native)));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, res
				.getString(R.string.share_email_subject));
		emailIntent.setType("message/rfc822");

		final PackageManager pm = mContext.getPackageManager();
		Intent openInChooser = new Intent(Intent.ACTION_SEND);
		openInChooser.setType("image/jpeg");
		// The chooser is created around the SMS intent before the handler list is built. Entries
		// added later through EXTRA_INITIAL_INTENTS still show in the same dialog, because the
		// extras are read when the activity starts.
		Intent chooserIntent1 = Intent.createChooser(smsIntent,
				res.getString(R.string.share_chooser_text));
		// The image/jpeg query only finds candidate handlers. Each added entry gets its own
		// explicit component and its own MIME type.
		List<ResolveInfo> resInfo = pm
				.queryIntentActivities(openInChooser, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName,
					ri.activityInfo.name));
			intent.setAction(Intent.ACTION_SEND);
			// A package containing "android.email" only has its package name copied into
			// emailIntent. That branch never reaches intentList.add, so such handlers get no
			// labelled entry.
			if (packageName.contains("android.email")) {
				emailIntent.setPackage(packageName);
				intent.putExtra(Intent.EXTRA_TEXT,
						Html.fromHtml(res
								.getString(R.string.share_email_native)));
				intent.putExtra(Intent.EXTRA_SUBJECT, res
						.getString(R.string.share_email_subject));
				intent.setType("message/rfc822");
			} else if (packageName.contains("twitter")
					|| packageName.contains("facebook")
					|| packageName.contains("android.gm")
					|| packageName.contains("com.google.android.apps.plus")
					|| packageName.contains("com.whatsapp")) {
				// The explicit component and action are set again here. Each branch below then
				// picks the extras and type for its package group, with Twitter-style text as the
				// default.
				intent.setComponent(new ComponentName(packageName,
						ri.activityInfo.name));
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				if (packageName.contains("twitter")) {
					intent.putExtra(Intent.EXTRA_TEXT,
							res.getString(R.string.share_twitter));
				} else if (packageName.contains("facebook")) {
					intent.putExtra(Intent.EXTRA_SUBJECT,
							"http://share.example/app");
					intent.putExtra(Intent.EXTRA_TEXT,
							res.getString(R.string.share_twitter));
				} else if (packageName.contains("android.gm")
						|| packageName
								.contains("com.google.android.apps.plus")) {
					intent.putExtra(Intent.EXTRA_TEXT, Html
							.fromHtml(res.getString(R.string.share_email_native)));
					intent.putExtra(Intent.EXTRA_SUBJECT, res
							.getString(R.string.share_email_subject));
					intent.setType("text/html");
				} else {
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT,
							res.getString(R.string.share_twitter));
				}

				// LabeledIntent carries the handler's own label and icon from its ResolveInfo, so
				// the chooser shows the real app name instead of a generic one.
				intentList.add(new LabeledIntent(intent, packageName, ri
						.loadLabel(pm), ri.icon));
			}
		}
		LabeledIntent[] extraIntents = intentList
				.toArray(new LabeledIntent[intentList.size()]);
		chooserIntent1.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList
				.toArray(new Parcelable[] {}));
		mContext.startActivity(chooserIntent1);
	}

	/**
	 * Returns 1 if accepted and 0 otherwise. It rejects blank input, a space after the first
	 * character, fewer than 10 characters, a '+' past index 0, or any other non-digit. For
	 * example, "+919876543210" gives 1 and "98765 43210" gives 0.
	 */
	public int isGoodPhoneNumber(String phoneNo) {
		if (phoneNo.toString().trim().length() == 0) {
			return 0;
		} else if (phoneNo.toString().indexOf(' ') > 0) {
			return 0;
		} else if (phoneNo.toString().length() < 10) {
			// The length check counts every character, '+' included. "+123456789" has ten
			// characters and nine digits, so it passes this check and the loop.
			return 0;
		} else {
			int lengthOfTheString;
			lengthOfTheString = phoneNo.length();
			int plusCounter = 0;
			// Scans each character. A '+' is allowed only at index 0, and anything that is neither
			// a digit nor '+' returns 0.
			for (int i = 0; i < lengthOfTheString; i++) {
				char clickedChar = phoneNo.charAt(i);
				if (clickedChar == '+') {
					plusCounter++;
					if (i > 0) {
						return 0;
					}
				} else if ((clickedChar == ' ') && (i > 0)) {
					return 0;
				} else if (plusCounter > 1) {
					return 0;
				} else if (!((clickedChar >= '0') && (clickedChar <= '9')
						|| (clickedChar == '+'))) {
					return 0;
				}
			}
		}
		return 1;
	}

	/**
	 * Only the value 1 turns the face status on; every other integer, including 0 and negatives,
	 * turns it off.
	 */
	public void setFaceStatus(int set) {
		if (set == 1) {
			MyCallManagerSettings.m_nShowFaceStatus = true;

		} else {
			MyCallManagerSettings.m_nShowFaceStatus = false;
		}
	}

	public String getprovidername() {
		return "";
	}

	public boolean isConnectingToInternet() {
		return CommonFunctions.isConnectedToInternet();
	}

	/**
	 * Calls getSubscriptionDataFromServer and returns 1 whatever status that call produced.
	 */
	private int checkUserSubscription() {
		getSubscriptionDataFromServer();

		return 1;
	}

	public static SharedPreferences prefs;
	boolean floginstatus = false;
	/**
	 * Set to 1 only at the last step of appStarted, after the profile, subscription, call-log and
	 * sync requests have all been issued. getAppInitStatus returns this value.
	 */
	public int m_bAppInitialized = 0;// 0 for initialization
											// not complete and 1 for
											// completed
	static Timer m_appStatusRefreshtimer;
	/**
	 * cancelCallClockProfileActivatedCheckTimer cancels this timer and sets it to null, so a
	 * second cancel finds nothing to do.
	 */
	static Timer m_appCallClockTimer;
	static Timer m_profileRefreshtimer;
	/**
	 * isPromotionalVideoDownloaded re-checks the value 2 against the video file on disk. Other
	 * values are returned as stored.
	 */
	public static int m_videoDownloadStatus;

	/**
	 * Shared by every instance and every static helper. Many methods cast it to ACM or Activity to
	 * run dialogs and start activities, so it must hold an activity when those methods run.
	 */
	public static Context mContext;
	private String otp = "";
	/**
	 * Returned as is by isOSOldVersion. osVersionNumber is likewise returned as is by
	 * getOsVersion.
	 */
	public int isOldVersion = -1;
	public int osVersionNumber = 17;

	/**
	 * Turns the profile request's status into the app's convention. The codes -1, -2 and -4 and
	 * EC_APP_EXIT_ERROR are returned unchanged, and every other status, including 0, becomes 1.
	 */
	public static int getProfilesFromServer(boolean blnShowMSG, Context context) {

		int profileStatus = XMLInterface.xml3_request(blnShowMSG, context);
		if(profileStatus==-1)
		{
			return profileStatus;
		}
		else if ((profileStatus == ErrorCodes.EC_APP_EXIT_ERROR)) {
			// Uses the static mContext rather than the context parameter to mark the stored msisdn
			// as "error". ShowMessageToUser acts on that marker when the user presses OK.
			ApplicationUtil.getInstance().setmsisdn("error", mContext);

			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
			return profileStatus;
		}

		else if ((profileStatus == -2)|| (profileStatus == -4)) {
			return profileStatus;
		}
			
		
		return 1;
	}

	/**
	 * Shows one non-cancelable dialog at a time, with optional Yes, Cancel and Ok buttons, and
	 * always returns 1. The message is parsed with Html.fromHtml, so it may contain simple markup.
	 */
	public int showmyalert(final Context con, String title, String message,
			boolean isPositive, boolean isNegative, boolean isNeutral) {

		// A dialog already built or showing blocks this call, and the method returns 1 without
		// showing anything new. The alert field is only set back to null by the button handlers.
		if (alert != null) {
			return 1;

		}

		alert = new AlertDialog.Builder(con);
		alert.setCancelable(false);
		alert.setTitle("" + title);
		alert.setMessage(Html.fromHtml(message));

		if (isPositive) {
			alert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
		}

		if (isNegative) {
			alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							alert = null;
						}
					});
		}

		if (isNeutral) {
			alert.setNeutralButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							alert = null;
						}
					});
		}

		// The builder's listeners would close the dialog by themselves. Replacing them in onShow
		// lets each button decide when to dismiss and keeps the alert field in step with the
		// visible dialog.
		final AlertDialog alertDialog = alert.create();
		alertDialog
				.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dlg) {
						Button b = alertDialog
								.getButton(AlertDialog.BUTTON_POSITIVE);
						Button b1 = alertDialog
								.getButton(AlertDialog.BUTTON_NEGATIVE);
						Button b3 = alertDialog
								.getButton(AlertDialog.BUTTON_NEUTRAL);

						// AlertDialog.getButton returns null for a button that was never added.
						// The three button listeners are set here without a null check.
						b1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Dismiss the alert when the user presses
								// cancel
								alertDialog.dismiss();
								alert = null;
							}
						});
						b3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Dismiss the alert when the user presses ok
								alertDialog.dismiss();
								alert = null;

							}
						});
						b.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Dismiss the alert and show a progress dialog
								alertDialog.dismiss();
								alert = null;
								// The Yes path runs an AsyncTask that shows a progress dialog on
								// mContext. doInBackground returns -1 at once, so onPostExecute
								// dismisses the progress dialog almost as soon as it appears.
								new AsyncTask<String, String, Integer>() {

									ProgressDialog pd;

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// Falls back to the default progress text when the
										// initialize message is an empty string.
										String urgData = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_APP_INITIALIZE
												.ordinal()];
										if (urgData.equals(""))
											urgData = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DEAFULT_MSG
													.ordinal()];
										pd = ProgressDialog.show(mContext, "",
												urgData, true);
										pd.setCancelable(false);
									}

									@Override
									protected Integer doInBackground(
											String... aurl) {
										return -1;
									}

									@Override
									protected void onPostExecute(Integer result) {
										super.onPostExecute(result);
										pd.dismiss();
									}
								}.execute();

							}
						});
					}

				});

		alertDialog.show();

		return 1;

	}

	/*
	 * handling promotional tube video download status
	 */
	public int isPromotionalVideoDownloaded() {
		// Only a stored 2 is checked against the file ACM_MOB.mp4 in appfileVideoPath. If the file
		// is missing, the status is lowered to 0 so the caller sees the video as not downloaded.
		if (m_videoDownloadStatus == 2) {
			File videoFile = new File(CommonFunctions.appfileVideoPath + "/ACM_MOB.mp4");
			if (videoFile.exists()) {
				m_videoDownloadStatus = 2;// downloaded
			} else {
				m_videoDownloadStatus = 0;// not downloaded
			}
		}

		return m_videoDownloadStatus;

	}

	/**
	 * Does nothing without an internet connection. Otherwise it posts to mContext's UI thread an
	 * intent that opens the video in the installed app if present, or in a browser if not. Any
	 * exception while posting is ignored.
	 */
	public void handlePromotionalTubeVideo() {

	
		if(isConnectingToInternet()){
			try {
				((ACM) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						// Launch video player
						if(isPackageExisted("com.google.android.youtube"))
						{
							// The app path starts the video with request code 13 and
							// FLAG_ACTIVITY_NEW_TASK. The browser path uses request code 130012.
							Intent videoIntent = new Intent("android.intent.action.VIEW", Uri
				                    .parse("vnd.youtube://aczQF9fJxzA"));
							videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							((ACM) mContext).startActivityForResult(videoIntent, 13);
						}
						else
						{
							Intent browserIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=aczQF9fJxzA"));
							((ACM) mContext).startActivityForResult(browserIntent, 130012); 
						}
						
					}
				});
			}
			catch (Exception ex) {

			}
		}
		

	}

	/**
	 * Scans every installed application and compares each package name exactly. It returns true on
	 * the first match and false after the full list.
	 */
	public boolean isPackageExisted(String targetPackage)
	{
		List<ApplicationInfo> packages;
		PackageManager pm;
		pm = mContext.getPackageManager();
		packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if(packageInfo.packageName.equals(targetPackage))return true;
		}

		return false;
	}
	/**
	 * ui_name and ui_no are static, so the last name and number set through any instance are
	 * shared by all of them.
	 */
	private static String ui_name,ui_no;
	public void setSelectedNameAndNumberFromAddressBook(String uiName,
			String uiNo) {
		ui_no = uiNo;
		ui_name = uiName;		
	}
	
	/**
	 * Adds a number to the block list from the UI. The local database is checked first, the server
	 * is asked only when that check returns 1, and the local table is updated only after the
	 * server reports 1. Messages go through ShowBMessageToUser, so mContext must be an ACM. The
	 * database calls also use mContext rather than the mContext1 argument.
	 */
	public static int addtoblklist(String selectedNo, String name,
			Context mContext1) {


		int dbValidNo = -1;
		if (selectedNo.equals("")) {
			return 0;
		}

		// Source 2 is passed to the database check. The code treats 1 as addable, -5 as already
		// blocked and -6 as already whitelisted, showing the matching warning for the last two.
		dbValidNo = DatabaseHelper.getInstance(mContext)
				.checkifNumberCanBeAddedToBlockList(selectedNo, name, 2);
		if ((dbValidNo == 1)) {

				int status = dbValidNo;

				try {
					String strName = name;
					if(strName ==null){
						strName = "";
					}
					// The name is sent only for a single number. A comma-separated batch such as
					// "111,222" is sent with an empty name. A null name is replaced by "" first.
					status = XMLInterface
							.xml9_request_addtoWhiteOrBlacklist(selectedNo, "BLACK",(selectedNo.split(",").length==1)?strName:"");			
									

				 } catch (Exception e) {
					 
				}

				if (status == 1) {
					

					{
						// The server's reply is reused as the user message. When the phone book
						// has a non-empty name for the number, every occurrence of the number in
						// the reply is replaced by that name.
						String serverMessage = XMLInterface.lastResponseMessage;

						String UImessage = serverMessage;
						String userName = MyCallManagerSettings.myPhoneBookAndCallLogs
								.getNameForThisNumber(selectedNo);
						if (userName != null) {
							if (!userName.equals("")) {
								UImessage = serverMessage.replace(selectedNo,
										userName);
							}

						}
						// The local block table is updated only after the server confirms, so the
						// device list follows the server's state.
						DatabaseHelper.getInstance(mContext)
								.addBLkNumber(selectedNo);

						ShowBMessageToUser(UImessage);

					}

				} else if ((status == -1)
						|| (status == -2)) {
					ShowBMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT
							.ordinal()]);
				}

				else if ((status == 0)) {
					ShowBMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
							.ordinal()]);
				}
			else if(status == ErrorCodes.EC_APP_EXIT_ERROR)
			{
				ApplicationUtil.getInstance().setmsisdn("error", mContext);

				ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
			}
				return status;

		} else if (dbValidNo == -5) {

			// The "<b>%s</b>" placeholder is filled with the name. A null, empty or "Unknown" name
			// falls back to the raw number.
			ShowBMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_BL_WARN_ALREADY_ADDED
					.ordinal()].replace("<b>%s</b>",
					((name != null && !name.equals("") && !name
							.equals("Unknown")) ? name : selectedNo)));

		} else if (dbValidNo == -6) {

			ShowBMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_BL_WARN_ALREADY_ADDED_IN_WL
					.ordinal()].replace("<b>%s</b>",
					((name != null && !name.equals("") && !name
							.equals("Unknown")) ? name : selectedNo)));

		}
		// Returns the database check's code when no server request was made. An empty number
		// returns 0 before any check.
		return dbValidNo;
	}
	/**
	 * Same flow as addtoblklist, but each result is sent with code 1 through sendMessageToActivity
	 * on mContext1. mContext1 must therefore be a ReminderActivity. It also handles an
	 * EC_APP_EXIT_ERROR coming straight from the database check.
	 */
	public static int addSelectedNumberToBlockListFromMissedCallService(
			String selectedNo, String name, Context mContext1) {

		int dbValidNo = -1;
		if (selectedNo.equals("")) {

			
			return 0;
		}

		// The database helper is still reached through the static mContext. mContext1 is used only
		// as the ReminderActivity that receives messages.
		dbValidNo = DatabaseHelper.getInstance(mContext)
				.checkifNumberCanBeAddedToBlockList(selectedNo, name, 2);

		if ((dbValidNo == 1)) {

				int status = dbValidNo;

				try {
					String strName = name;
					if(strName ==null){
						strName = "";
					}
					status = XMLInterface
							.xml9_request_addtoWhiteOrBlacklist(selectedNo, "BLACK",(selectedNo.split(",").length==1)?strName:"");			
									

				 } catch (Exception e) {
					 
				}

				if (status == 1) {
				

					{
						String serverMessage = XMLInterface.lastResponseMessage;

						String UImessage = serverMessage;
						String userName = MyCallManagerSettings.myPhoneBookAndCallLogs
								.getNameForThisNumber(selectedNo);
						if (userName != null) {
							if (!userName.equals("")) {
								UImessage = serverMessage.replace(selectedNo,
										userName);
							}

						}
						// The block number is stored locally before the activity is told,
						// mirroring the order used in addtoblklist.
						DatabaseHelper.getInstance(mContext)
								.addBLkNumber(selectedNo);

						((ReminderActivity) mContext1).sendMessageToActivity(1,
								UImessage);

					}

				} else if (status == -1
						|| (status == -2)) {
					((ReminderActivity) mContext1)
							.sendMessageToActivity(1,
									UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT
											.ordinal()]);
				} else if(status == ErrorCodes.EC_APP_EXIT_ERROR)
				{
					ApplicationUtil.getInstance().setmsisdn("error", mContext);

					ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
				}

				else if ((status == 0)) {
					((ReminderActivity) mContext1)
							.sendMessageToActivity(
									1,
									UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
											.ordinal()]);

				}
				return status;

		}

		else if (dbValidNo == -5) {

			String message = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_BL_WARN_ALREADY_ADDED
					.ordinal()].replace("<b>%s</b>",
					((name != null && !name.equals("") && !name
							.equals("Unknown")) ? name : selectedNo));
			((ReminderActivity) mContext1).sendMessageToActivity(1, message);
		} else if (dbValidNo == -6) {

			String message = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_BL_WARN_ALREADY_ADDED_IN_WL
					.ordinal()].replace("<b>%s</b>",
					((name != null && !name.equals("") && !name
							.equals("Unknown")) ? name : selectedNo));
			((ReminderActivity) mContext1).sendMessageToActivity(1, message);
		}
		else if(dbValidNo == ErrorCodes.EC_APP_EXIT_ERROR)
		{
			// An exit error from the database check is handled like one from the server: the
			// msisdn is marked "error" and the response message is shown.
			ApplicationUtil.getInstance().setmsisdn("error", mContext);

			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}
		

		return dbValidNo;
	}
	
	/**
	 * Runs changeProfileFromMissedCallService on a new thread and sends its result to the
	 * ReminderActivity with code 1. It skips the result "AUTH_FAIL", for which a dialog has
	 * already been raised. Every exception in the thread is swallowed.
	 */
	public static void startChangeProfileThread(final String name, final Context mContext2) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				
				try{
				String result = changeProfileFromMissedCallService(name, mContext2);
				if((!result.equals("AUTH_FAIL")))((ReminderActivity) mContext2).sendMessageToActivity(1, result);
				}catch(Exception e){}

			}

		};

		Thread myThread = new Thread(r);
		myThread.start();  
	}
	/**
	 * A thin wrapper so callers can start the background profile change without using the thread
	 * method by name.
	 */
	public static void changeProfileFromMissedCallServiceAsync(final String name, Context mContext2)
	{
		startChangeProfileThread(name, mContext2);
		
	}
	
	public static void refreshSubscriptionData1()
	{
		refreshSubscriptionDataThread();
	}
	
	/**
	 * On a new thread, requests the subscription data with argument 1. If the status is negative
	 * it tries once more with argument 2. It returns at once when the profile manager is not yet
	 * loaded, and exceptions are ignored.
	 */
	public static void refreshSubscriptionDataThread() {
		Runnable r = new Runnable() {

			@Override
			public void run() {

				try{
					if(MyCallManagerSettings.profileManager==null ) return ;
			int status = 	XMLInterface.xml1_request(1);
			if(status  < 0)
			{
				XMLInterface.xml1_request(2);
			}
				}catch(Exception e){}			
			}

		};

		Thread myThread = new Thread(r);
		myThread.start();  
	}

	/**
	 * Changes the active profile to the given name for a request coming through ReminderActivity,
	 * and returns the text to display. The default text "Please try again later." is returned
	 * whenever no branch sets another.
	 */
	public static String changeProfileFromMissedCallService(String name,
			Context mContext1) {

		String UIResult = "Please try again later.";


		// The saved Subscription is read before the request and written back unchanged at the end
		// of the loaded-profile path.
		Subscription mySubscription1 = ApplicationUtil.getInstance().getSavedObject(
				mContext);

		// With no profile manager loaded, the request is sent directly. It uses the msisdn from
		// the "ACM" preferences, a duration of "60", type "WHITE" and chargeable 0. The activity
		// gets code 2 with a wait message before the request and code 3 after it.
		if (MyCallManagerSettings.profileManager == null) {

			try
			{
			
			// getmynumb is given the stored "MSISDN" preference, with "" as the fallback when it
			// is absent.
			MyCallManagerSettings.m_myMSISDN =XMLInterface.getmynumb(mContext1.getSharedPreferences("ACM",0).getString("MSISDN", ""));

			((ReminderActivity) mContext1).sendMessageToActivity(2,
					"Processing Profile Change. Please Wait!");

			// Status 1 returns the server's reply text, EC_APP_EXIT_ERROR returns "AUTH_FAIL", and
			// every other status falls through to the default text.
			int status = XMLInterface.xml5_request(name, "60", "WHITE", 0,
					"SUGG_ACM_APP");
			((ReminderActivity) mContext1).sendMessageToActivity(3,
					"");

			if (status == 1) {
				UIResult = XMLInterface.lastResponseMessage;
				return UIResult;
			} else if(status == ErrorCodes.EC_APP_EXIT_ERROR) {
				ApplicationUtil.getInstance().setmsisdn("error", mContext);

				ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
				return "AUTH_FAIL";
			}
			
			}catch(Exception e){}

			return UIResult;
		}
		// Asking for the profile that is already active returns the already-set warning without
		// contacting the server.
		if (MyCallManagerSettings.profileManager.currentlyActiveProfileName.equals(name)) {
			return UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PROFILE_WARN_ALREADY_SET
					.ordinal()].replace("<b>%s</b>",
					MyCallManagerSettings.profileManager.currentlyActiveProfileName);
		}
		String result = "";
		String duration = "60";
	
		// The value returned by startProfileChangeRequestProcess is used as the profile id when
		// asking whether the profile is time based and chargeable.
		result = MyCallManagerSettings.startProfileChangeRequestProcess(0,
				name, duration);

		int isTimeBased = MyCallManagerSettings.profileManager
				.isProfileTimeBased(0, result);

		// A profile that is not time based is sent with an empty duration instead of "60".
		if (isTimeBased == 0) {
			duration = "";
		}

		int isChargeable = MyCallManagerSettings.profileManager
				.isProfileChargeable(0, result);

		// The status is mapped to a user text: 1 gives the server reply, -1 the timeout text, 0
		// the try-later text and -2 the no-internet text. EC_APP_EXIT_ERROR raises the session
		// dialog and leaves the default text.
		int status = XMLInterface.xml5_request(name, duration, "WHITE",
				isChargeable, "SUGG_ACM_APP");
		if (status == 1) {
			UIResult = XMLInterface.lastResponseMessage;

			String tempduration = duration;
			// On success the profile is set active for 60 minutes, or for 0 when it is not time
			// based.
			if (isTimeBased == 0) {
				tempduration = "0";
			}
			MyCallManagerSettings.profileManager
					.setMyActiveProfileBasedOnRealName(name,
							Integer.parseInt(tempduration));
		} else if (status == -1) {
			UIResult = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT
					.ordinal()];
		} else if (status == 0) {
			UIResult = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
					.ordinal()];
		} else if (status == -2) {
			UIResult = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
					.ordinal()];
		}
		else if(status == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}
	
		ApplicationUtil.getInstance()
				.saveObject(mySubscription1, mContext);
		return UIResult;
	}

	/**
	 * Downloads the terms text and removes every newline and tab, so it can be used as one line. A
	 * null or empty download returns "".
	 */
	public String getTC() {

		String tandc = XMLInterface.getConfigFilesFromServer("TNC.txt");

	

		if (tandc != null && !tandc.equals("")) {
			
	
			tandc =	tandc.replace("\n", "");
			tandc =	tandc.replace("\t", "");
			return tandc;

		}

		return "";
	}

	public int isOSOldVersion() {
		return isOldVersion;
	}

	public int getOsVersion() {
		return osVersionNumber;
	}

	// hides the soft keyboard
	public static void clearCache() {
		Activity a = (Activity) mContext;
		try {
			InputMethodManager inputManager = (InputMethodManager) a
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus. The resulting exception is
			// swallowed, so the call then does nothing.
			inputManager.hideSoftInputFromWindow(a.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the URL in the static ACM.urlToLoad field.
	 */
	public void loadUrl(String url) {
		ACM.urlToLoad = url;
	}

	// Check weather app is initialized or not
	// Returns 0 if not initialized or 1 if
	// initialized

	public int getAppInitStatus() {
		return m_bAppInitialized;
	}

	// Call this event when web page launches
	public int appStarted(int appVersion, Context context) {

			// Settings are initialized before the profile request, which relies on them. A -1 from
			// the profile request shows the timeout message but startup continues. A -2 shows the
			// no-internet message through endprog, which ends the process when OK is pressed.
			MyCallManagerSettings.initialize();
		// get profiles from server and handle server error
		int status = appInterface.getProfilesFromServer(false,context);

		if (status == -1) {
			ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT
					.ordinal()]);
		}
		
		if (status == -2) {
			// internet not detected

			endprog(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
					.ordinal()]);

			return status;
		}
		
		
		// check user subscription
		status = checkUserSubscription();

		if (status == -1) {
			ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT
					.ordinal()]);

			return status;
		}
		if (status == -2) {
			// internet not detected

			endprog(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
					.ordinal()]);

			return status;
		}

		if (status == -3) {
			endprog(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT
					.ordinal()]);

			return status;
		}
		// These final requests run only after the profile and subscription steps pass.
		// getAppVersion sends the "Version x" string, and the app is marked initialized only once
		// they are issued.
		XMLInterface.getcallogsdatafromserver(mContext,
				getAppVersion());
		ApplicationUtil.getInstance().setSynchAppVersion(
				getAppVersion(), mContext);
		XMLInterface
				.xml19_request(mContext);
		m_bAppInitialized = 1;
		return 1;
	}

	/**
	 * Safe to call repeatedly. The timer is cancelled and set to null, so later calls find null
	 * and return.
	 */
	public void cancelCallClockProfileActivatedCheckTimer() {
		if (m_appCallClockTimer != null) {
			m_appCallClockTimer.cancel();
			m_appCallClockTimer = null;
		}

		return;
	}

	// checks with server for any subscription changes
	public void checkServerForSubscriptionChanges1() {
		// Returns at once when another check is still running, which stops overlapping
		// subscription requests. The flag is set back to 0 after getSubscriptionDataFromServer
		// returns.
		if (checkingWithServerInProgress == 1)
			return;

		checkingWithServerInProgress = 1;

		int previousSubscriptionStatus = MyCallManagerSettings.m_isSubscribed;

		getSubscriptionDataFromServer();
		if (MyCallManagerSettings.profileManager != null) {
			String currentProfileName = MyCallManagerSettings.profileManager.currentlyActiveProfileName;
		}
		checkingWithServerInProgress = 0;

		return;
	}

	/**
	 * Prefixes the package's versionName with "Version ". If the package cannot be found it uses
	 * "1.5", giving "Version 1.5".
	 */
	public String getAppVersion() {
		String version = "";
		try {
			version = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "1.5";
		}
		return "Version " + version;
	}

	/**
	 * Same as getAppVersion(), but reads the package through the given context instead of the
	 * static mContext.
	 */
	public String getAppVersion(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "1.5";
		}
		return "Version " + version;
	}

	public int getSimIMSIStatus() {
		return CommonFunctions.getSimIMSIStatus();
	}

	public void termsAccepted(int accepted) {
		CommonFunctions.writeTermsAcceptedStatus(accepted);
	}

	/**
	 * Reads the stored terms status but always returns 1.
	 */
	public int istermsAccepted() {
		CommonFunctions.readTermsAcceptedStatus();
		return 1;
	}

	/**
	 * Shows a non-cancelable feedback box limited to 200 characters. On Send it posts the text in
	 * the background and reports the result in a dialog. Always returns 1.
	 */
	public static int sendFeedback(Activity a) {

		final AlertDialog.Builder alert = new AlertDialog.Builder(a);
		alert.setCancelable(false);
		alert.setTitle("Enter Feedback");
		alert.setMessage("We would love to hear your thoughts!");

		// The text box is created with the static mContext while the dialog uses activity a. Both
		// need to belong to the same screen for the view to display correctly.
		final EditText input1 = new EditText(mContext);

		input1.setLines(6);
		input1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.sqblack_border));
		input1.setPadding(30, 10, 10, 10);
		input1.scrollBy(20, 0);
		alert.setView(input1);
		input1.setGravity(Gravity.TOP);
		// LengthFilter caps typed input at 200 characters, matching the 200-character cut made
		// before sending.
		input1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });

		alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// These builder handlers do not run: the onShow listener replaces the button click
				// listeners. The field is reset to three spaces on every close path.
				input1.setText("   ");
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				input1.setText("   ");
				appInterface.clearCache();
			}
		});

	
		final AlertDialog alertDialog = alert.create();
		
		// The button listeners are replaced after the dialog is shown, so pressing Send on blank
		// input keeps the dialog open instead of closing it.
		alertDialog
				.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dlg) {
						Button b = alertDialog
								.getButton(AlertDialog.BUTTON_POSITIVE);
						Button b1 = alertDialog
								.getButton(AlertDialog.BUTTON_NEGATIVE);

						b1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Dismiss the alert when the user presses
								// cancel
								alertDialog.dismiss();
								appInterface.clearCache();
							}
						});

						b.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								
								// Three spaces trim to "", so after any reset a Send without
								// typing shows the blank-feedback warning and returns.
								String temp = input1.getText().toString();
								if (temp.trim().equals("")) {
									ShowMessageToUserOfFeed(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SETT_WARN_FEEDBACK_BLANK
											.ordinal()]);
									input1.setText("   ");
									return;
								}
								final String message;

								// Keeps at most the first 200 characters. For example, 250
								// characters of input are cut to 200.
								if (temp.length() > 200) {
									message = temp.substring(0, 200);
								} else {
									message = temp;
								}
								new AsyncTask<String, String, Integer>() {
									ProgressDialog pd;

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										String urgData = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_APP_INITIALIZE
												.ordinal()];
										if (urgData.equals(""))
											urgData = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DEAFULT_MSG
													.ordinal()];
										pd = ProgressDialog.show(mContext, "",
												urgData, true);
										pd.setCancelable(false);
									}

									@Override
									protected Integer doInBackground(
											String... aurl) {
										// Runs on the AsyncTask's worker thread. Its status is
										// handled in onPostExecute on the UI thread.
										int feedbackSent = XMLInterface
												.postSendFeeedback(message);
										return feedbackSent;
									}

									@Override
									protected void onPostExecute(
											Integer feedbackSent) {
										super.onPostExecute(feedbackSent);
										pd.dismiss();

										alertDialog.dismiss();
										// The feedback dialog is dismissed and the field reset to
										// three spaces before the result message is shown.
										input1.setText("   ");
										input1.scrollBy(12, 0);
										// 111 shows the SIM IMSI mismatch text, 1 the thanks text,
										// and EC_APP_EXIT_ERROR the session dialog. Every other
										// status shows the try-later text.
										if (feedbackSent ==111)
										appInterface
											.ShowMessageToUserOfFeed(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING
													.ordinal()]);
										else
										if (feedbackSent == 1)
											appInterface
													.ShowMessageToUserOfFeed(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SETT_THANKS_FOR_FEEDBACK
															.ordinal()]);
										else if(feedbackSent ==ErrorCodes.EC_APP_EXIT_ERROR)
										{
											ApplicationUtil.getInstance().setmsisdn("error", mContext);

											ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
										}
										
										
										else
											appInterface
													.ShowMessageToUserOfFeed(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
															.ordinal()]);

									}
								}.execute();

							}
						});
					}
				});
			
		alertDialog.show();
		
		
		
		return 1;
	}

	/**
	 * Ignores the marker text "SUBS_STATUS_RSP". For any other text it posts a plain OK dialog to
	 * the UI thread of the ACM in mContext.
	 */
	public static void ShowMessageToUserOfFeed(final String msg) {
		if (msg.equals("SUBS_STATUS_RSP")) {

			return;
		}
		((ACM) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Message");
				builder.setMessage(msg);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();

							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}
	public int appStartedForRestoreCase() 
	{
		return 1;
	}
	

	/**
	 * Sends the subscribe request and turns a failure status into XMLInterface.lastResponseMessage
	 * for the caller to display. It returns MyCallManagerSettings.m_isSubscribed rather than the
	 * request status.
	 */
	public int subscriptionNewClicked(final Context con) {
		int status = 1;
		status = XMLInterface.xml13_request();
		
		// 111, -1, -2, 0 and -3 each put a message into lastResponseMessage. -5 leaves it
		// unchanged, and -40 raises the session dialog.
		if(status ==111)
		{
			XMLInterface.lastResponseMessage  = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING.ordinal()];
		}
		else if ((status == -1)) {
			XMLInterface.lastResponseMessage = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT
					.ordinal()];
		} else if ((status == -2)) {
			XMLInterface.lastResponseMessage = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
					.ordinal()];
		} else if (status == 0) {
			XMLInterface.lastResponseMessage = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
					.ordinal()];
		} else if (status == -3) {
			XMLInterface.lastResponseMessage = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
					.ordinal()];
		} else if (status == -5) {
		} else if(status == -40){
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
			
		} else {
			// Every status not listed above counts as success, and the missed-call service is
			// switched on.
			MyCallManagerSettings.isMissedCallAlertEnabled = 1;

	
					ApplicationUtil.getInstance().setSetMissedCallService(true,
							mContext);
			

		}

		return MyCallManagerSettings.m_isSubscribed;
	}

	/**
	 * Sends the unsubscribe request. On success it returns every local setting to its default and
	 * returns m_isSubscribed, which is 0 after a success.
	 */
	public int subscriptionClicked() {

		// The custom profile recording mapping file is deleted before the request is sent,
		// whatever the request's outcome.
		CommonFunctions.deleteCustomProfileRecordingMappingFile();
		int status = 1;

		status = XMLInterface.xml14_request();

		if(status ==111)
		{
			ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING.ordinal()]);
		}
		else if(status == -40){
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}
		else if ((status == -1)) {
			ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT
					.ordinal()]);

		} else if ((status == -2)) {
			ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
					.ordinal()]);

		} else if (status == 0) {
			ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
					.ordinal()]);
		} else {

			// Every status not handled above is treated as success. The profile data is refreshed
			// first, then the server's message is shown, and the subscription and missed-call
			// flags are cleared and written to file.
			XMLInterface.freashProfileXML();
			
				ShowMessageToUser(XMLInterface.lastResponseMessage);
				
				MyCallManagerSettings.m_isSubscribed = 0;

				MyCallManagerSettings.isMissedCallAlertEnabled = 0;

				ApplicationUtil.getInstance().setSetMissedCallService(false,
						mContext);
				CommonFunctions.writeMissedCallAlertStatusToFile();

			// The active profile falls back to "General" with a duration of 0, both in the change
			// request and in the profile manager.
			MyCallManagerSettings
					.startProfileChangeRequestProcess(0, "General", "0");
			MyCallManagerSettings.profileManager
					.setMyActiveProfileBasedOnRealName("General", 0);

			
			// Clears the local block and white tables, then the call clock and custom profile
			// list, so no list from the old subscription stays on the device.
			DatabaseHelper.getInstance(mContext).clearDB();
			
			MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = 0;
			MyCallManagerSettings.myCallClock.clearMyCallClock();

			
			MyCallManagerSettings.profileManager.clearCustomProfileList();

			// reset all the cached data and local variables

			MyCallManagerSettings.isSendSMSAlertEnabled = 0;
			MyCallManagerSettings.isInternationalRoamingEnabled = 0;
			MyCallManagerSettings.isNotifacationEnabled = 0;
			
			
			// Any exception from removing files is ignored, so the reset above stands even if this
			// step fails.
			try
			{
			CommonFunctions.fileclean(mContext);
			}
			catch(Exception e)
			{
				
			}
			
		}

		return MyCallManagerSettings.m_isSubscribed;
	}

	
	/**
	 * Starts the tutorial for result with PICK_TUTORIAL, sliding in from the right.
	 */
	public void launchTutorial() {


			Intent intentTutorial = new Intent(mContext, Tutorial.class);

			((ACM) mContext).startActivityForResult(intentTutorial,
					PICK_TUTORIAL);
			((ACM) mContext).overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);

		
	}

	/**
	 * Requests the subscription data and returns its status unchanged. On -40 it waits for
	 * ForegroundCheckTask and then handles the session one of two ways depending on whether the
	 * app is in front.
	 */
	public int getSubscriptionDataFromServer() {
		int status = XMLInterface.xml1_request(1);
		
		if ((status == -40)) {

			boolean isAppForeground = false;
			try {
				// get() blocks the calling thread until the check finishes. If it is interrupted
				// or fails, isAppForeground stays false and the background branch runs.
				isAppForeground = new ForegroundCheckTask()
						.execute(mContext).get();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}
			if (ACMServerInterface.logging)
				Logger
						.addRecordToLog("appinterface getSubscriptionDataFromServer() EC_APP_EXIT_ERROR  isAppForeground"
								+ isAppForeground);
			
			// In the foreground the msisdn is marked "error" and a dialog is shown; its OK button
			// restarts MainActivity through ShowMessageToUser.
			if (isAppForeground) {
				ApplicationUtil.getInstance().setmsisdn("error", mContext);
				
				ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
			}else
			{
				// In the background the stored msisdn is cleared to "" with no dialog or restart.
				ApplicationUtil.getInstance().setmsisdn("", mContext);
			}
			
		}
		
		return status; 
	}

	public String getStandardProfilesList(int mode) {
		return MyCallManagerSettings.profileManager
				.getStandardProfilesList(mode);
	}

	/**
	 * Returns "" when the profile manager has not been created yet, because the
	 * NullPointerException is caught.
	 */
	public String getCustomProfilesList() {
		try {
			return MyCallManagerSettings.profileManager
					.getCustomProfilesList();
		} catch (NullPointerException e) {
			return "";
		}
	}

	/**
	 * Reads the saved profile map entry for the numeric id. Element 0 is the name, and elements 2
	 * and 3 are parsed as integers; the result is "name:a:b". An entry whose elements 2 and 3 are
	 * "1" and "0" gives "name:1:0".
	 */
	public String getStandardProfileDisplayNameForThisId(String profileId) {

		String profileName = "";
		
		Subscription mySubscription1 = ApplicationUtil.getInstance().getSavedObject(
				mContext);
		
		try
		{
		// The profile id is trimmed before parsing, so " 5 " finds key 5. If the name lookup
		// fails, the name stays "".
		profileName = mySubscription1.getProfilemap()
				.get(Integer.parseInt(profileId.trim())).get(0);
		}catch(Exception e){}

		int[] standardProfilesSettings = new int[2];
		standardProfilesSettings[0] = 0;
		standardProfilesSettings[1] = 0;

		standardProfilesSettings[0] = Integer.parseInt(mySubscription1
				.getProfilemap().get(
						Integer.parseInt(profileId.trim())).get(2)
				);
		standardProfilesSettings[1] = Integer.parseInt(mySubscription1
				.getProfilemap().get(
						Integer.parseInt(profileId.trim())).get(3)
				);

		return profileName + ":" + standardProfilesSettings[0] + ":"
				+ standardProfilesSettings[1];
	}

	/**
	 * Same request as sendChangeProfileRequest. The profile name sent to the server comes from the
	 * saved profile map for profileId, not from the profileName argument.
	 */
	public int sendChangeProfileRequestFromHome(int mode
	, String profileId, String profileName, int hh, int mm,
			Activity lastActivity) {

		int TimeBased = 0;
		String profileType = "WHITE";
		String repeatValue = "";

		int profileRequestResult = -1;

		if (profileName.equals("General") == true) {

			profileType = "BLACK";

		}

		int duration = 0;
		// The duration is sent in minutes. hh = 1 and mm = 30 give 90, sent as "90".
		duration = hh * 60 + mm;
		String time = Integer.toString(duration);
		
		
		// startProfileChangeRequestProcess is called with the full duration before the time-based
		// check. A profile that is not time based is then sent with an empty time.
		MyCallManagerSettings.startProfileChangeRequestProcess(mode,
				profileName, time);

		TimeBased = MyCallManagerSettings.profileManager
				.isProfileTimeBased(mode, profileId);

		if (TimeBased == 0) {
			time = "";
		}
		int isChargeable = MyCallManagerSettings.profileManager
				.isProfileChargeable(mode, profileId);

		// An unsubscribed user is sent as not chargeable. The "General" profile is always sent
		// with chargeable 1 and type "BLACK"; every other profile uses "WHITE".
		if (MyCallManagerSettings.m_isSubscribed == 0)
			isChargeable = 0;
		if (profileName.equals("General")) {

			isChargeable = 1;

		}
		Subscription mySubscription1 = ApplicationUtil.getInstance().getSavedObject(
				mContext);
		String tempName = "";
		try
		{
			// If the profile map has no entry for the id, the name stays "" and the request is
			// still sent with it.
			tempName = mySubscription1.getProfilemap()
					.get(Integer.parseInt(profileId.trim())).get(0);
		
		}catch(Exception e){}
	
		
		// EC_APP_EXIT_ERROR raises the session dialog. Every status, including failures, is
		// returned to the caller.
		profileRequestResult = XMLInterface.xml5_request(tempName, time,
				profileType, isChargeable, repeatValue);

		if (profileRequestResult == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}

		return profileRequestResult;
	}
	
	/**
	 * Same steps as sendChangeProfileRequestFromHome, without the activity parameter.
	 */
	public int sendChangeProfileRequest(int mode
	, String profileId, String profileName, int hh, int mm) {

		int TimeBased = 0;
		String profileType = "WHITE";
		String repeatValue = "";

		int profileRequestResult = -1;

		if (profileName.equals("General") == true) {

			profileType = "BLACK";

		}

		int duration = 0;
		duration = hh * 60 + mm;
		String time = Integer.toString(duration);

		MyCallManagerSettings.startProfileChangeRequestProcess(mode,
				profileName, time);

		TimeBased = MyCallManagerSettings.profileManager
				.isProfileTimeBased(mode, profileId);

		if (TimeBased == 0) {
			time = "";
		}
		int isChargeable = MyCallManagerSettings.profileManager
				.isProfileChargeable(mode, profileId);

		if (MyCallManagerSettings.m_isSubscribed == 0)
			isChargeable = 0;
		if (profileName.equals("General")) {

			isChargeable = 1;

		}
		Subscription mySubscription1 = ApplicationUtil.getInstance().getSavedObject(
				mContext);
		String tempName = "";
		try
		{
			tempName = mySubscription1.getProfilemap()
					.get(Integer.parseInt(profileId.trim())).get(0);
		
		}catch(Exception e){}
	
		
		profileRequestResult = XMLInterface.xml5_request(tempName, time,
				profileType, isChargeable, repeatValue);

		if (profileRequestResult == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}

		return profileRequestResult;
	}

	/**
	 * Sends the user's consent for a chargeable action. Mode 1 is a profile and uses xml28. Any
	 * other mode is a schedule and uses xml29. On status 1 the stored pending values are applied.
	 */
	public int sendChargeableProfileConsent(int mode /* 0-Schedule 1-Profile */
	, int consent
	) {
		int oprRequestResult = -1;
		Subscription mySubscription1 = new Subscription();
		mySubscription1 = ApplicationUtil.getInstance().getSavedObject(
				mContext);
		// Both consent requests carry MyCallManagerSettings.m_myMSISDN, which must be set before
		// this call.
		if (mode == 1) {
			oprRequestResult = XMLInterface.xml28_ProfCharg_Cfm(
					MyCallManagerSettings.m_myMSISDN, consent);
		}

		else {

			oprRequestResult = XMLInterface.xml29_MCC_ChargeCfm(
					MyCallManagerSettings.m_myMSISDN, consent);

		}

		// For a profile, the name and duration stored in MyCallManagerSettings before the consent
		// request are activated. The duration is trimmed and parsed, so " 30 " becomes 30.
		if (oprRequestResult == 1) {
			if (mode == 1) {
				String tempduration = MyCallManagerSettings.profileActiveDuration;

				MyCallManagerSettings.profileManager
						.setMyActiveProfileBasedOnRealName(
								MyCallManagerSettings.profileToBeActivated_Name,
								Integer.parseInt(tempduration.trim()));

			} else {

				// For a schedule, the values stored by addProfileScheduleToCallClock after its
				// status 1000 are added to the call clock and then cleared. A consent without that
				// earlier step has empty fields to parse.
				MyCallManagerSettings.myCallClock
						.addToMyCallClock(cc_temp_profileName, Integer
								.parseInt(cc_temp_fromhh.trim()), Integer
								.parseInt(cc_temp_frommm
										.trim()), Integer
								.parseInt(cc_temp_duration.trim()),
										schdate);
				cc_temp_profileName = "";
				cc_temp_fromhh = "";
				cc_temp_frommm = "";
				cc_temp_duration = "";
				schdate = "";

			}
		}

		else if (oprRequestResult == -40) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}

		// The Subscription read at the start is saved on every path, success or not.
		ApplicationUtil.getInstance()
				.saveObject(mySubscription1, mContext);

		return oprRequestResult;
	}

	/**
	 * AppConfigSettings stores the limit in seconds. A value of 30 is returned as 30000 ms.
	 */
	public int getMaxAudioRecordingDuration() {

		// to return in milliseconds
		return AppConfigSettings.APP_AUDIO_RECORDING_MAX_DURATION * 1000;
	}

	/**
	 * Stops any recording, deletes the last recording file if it exists, and clears the stored
	 * path. With an empty path the file check finds nothing, so it is safe to call when nothing
	 * was recorded.
	 */
	public void cancelCreateProfileAndAudioRecordingIfAny() {
		// Stop any ongoing audio recording
		CommonFunctions.stopAudioRecording();

		// Delete the last Audio recording file

		File cmFile = new File(lastVoiceRecordingFileNameForCustomProfile);
		if (cmFile.exists()) {
			cmFile.delete();
		}

		// reset the getLastVoice file name
		lastVoiceRecordingFileNameForCustomProfile = "";

	}

	/**
	 * Returns 1 if the name is already used by a standard profile (type 0) or, failing that, by a
	 * custom profile (type 1). Otherwise it returns 0. An exception in the lookup also gives 0.
	 */
	public int checkIfTheCustomProfileNameExists(String profileDisplayName) {
		// check if the any standard profile has same name
		String profileId = "";
		try {
			profileId = MyCallManagerSettings.profileManager
					.getProfileIdForGivenProfileName(0, profileDisplayName);
			
			if(profileId.equals(""))
			{
				profileId = MyCallManagerSettings.profileManager.getProfileIdForGivenProfileName(1,
					profileDisplayName);
			}
		} catch (Exception e) {
	
		}

		if (!profileId.equals("")) {
			return 1; // profile already exists
		}

		return 0;

	}

	/**
	 * Returns 0 for an empty name without contacting the server. Otherwise it returns the request
	 * status.
	 */
	public int createCustomProfile(String profileName, String onAudioMessage,
			String offAudioMessage) {

		if (profileName.equals(""))
			return 0;

		int retVal = XMLInterface.xml21_request(profileName,
				onAudioMessage, offAudioMessage);

		// On success the new profile is linked to lastVoiceRecordingFileNameForCustomProfile. The
		// recording must therefore be made before this call.
		if (retVal == 1) {
			CommonFunctions.saveCustomProfileAndAudioRecordingName(
					profileName,
					lastVoiceRecordingFileNameForCustomProfile);

		}

		else if (retVal == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}

		return retVal;
	}

	/*
	 * Delete custom profile
	 */
	public int deleteCustomProfile(String displayName, String deleteProfileId,
			Activity con) {

		// The name sent to the server comes from the saved profile map for the id. It stays ""
		// when the id is not in the map.
		String cntName = "";

		Subscription mySubscription1 = ApplicationUtil.getInstance().getSavedObject(
				mContext);
		try
		{
		cntName = mySubscription1.getProfilemap()
				.get(Integer.parseInt(deleteProfileId.trim())).get(0);
		}catch(Exception e){}

		// Only a status of 1 changes local data: the schedule file and both cached profile lists.
		// Other statuses leave them untouched.
		int ret = XMLInterface.xml24_request(cntName, deleteProfileId);

		if (ret == 1) {
			// If success --> get scheduled data -->
			// Update scheduled data
			String strRecurData = CommonFunctions
					.readalrmfile(con); // get the scheduled alerts!

			// Scheduled entries are stored as one string with "@@" after each entry.
			if (strRecurData.length() != 0) {

				String[] recurInfo = strRecurData.split("@@");

				StringBuilder strRefinedRecurData = new StringBuilder();

				// Entries are matched by substring. Deleting "Work" also drops an entry that
				// contains "Workout". Each kept entry is written back followed by "@@".
				for (int rIndex = 0; rIndex < recurInfo.length; rIndex++) {
					if (!recurInfo[rIndex].contains(displayName)) {

						strRefinedRecurData.append(recurInfo[rIndex]);
						strRefinedRecurData.append("@@");

					}
				}

				// The file is cleared before the filtered text is saved, so entries for the
				// deleted profile do not remain.
				CommonFunctions.fileclean(con);
				CommonFunctions.saveRepeat(strRefinedRecurData.toString(),
						con);
			}

			// delete from local cahced profile list
			try {
				// Each local removal has its own try, so a failure in one does not stop the other.
				XMLInterface.deleteCustomProfileId(displayName,
						deleteProfileId);
			} catch (Exception e) {

			}

			// delete from local profile manager
			try {
				MyCallManagerSettings.profileManager
						.deleteCustomProfileByName(displayName);
			} catch (Exception e) {

			}

		} else if (ret == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}

		return ret;
	}

	/**
	 * Sends the SMS alert switch to the server. Only on status 1 are the setting and the saved
	 * Subscription updated; "ENABLE" gives 1 and any other text gives 0.
	 */
	public int setSMSAlertStatus(String status) {
		String strTemp = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DB_SMSALERT_REQUEST_SENDING
				.ordinal()];
		strTemp.replace("%s", status);

		int alertForSMSStatus = XMLInterface
				.xml9_request_setSmsAlert(status);
		Subscription mySubscription1 = ApplicationUtil.getInstance().getSavedObject(
				mContext);
		if (alertForSMSStatus == 1) {

			if (status.equals("ENABLE")) {
				MyCallManagerSettings.isSendSMSAlertEnabled = 1;
				mySubscription1.setIsSendSMSAlertEnabled(1);

			} else {
				MyCallManagerSettings.isSendSMSAlertEnabled = 0;
				mySubscription1.setIsSendSMSAlertEnabled(0);

			}
			ApplicationUtil.getInstance()
					.saveObject(mySubscription1, mContext);
		} else if(alertForSMSStatus == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}
		return alertForSMSStatus;
	}

	public int getSMSAlertStatus() {
		return MyCallManagerSettings.isSendSMSAlertEnabled;
	}

	/**
	 * Sends the DND switch together with the current profile name and list mode. Only on status 1
	 * is the local flag changed: "DISABLE" gives 0 and any other text gives 1.
	 */
	public int setAirtelDNDStatus(String status) {

		String mode = "";
		// The mode is "BLACK" when the block list is active, checked first, and "WHITE" when only
		// the white list is active. It is "" when neither is active.
		if (MyCallManagerSettings.isMyBlockListActivated == 1) {
			mode = "BLACK";

		} else if (MyCallManagerSettings.isMyWhiteListActivated == 1) {
			mode = "WHITE";
		}

		int dncStatus = XMLInterface.xml9_request_DNCAlert(
				ApplicationUtil.getInstance().getCurrentProfileName(
						mContext), mode, status);
		if (dncStatus == 1) {
			ShowMessageToUser(XMLInterface.lastResponseMessage);

			if (status.equals("DISABLE")) {
				MyCallManagerSettings.isAirTelDNDEnabled = 0;
			} else {
				MyCallManagerSettings.isAirTelDNDEnabled = 1;
			}
		} else if ((dncStatus == -1)) {
			ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT
					.ordinal()]);
		} else if ((dncStatus == 0)) {
			ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
					.ordinal()]);
		}

		else if ((dncStatus == -2)) {
			ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
					.ordinal()]);
		}
		else if(dncStatus == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}

		return dncStatus;
	}

	public int getAirtelDNDStatus() {
		return MyCallManagerSettings.isAirTelDNDEnabled;
	}

	/**
	 * Sends the blocked-calls SMS alert switch. On status 1 it stores it locally and in the saved
	 * Subscription; the status is trimmed, so " DISABLE" counts as DISABLE.
	 */
	public int setBlockedCallsSMSAlertStatus(String status) {

		Subscription mySubscription1 = ApplicationUtil.getInstance().getSavedObject(
				mContext);

		int blockedCallsSmsStatus = XMLInterface
				.xml9_request_blockedCallSmsAlert(status);
		if (blockedCallsSmsStatus == 1) {
			if ((status.trim().equals("DISABLE"))) {
				MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = 0;
				mySubscription1.setIsBlockedCallsSMSAlertEnabled(0);

			} else {
				MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = 1;
				mySubscription1.setIsBlockedCallsSMSAlertEnabled(1);

			}
			ApplicationUtil.getInstance()
					.saveObject(mySubscription1, mContext);
		} else if(blockedCallsSmsStatus == ErrorCodes.EC_APP_EXIT_ERROR) {

			
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}

		return blockedCallsSmsStatus;
	}

	public int getBlockedCallsSMSAlertStatus() {
		return MyCallManagerSettings.isBlockedCallsSMSAlertEnabled;
	}

	/**
	 * The local setting and the status file are updated before the server request, whatever the
	 * request returns. The method always returns 1.
	 */
	public int setMissedCallAlert(String status) {

		if (status.equals("ENABLE")) {
			MyCallManagerSettings.isMissedCallAlertEnabled = 1;
			ApplicationUtil.getInstance().setSetMissedCallService(true,
					mContext);

		} else {
			MyCallManagerSettings.isMissedCallAlertEnabled = 0;
			ApplicationUtil.getInstance().setSetMissedCallService(false,
					mContext);
		}
		CommonFunctions.writeMissedCallAlertStatusToFile();

		String strTemp = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DB_MCA_ALERT_REQUEST_SENDING
				.ordinal()];
		strTemp.replace("%s", status);

		// Only the server's reply or the session dialog is shown; other failures are not reported
		// to the user.
		int missedCallAletStatus = XMLInterface
				.xml9_request_missedCallAlert(status);

		if (missedCallAletStatus == 1) {

			ShowMessageToUser(XMLInterface.lastResponseMessage);

		}
		else if(missedCallAletStatus == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}

		return 1;
	}

	public int getMissedCallAlertStatus() {
		return MyCallManagerSettings.isMissedCallAlertEnabled;
	}

	/**
	 * Sends the international roaming switch. Only on status 1 is the flag saved, locally and in
	 * the Subscription, with "DISABLE" as the only off value.
	 */
	public int setAirtelIntRoamingStatus(String status) {

		String strTemp = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DB_INTL_ROAMING_REQUEST_SENDING
				.ordinal()];
		strTemp.replace("%s", status);

		int intlRoamingStatus = XMLInterface
				.xml9_request_IntlRoamingStatus(status);

		Subscription mySubscription1 = ApplicationUtil.getInstance().getSavedObject(
				mContext);
		if (intlRoamingStatus == 1) {

			if (status.equals("DISABLE")) {
				MyCallManagerSettings.isInternationalRoamingEnabled = 0;
				mySubscription1.setIsInternationalRoamingEnabled(0);

			} else {
				MyCallManagerSettings.isInternationalRoamingEnabled = 1;
				mySubscription1.setIsInternationalRoamingEnabled(1);

			}
			ApplicationUtil.getInstance()
					.saveObject(mySubscription1, mContext);
		}

		else if(intlRoamingStatus == ErrorCodes.EC_APP_EXIT_ERROR) {
			
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}

		return intlRoamingStatus;
	}
	/**
	 * Sends the notification switch. Only on status 1 is the flag saved, locally and in the
	 * Subscription, with "DISABLE" as the only off value.
	 */
	public int setAirtelNotificatStatus(String status) {

		String strTemp = "Processing %s Auto Notification Request. Please Wait.";
		strTemp.replace("%s", status);
		int notifyStatus = XMLInterface
				.xml91_request_NotificatStatus(status);

		Subscription mySubscription1 = ApplicationUtil.getInstance().getSavedObject(
				mContext);
		if (notifyStatus == 1) {

			if (status.equals("DISABLE")) {
				MyCallManagerSettings.isNotifacationEnabled = 0;
				mySubscription1.setIsNotificationAlertEnabled(0);

			} else {
				MyCallManagerSettings.isNotifacationEnabled = 1;
				mySubscription1.setIsNotificationAlertEnabled(1);

			}
			ApplicationUtil.getInstance()
					.saveObject(mySubscription1, mContext);
		}

		else if(notifyStatus == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}

		return notifyStatus;
	}
	
	/**
	 * Keeps the tips setting in memory and writes it to its file, so it survives a restart.
	 */
	public void setTipsStatus(int showTipsStatus) {
		MyCallManagerSettings.m_nShowTipsStatus = showTipsStatus;

		CommonFunctions.writeTipsStatusToFile();
	}
	
	public int getTipsStatus() {

		return MyCallManagerSettings.m_nShowTipsStatus;
	}
	public int getInternationalRoamingStatus() {
		return MyCallManagerSettings.isInternationalRoamingEnabled;
	}
	public int getNotifacationStatus() {
		return MyCallManagerSettings.isNotifacationEnabled;
	}

	public List<String> getMyBlackList() {

		return DatabaseHelper.getInstance(mContext).getAllBLKNums();
	}

	public List<String> getMyWhiteList() {
		return DatabaseHelper.getInstance(mContext).getAllWTNums();
	}
	/**
	 * Builds the recent-callers list from the "lastcallers" preference, where numbers are
	 * separated by ';'. Each entry becomes "name,number, " and entries are joined by ';'. Callers
	 * without a contact name are labelled "Unknown", for example "Home,100, ;Unknown,200, ".
	 */
	public String getIncomingCallsList() {

		String data = "";
		try {

			Subscription mySubscription2 = ApplicationUtil.getInstance().getSavedObject(
					mContext);

			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			// An unset preference gives "", which splits into one empty entry and is still run
			// through validNumber.
			String recentcallers = sp.getString("lastcallers", "");
			List<String> rInCallsList = Arrays.asList(recentcallers.split(";"));

			for (int c = 0; c < rInCallsList.size(); c++) {
				// Each stored number is normalized by the saved Subscription's validNumber before
				// the phone-book lookup.
				String cNumber = mySubscription2.validNumber(rInCallsList
						.get(c));
				String cntName = MyCallManagerSettings.myPhoneBookAndCallLogs
						.getNameForThisNumber(cNumber);

				if (cntName.length() == 0)
					cntName = "Unknown";

				// The separator goes before every entry except the first, so the string has no
				// leading ';'.
				if (c > 0)
					data += ";" + cntName + "," + cNumber + ", ";
				else
					data += cntName + "," + cNumber + ", ";
			}

			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public String getOutgoingCallsList() {
		return MyCallManagerSettings.myPhoneBookAndCallLogs
				.getOutgoingCallLogs();
	}

	public String getSMSSendersList() {
		return MyCallManagerSettings.myPhoneBookAndCallLogs
				.getSmsSenderLogs();
	}

	/**
	 * Removes the number from the server's block list. Only after status 1 is it removed from the
	 * local table. No message is shown except for the session error.
	 */
	public int removeFromblacklist(String number, String name) {
		int status = XMLInterface.xml9_request_delFromWhiteOrBlacklist(number,
				name, "BLACK");

		if (status == 1) {
			DatabaseHelper.getInstance(mContext).deleteBLKnum(number);
		}

		else if (status == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}
		
		return status;
	}

	/**
	 * Same removal as removeFromblacklist, but the server's reply or a matching error text is
	 * shown for each status.
	 */
	public int remblacklistlog(String number, String name) {
		int status = XMLInterface.xml9_request_delFromWhiteOrBlacklist(number, name,
				"BLACK");

		if (status == 1) {
			ShowMessageToUser(XMLInterface.lastResponseMessage);

			DatabaseHelper.getInstance(mContext).deleteBLKnum(number);

		} else if ((status == -2)) {
			ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
					.ordinal()]);
		} else if ((status == -1)) {
			ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT
					.ordinal()]);
		} else if (status == 0) {

			ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
					.ordinal()]);
		}
		else if(status == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}
		return status;
	}

	/**
	 * Removes the number from the white list on the server and, after status 1, from the local
	 * table. Other statuses are only returned.
	 */
	public int removeFromWhitelist(String number, String name) {
		int status = XMLInterface.xml9_request_delFromWhiteOrBlacklist(number,
				name, "WHITE");
		if (status == 1) {
			DatabaseHelper.getInstance(mContext).deleteWTnum(number);
		}


		return status;
	}

	/**
	 * Adds one number, or a comma-separated batch, to the block list. It is called once per item
	 * with its index. The local table is filled only when index equals lastIndex, from the numbers
	 * the server layer returns. A -77 result in XMLInterface.result77 overrides the returned
	 * status.
	 */
	public int addSelectedNumberToBlockList(Context context,
			String selectedNo, String name, int source, int index, int lastIndex) {
		if(name==null)name = "";
		int currentIndex = index;
		int lastListIndex = lastIndex;
		
		// Each character outside printable ASCII becomes a space, and then every space is removed.
		// "98 76 5" becomes "98765".
		selectedNo =  selectedNo.replaceAll("[^\\x20-\\x7e]", " ");
		selectedNo =  selectedNo.replaceAll(" ", "");
		

		// The database check takes the caller's source code. Only a result of 1 leads to a server
		// request; any other code is returned as is.
		int status = DatabaseHelper.getInstance(mContext)
				.checkifNumberCanBeAddedToBlockList(selectedNo, name, source);
		if ((status == 1)) {

			status = XMLInterface.xml9_request_addtoWhiteOrBlacklist(
					selectedNo, "BLACK",(selectedNo.split(",").length==1)?name:"");

			if (status == 1) {

				// The local table is filled once, at the last index. The numbers come from
				// XMLInterface.whiteListNumber, split on commas, and each is added to the block
				// table.
				if (currentIndex == lastListIndex) {
					String[] blacklistNumbersList = XMLInterface.whiteListNumber.split(",");
					
					for(int index1= 0;index1<blacklistNumbersList.length;index1++)
					{
						String userName ="";
						try
						{
						userName = MyCallManagerSettings.myPhoneBookAndCallLogs
								.getNameForThisNumber(blacklistNumbersList[index1]);
						}
						catch(Exception e){}

						DatabaseHelper.getInstance(mContext).addBLkNumber(
								blacklistNumbersList[index1]);
						
					}
								
				}

			} 
				else if(status == ErrorCodes.EC_APP_EXIT_ERROR) {
					ApplicationUtil.getInstance().setmsisdn("error", mContext);
					
					ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
				}
			

		} 
		// XMLInterface.result77 is checked even when no request was sent, so a -77 left from an
		// earlier call also replaces this status.
		if(XMLInterface.result77==-77)status = -77;
		return status;
	}

	public String getNameForThisNumber(String number) {
		return MyCallManagerSettings.myPhoneBookAndCallLogs
				.getNameForThisNumber(number);
	}

	/**
	 * White-list counterpart of addSelectedNumberToBlockList, with the same last-index fill and
	 * -77 override.
	 */
	public int addSelectedNumberToWhiteList(Context context,
			String selectedNo, String name, int source, int index, int lastIndex) {

		if(name == null)name ="";
		// The name is cleaned too, but only by turning non-printable characters into spaces. The
		// number additionally has all spaces removed.
		name = name.replaceAll("[^\\x20-\\x7e]", " ");
		selectedNo =  selectedNo.replaceAll("[^\\x20-\\x7e]", " ");
		selectedNo =  selectedNo.replaceAll(" ", "");

		int status = DatabaseHelper.getInstance(mContext)
				.checkifNumberCanBeAddedToWhiteList(selectedNo, name, source);

		if ((status == 1)) {
			int currentIndex = index;
			int lastListIndex = lastIndex;
				
			status = XMLInterface.xml9_request_addtoWhiteOrBlacklist(
					selectedNo, "WHITE",(selectedNo.split(",").length==1)?name:"");

			if (status == 1) {

				if (currentIndex == lastListIndex) {
					String[] whitelistNumbersList = XMLInterface.whiteListNumber.split(",");

					for(int index1= 0;index1 < whitelistNumbersList.length;index1++) {
						String userName = "";
						try {
							userName = MyCallManagerSettings.myPhoneBookAndCallLogs
								.getNameForThisNumber(whitelistNumbersList[index1]);
							
						} catch (Exception e) {
						
						}

						DatabaseHelper.getInstance(mContext).addWTNumber(
								whitelistNumbersList[index1]);
						
					}
					
				}

			} else if(status == ErrorCodes.EC_APP_EXIT_ERROR) {
				ApplicationUtil.getInstance().setmsisdn("error", mContext);
				
				ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
			}

		
		}

		if(XMLInterface.result77==-77)status = -77;
		return status;
	}

	public int getNumberOfBlockedNumbers() {

		return DatabaseHelper.getInstance(mContext).getAllBLKNums().size();
	}

	public int getNumberOfWhiteListedNumbers() {
		return DatabaseHelper.getInstance(mContext).getAllWTNums().size();
	}
	
	/**
	 * Returns null, not "", when the lookup throws, so callers must check for null.
	 */
	public String getProfileIdForThisProfile(int profileType, String profileName) {
		String profileId = null;
		try {
			profileId = MyCallManagerSettings.profileManager
					.getProfileIdForGivenProfileName(profileType, profileName);
		} catch (Exception e) {
			
		}

		return profileId;
	}

	public String getProfileNameAndOtherDetails() {
		int profileDuration = 0; // in minutes
		String profileActivatedTime = "NA";
		
		int isTimeBased = MyCallManagerSettings.profileManager
				.isCurrentlyActiveProfileTimeBased();
		if (isTimeBased == 1) {
			MyCallManagerSettings.profileManager.getTimeLeftForActiveProfile();

			Date myDate = new Date(System.currentTimeMillis());

			Date profileActiveDate = MyCallManagerSettings.profileManager.currentlyActiveProfileTimeForLeftDuration;

			// Elapsed time since activation in milliseconds, turned into whole minutes and
			// seconds. 75000 ms gives min = 1 and sec = 75.
			int diff = (int) (myDate.getTime() - profileActiveDate.getTime());
			int min = diff / (1000 * 60);
			int sec = diff / (1000);

			// A 60-minute profile activated 75 seconds ago leaves 60 − 1 = 59 minutes. Once 3600
			// seconds have passed, the check below sets it to 0.
			int remaining = MyCallManagerSettings.profileManager.currentlyActiveProfileDuration - min;
			// Once the full duration in seconds has passed, no time remains.
			if (sec >= (MyCallManagerSettings.profileManager.currentlyActiveProfileDuration * 60)) {
				remaining = 0;
			}

			profileDuration = remaining;
			if (MyCallManagerSettings.profileManager.currentlyActiveProfileTimeForLeftDuration != null) {
				profileActivatedTime = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm")
						.format(MyCallManagerSettings.profileManager.currentlyActiveProfileTimeForLeftDuration);
			}

		}
		// The name comes from ApplicationUtil's saved value, not from the profile manager, while
		// the type comes from the profile manager.
		return ApplicationUtil.getInstance().getCurrentProfileName(mContext) 
				+ "@@" + profileDuration + "@@" + profileActivatedTime + "@@"+ MyCallManagerSettings.profileManager.currentlyActiveProfileType;
	}

	public int getNumberOfRecordsInPhonebook() {

		return MyCallManagerSettings.myPhoneBookAndCallLogs
				.getNumberOfRecordsInPhonebook();
	}

	public String getNumberOfRecordsInPhonebookAndSim() {

		return MyCallManagerSettings.myPhoneBookAndCallLogs
				.getNumberOfRecordsInSimAndPhonebook();
	}

	public String getDetailsOfPhoneBookServerBackUp() {
		
		// return count of contacts backed up to server and also date/time
		// stamp of last backup
		// format -- noOfContactsInServerBackUp@dateTime
		String phoneBookServerBackUpDetails = "";
		// Returns "" when the backup date is null or empty, meaning no backup has been recorded.
		if (MyCallManagerSettings.serverBackUpDate == null)
			return phoneBookServerBackUpDetails;

		if (MyCallManagerSettings.serverBackUpDate.equals(""))
			return phoneBookServerBackUpDetails;

		phoneBookServerBackUpDetails = MyCallManagerSettings.cntOfContactsInServerBackUp
				+ "@" + MyCallManagerSettings.serverBackUpDate;
		return phoneBookServerBackUpDetails;

	}

	public String getDetailsOfPhoneBookServerBackUpAndAlsoReadAddressBook() {
		// The shared phone-book buffer is emptied before the read, so readAddressBook starts from
		// an empty buffer instead of adding to an old one.
		if (MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookStr
				.length() > 0)
			MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookStr
					.delete(0,
							MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookStr
									.length());

		MyCallManagerSettings.myPhoneBookAndCallLogs.readAddressBook(1);
		return getDetailsOfPhoneBookServerBackUp();
	}

	/**
	 * Empties the shared phone-book buffer, then returns the backed-up contact count as text, or
	 * "" when no backup date is recorded.
	 */
	public String getPhoneBookServerBackUpCountForOld() {

		if (MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookStr
				.length() > 0)
			MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookStr
					.delete(0,
							MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookStr
									.length());

		// return count of contacts backed up to server
		String phoneBookServerBackUpCount = "";
		if (MyCallManagerSettings.serverBackUpDate == null)
			return phoneBookServerBackUpCount;

		if (MyCallManagerSettings.serverBackUpDate.equals(""))
			return phoneBookServerBackUpCount;

		phoneBookServerBackUpCount = Integer
				.toString(MyCallManagerSettings.cntOfContactsInServerBackUp);
		return phoneBookServerBackUpCount;
	}

	public String getPhoneBookServerBackUpDateForOld() {
		if (MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookStr
				.length() > 0)
			MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookStr
					.delete(0,
							MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookStr
									.length());
		// return date of the last server backup
		String phoneBookServerBackUpdate = "";
		if (MyCallManagerSettings.serverBackUpDate == null)
			return phoneBookServerBackUpdate;

		if (MyCallManagerSettings.serverBackUpDate.equals(""))
			return phoneBookServerBackUpdate;

		phoneBookServerBackUpdate = MyCallManagerSettings.serverBackUpDate;
		return phoneBookServerBackUpdate;
	}

	public int takePhoneBookBackUp(String cntForceBackUp) {

		int resultStatus = -100; // -100 means contacts not available

		// Rebuilds the phone-book string and counts from the device before anything is compared or
		// sent.
		MyCallManagerSettings.myPhoneBookAndCallLogs.forceReadAddressBook();

		int totalCntsInPhoneBook = MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookContactCount
				+ MyCallManagerSettings.myPhoneBookAndCallLogs.mySimContactCount;

		String cntsGoodStr = "";

		if (totalCntsInPhoneBook > 0) {
			resultStatus = 1;

			// create goodstring
			cntsGoodStr = MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookStr
					.toString();

			// Removes the buffer's last character, so the string sent does not end with that
			// character.
			cntsGoodStr = cntsGoodStr.substring(0,
					(MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookStr
							.length() - 1));
			// Non-printable characters and the XML-special characters '&', '>' and '<' are turned
			// into spaces before the string is put into the request.
			cntsGoodStr = cntsGoodStr.replaceAll("[^\\x20-\\x7e]", " ");
			cntsGoodStr = cntsGoodStr.replaceAll("&",
					" ");
			cntsGoodStr = cntsGoodStr.replaceAll(">",
					" ");
			cntsGoodStr = cntsGoodStr.replaceAll("<",
					" ");

			// Without a forced backup ("0"), a string identical to the one last uploaded returns
			// 999 without contacting the server.
			if (cntForceBackUp.equalsIgnoreCase("0")) {

				Subscription mySubscription1 = ApplicationUtil.getInstance()
						.getSavedObject(mContext);

				if (mySubscription1.getCntsGoodStringInServer().equals(
						cntsGoodStr)) {
					resultStatus = 999;
					return resultStatus;
				}

			}

			// The SIM contact count is sent along with the total and the phone contact count.
			int cntsToBeSent = MyCallManagerSettings.myPhoneBookAndCallLogs.mySimContactCount;

			resultStatus = XMLInterface.xml10_backup_request(
					totalCntsInPhoneBook, cntsToBeSent,
					MyCallManagerSettings.myPhoneBookAndCallLogs.myPhoneBookContactCount,
					cntsGoodStr, cntForceBackUp);

			// The failure statuses 111, -1, EC_APP_EXIT_ERROR, -5, -2 and 0 are returned unchanged
			// and no backup details are stored.
			if (resultStatus == 111 || resultStatus == -1) {
				return resultStatus;
			} else if(resultStatus == ErrorCodes.EC_APP_EXIT_ERROR) {
				ApplicationUtil.getInstance().setmsisdn("error", mContext);
				
				ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
				return resultStatus;
			} else if (resultStatus == -5 || resultStatus == -2
					|| resultStatus == 0) {
				return resultStatus;
			} else {

				// On success a normal backup reports 999 and a forced one reports 1.
				if (cntForceBackUp.equalsIgnoreCase("0")) {
					resultStatus = 999;

				} else
					resultStatus = 1;

				MyCallManagerSettings.cntOfContactsInServerBackUp = totalCntsInPhoneBook;
				// server backUp date/time
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm");
				Date date = new Date(System.currentTimeMillis());
				// "kk" is the 1–24 hour field, so a backup just after midnight records hour 24
				// rather than 00.
				MyCallManagerSettings.serverBackUpDate = sdf.format(date);

				Subscription mySubscription1 = ApplicationUtil.getInstance()
						.getSavedObject(mContext);
				mySubscription1
						.setServerBackUpDate(MyCallManagerSettings.serverBackUpDate);
				// checksum check for phonebook-backup
				mySubscription1.setCntsGoodStringInServer(cntsGoodStr);
				mySubscription1
						.setCntOfContactsInServerBackUp(totalCntsInPhoneBook);
				// The saved string becomes the reference for the next non-forced comparison.
				ApplicationUtil.getInstance().saveObject(
						mySubscription1, mContext);

				return resultStatus;
			}

		}

		return resultStatus;
	}

	public String getLastServerMessage() {
		return XMLInterface.lastResponseMessage;
	}

	public String getPhoneBookRestoreStatus() {
		return restoreStatus;
	}

	public int isOTPbyPass() {
		return 0;
	}
	
	/**
	 * Summary text written by doPhoneBookRestore and returned by getPhoneBookRestoreStatus. It
	 * stays null until a restore succeeds.
	 */
	public String restoreStatus;

	/**
	 * Downloads the backed-up contacts and adds each one to the device, updating an existing
	 * contact when possible. On success it writes a summary to restoreStatus and returns 1.
	 */
	public int doPhoneBookRestore() {
		if(ACMServerInterface.logging)Logger.addRecordToLog("restore appinterface inside doPhoneBookRestore before request");
		int resultStatus = XMLInterface.xml11_request();
		if(ACMServerInterface.logging)Logger.addRecordToLog("restore appinterface inside doPhoneBookRestore after response");
		// These statuses return at once and restoreStatus keeps its old value.
		if (resultStatus == 111 || (resultStatus == -1)
				|| (resultStatus == -2)
				|| (resultStatus == 0) || (resultStatus == ErrorCodes.EC_APP_EXIT_ERROR) ||(resultStatus == -5)) {
			return resultStatus;
		} else if (XMLInterface.lastResponseMessage.equals("")) {
			// An empty reply with a success status is reported as -1.
			resultStatus = -1;
		} else {

			Set<String> restoredIds = new HashSet<String>();
			HashMap<String, String> idandAddMap = null;
			HashMap<String, Integer> idandCountNumberOnly = null;
			idandAddMap = new HashMap<String, String>();
			idandCountNumberOnly = new HashMap<String, Integer>();
			int contandCountNumber = 0;
			int contactsInserted = 0;
			UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_SETT_PHONE_RESTORE_RECORDS
					.ordinal()].replace("%s",
					XMLInterface.lastRequest_Result);

			// Entries are separated by ';'. Each one reads "name,number[,id[,type[,extra]]]", and
			// missing type and extra default to "Mobile" and "0".
			String[] arrPhoneBookEntries = XMLInterface.lastResponseMessage
					.split(";", XMLInterface.lastResponseMessage.length());
			if(ACMServerInterface.logging)Logger.addRecordToLog("restore appinterface inside doPhoneBookRestore before forrrrr loop");
			for (String aPhoneBookEntry : arrPhoneBookEntries) {
				// get IDs
				String[] arrTempPhoneBookRecord = aPhoneBookEntry.split(",",
						aPhoneBookEntry.length());
				String id = "";
				// if server doesnot send record id then create virtual id
				if (arrTempPhoneBookRecord.length < 3) {
					String cnName = arrTempPhoneBookRecord[0];
					// check if name exists
					if (idandCountNumberOnly.get(cnName) == null) {
						// Records without an id get a number per distinct name, counting from 1.
						// For "A,111;B,222;A,333" the ids are 1, 2 and 1, so both "A" numbers go
						// to one contact.
						contandCountNumber++;
						idandCountNumberOnly.put(cnName,
								contandCountNumber);
					}
					id = String
							.valueOf((idandCountNumberOnly.get(cnName)));

				} else {
					id = arrTempPhoneBookRecord[2];
				}
				Boolean exist= false;
				// A failed existence check leaves exist false, so the record goes on to the
				// update-or-insert path.
				try{exist =  Utils.contactExists(appInterface.mContext,arrTempPhoneBookRecord[1]);}catch(Exception e){}
				
				// A number already on the device is only remembered under its id. Later numbers
				// with the same id are then added to that existing contact.
				if (exist) {
					idandAddMap.put(id, arrTempPhoneBookRecord[1]);
				} else {

					try {
						// The contact is found through the first number stored for this id, and
						// the new number is added to it.
						if (idandAddMap.containsKey(id) == true) {
							// when the contact is already added and need to
							// update only
							String originalNO = idandAddMap.get(id);
							int persionid = CommonFunctions
									.getContactId(appInterface.mContext, originalNO);
							int rawpersonid = CommonFunctions
									.getRawContactId(appInterface.mContext, persionid);
							boolean inserted = CommonFunctions
									.rahulUpdate2Contacts(
											appInterface.mContext,
											rawpersonid,
											arrTempPhoneBookRecord[1],
											arrTempPhoneBookRecord.length>3?arrTempPhoneBookRecord[3]:"Mobile",
													arrTempPhoneBookRecord[0],arrTempPhoneBookRecord.length>4?arrTempPhoneBookRecord[4]:"0");
							if (inserted)
								restoredIds.add(id);

						} else {
							// if name already exists on device then update
							// that contact, otherwise insert a new one
							int rawContactInsertIndex = Utils
									.getRawContactIdByName(
											appInterface.mContext,
											arrTempPhoneBookRecord[0]);
							boolean inserted = false;

							// If the device already has a contact with this name, the number is
							// added to it. Otherwise a new contact is inserted, and only inserts
							// raise contactsInserted.
							if (rawContactInsertIndex != -1) {
								inserted = CommonFunctions
										.rahulUpdate2Contacts(
												appInterface.mContext,
												rawContactInsertIndex,
												arrTempPhoneBookRecord[1],
												arrTempPhoneBookRecord.length>3?arrTempPhoneBookRecord[3]:"Mobile",
														arrTempPhoneBookRecord[0],arrTempPhoneBookRecord.length>4?arrTempPhoneBookRecord[4]:"0");
										
								if (inserted)
									restoredIds.add(id);

							}
							
							else {
								String name = arrTempPhoneBookRecord[0];
								inserted = CommonFunctions.rahulInsert2Contacts(
										appInterface.mContext,
										name,
										arrTempPhoneBookRecord[1],
										arrTempPhoneBookRecord.length>3?arrTempPhoneBookRecord[3]:"Mobile",
												arrTempPhoneBookRecord.length>4?arrTempPhoneBookRecord[4]:"0");

								if (inserted) {

									idandAddMap.put(id,
											arrTempPhoneBookRecord[1]);
									restoredIds.add(id);
									contactsInserted++;
								}
							}

						}

					} catch (Exception ex) {
						Logger.addRecordToLog("execp: "+ex.getMessage());
					}
				}
			}

			// The server's total is read from lastRequest_Result. For a total of 10 with 4
			// inserts, 6 are reported as already in the contact book.
			int contactsRestored = Integer
					.parseInt(XMLInterface.lastRequest_Result.trim());
			int contactsRestoredExist = contactsRestored - contactsInserted;

			// "Contacts Restored" counts distinct ids that were updated or inserted, not records.
			// Two numbers for one contact count once.
			restoreStatus = "Total Contacts: "
					+ XMLInterface.lastRequest_Result + " Already In Contact"
					+ " Book: "
					+ contactsRestoredExist
					+ " Contacts Restored: "
					+ restoredIds.size();

			resultStatus = 1;

		}

		return resultStatus;

	}

	public String recordAudioMsgForNewCustomProfile(final int mode /*
																	 * 0-Stop recording
																	 * 1-Start recording
																	 */) {

		// Mode 1 starts recording and 0 stops it; any other mode does nothing. The current
		// recording path is returned in every case.
		if (mode == 1) {

			CommonFunctions.startAudioRecording();
		} else if (mode == 0) {

			CommonFunctions.stopAudioRecording();

		}

		return lastVoiceRecordingFileNameForCustomProfile;
	}

	/**
	 * Stops playback if a recording path is stored, then clears the path. The recording file stays
	 * on disk.
	 */
	public void deleteAudioRecFile(String fileName) {

		// Stop any play of last recorded file, if on going

		if (lastVoiceRecordingFileNameForCustomProfile != null
				&& !lastVoiceRecordingFileNameForCustomProfile
				.equals("")) {
			if (CommonFunctions.mMediaPlayer != null) {
				CommonFunctions.mMediaPlayer.stop();
				CommonFunctions.mMediaPlayer = null;
			}

		}

		lastVoiceRecordingFileNameForCustomProfile = "";

	}

	/**
	 * Looks up the recording for the profile and plays it with the given mode, returning the
	 * player's status. Returns 0 when no file name is found.
	 */
	public int playRecordedAMRFile(String profileName, String profileId,
			int mode
			, int profileType /* 0-Standard; 1-Custom */
	) {

		String recordingFileName = "";

		// just get the recording file name to play
		if (profileType == 0) {

			try {
				// Standard profiles store only a file name, so the ProfileIcons folder under
				// appfilepath is put in front of it.
				recordingFileName = CommonFunctions.appfilepath
						+ "/ACM/ProfileIcons/"
						+ MyCallManagerSettings.profileManager
								.getRecordingFileNameForThisProfile(profileName);

			} catch (Exception e) {
			}

		}

		if (profileType == 1) {
			try {
				// Custom profiles store the recording path as is, so nothing is added.
				recordingFileName = MyCallManagerSettings.profileManager
						.getRecordingFileNameForThisProfile(profileName);
			} catch (Exception e) {
			}
		}

		if (!recordingFileName.equals("")) {
			int resultStatus = CommonFunctions.playCurrentAudioRecording(
					mode, recordingFileName);
			return resultStatus;

		}

		return 0;

	}

	/**
	 * Plays the recording made for the profile being created, passing the player's status through.
	 */
	public int playLastRecordedAMRFile(int mode) {

		int resultStatus = CommonFunctions.playCurrentAudioRecording(mode,
				lastVoiceRecordingFileNameForCustomProfile);
		return resultStatus;

	}

	public int pauseresumeAudio(int mode1) {

		return CommonFunctions.pauseresumeAudio(mode1);

	}

	public int isAudioPlayCompleted() {
		return CommonFunctions.mPlayCompleted;
	}

	/**
	 * Returns the saved scheduled data and, as a side effect, rebuilds the in-memory call clock
	 * from it. The rebuild runs even when reading fails.
	 */
	public String getMyCallClock() {
		String allCallClockItems = "";

		try {
			Subscription mySubscriptionTemp = ApplicationUtil.getInstance()
					.getSavedObject(mContext);
			allCallClockItems = mySubscriptionTemp.getScheduledData();
			setCallClock();
		} catch (Exception e) {
			setCallClock();
			e.printStackTrace();
		}
		return allCallClockItems;
	}

	public void setCallClock() {
		try {
			// The call clock is cleared first, so rebuilding never duplicates entries.
			MyCallManagerSettings.myCallClock.clearMyCallClock();
			Subscription mySubscriptionTemp = ApplicationUtil.getInstance()
					.getSavedObject(mContext);
			String allCallClockItems = mySubscriptionTemp.getScheduledData();
			if (allCallClockItems.length() > 0) {
				String[] splitCallClockItems = allCallClockItems
						.split(";");
				for (String callClockItem : splitCallClockItems) {
					try {
						// Each item reads "name,hh[:mm],duration,date". An item that fails to
						// parse is skipped without stopping the rest.
						String[] callClockItemValues = callClockItem
								.split(",");
						String pName = callClockItemValues[0];
						String fDate = callClockItemValues[1];
						String duration1 = callClockItemValues[2];
						String rDate = callClockItemValues[3];
						String[] fDateParts = fDate.split(":");

						int cc_fromhh = Integer.parseInt(fDateParts[0]);
						int cc_frommm = 0;
						// The minutes are optional: "22" gives hour 22 and minute 0.
						if (fDateParts.length == 2)
							cc_frommm = Integer.parseInt(fDateParts[1]);

						int duration = Integer.parseInt(duration1);

						MyCallManagerSettings.myCallClock
								.addToMyCallClock(pName, cc_fromhh, cc_frommm,
										duration, rDate);
					} catch (Exception e) {

					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int deleteProfileScheduleFromCallClock(String profileName,
			String hh, String mm, String repeatDate, String repeatDays) {
		// Make a call to server
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		
		// Trimmed inputs are joined without padding, so hh "9" and mm "5" are sent as "9:5".
		String scheduledTime = hh.trim() + ":" + mm.trim();

		int cancelscheduleprofileStatus = XMLInterface
				.xml15_request(repeatDate, scheduledTime);

		// The local call clock loses the entry only after the server confirms. Bad hour or minute
		// text then skips the local removal.
		if (cancelscheduleprofileStatus == 1) {

			try {

				int callClockHour = Integer.parseInt(hh.trim(), 10);
				int callClockMins = Integer.parseInt(mm.trim(), 10);

				MyCallManagerSettings.myCallClock.deleteFromMyCallClock(
						profileName, callClockHour, callClockMins,
						repeatDate, repeatDays);

			} catch (NumberFormatException e) {

			}

		} else if (cancelscheduleprofileStatus == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}

		return cancelscheduleprofileStatus;
	}

	public String getAlreadyScheduledProfileInCallClock() {

		return alreadyScheduledProfileFortheChosenTime;
	}

	private String alreadyScheduledProfileFortheChosenTime = "";

	/**
	 * Checks the new schedule against the saved ones. If allowed, it sends it and adds it to the
	 * call clock when the server confirms a one-time schedule. It returns -51 when isAllowed
	 * rejects it. Otherwise it returns the server status, 1000 meaning a consent is needed.
	 */
	public int addProfileScheduleToCallClock(Activity lastActivity,
			String selectedDuration, int selectedDurationunit,
			String profileName, String hh, String mm, String strDuration,
			String dateStAr, String strRecur) {

		String cc_fromtime = hh + ":" + mm;

		// Builds the record in the format isAllowed reads. "Night", "9", "5", "60" and recurrence
		// "Mon,Tue" give "Night,9:5,60,<date>,Mon:Tue".
		String cc_selectedProfile = profileName + "," + cc_fromtime + ","
				+ strDuration + "," + dateStAr + ","
				+ strRecur.replaceAll(",", ":");

		Subscription mySubscription1 = ApplicationUtil.getInstance().getSavedObject(
				lastActivity);

		int callClockStatus = -51;

		if (isAllowed(cc_selectedProfile,
				mySubscription1.getScheduledData(), lastActivity)) {

		// "General" is scheduled as "BLACK"; every other profile is "WHITE".
		String mode = "";// schdule mode
		if (profileName.equals("General") == true) {
			mode = "BLACK";
		} else
			mode = "WHITE";

		
		// Stored before the request so a later consent step can use the same date.
		schdate = dateStAr.trim();

		String tempfromhh = hh;
		String tempfrommm = mm;

		// Single-digit hours and minutes are zero-padded for the server: "9" and "5" become
		// "09:05".
		if (tempfromhh.length() == 1)
			tempfromhh = "0" + tempfromhh;
		if (tempfrommm.length() == 1)
			tempfrommm = "0" + tempfrommm;


		callClockStatus = XMLInterface.xml7_request(
				Integer.parseInt(selectedDuration.trim()), profileName,
				strDuration, mode, "NO", "Yes", dateStAr, tempfromhh
						+ ":" + tempfrommm, strRecur);

		if (callClockStatus == 1) {
			// A selectedDuration of 1 marks a one-time schedule. Only that kind is added to the
			// local call clock here.
			if (Integer.parseInt(selectedDuration.trim()) == 1) {

				MyCallManagerSettings.myCallClock.addToMyCallClock(
						profileName,
						Integer.parseInt(hh.trim()), Integer
								.parseInt(mm.trim()), Integer
								.parseInt(strDuration.trim()),
						schdate);

			} // ADDIND TO CALL CLOCK IF ONCE

		} // success

		else if ((callClockStatus == 1000)) { // chargeable profile, wait for
												// the user's consent

			cc_temp_profileName = profileName;
			// The schedule waits in these fields until sendChargeableProfileConsent runs in mode
			// 0.
			cc_temp_fromhh = hh;
			cc_temp_frommm = mm;
			cc_temp_duration = strDuration;

		}
		else if(callClockStatus == ErrorCodes.EC_APP_EXIT_ERROR) {
			ApplicationUtil.getInstance().setmsisdn("error", mContext);
			
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}
	
		} else {
			// Rejected schedules return -51 without contacting the server.
			callClockStatus = -51;
		}

		return callClockStatus;

	}
	
	/**
	 * Parses the trimmed hour, minute and duration and asks the call clock for any clashing entry.
	 * Text that is not a number throws NumberFormatException to the caller.
	 */
	public String checkIfAnotherProfileScheduledFromThisTime(String profileName,
			String hhu, String mmu, String profileDuration, String date) {
		int cc_checkFromHour = Integer.parseInt(hhu.trim());
		int cc_checkFromMin = Integer.parseInt(mmu.trim());
		int cc_checkForDuration = Integer.parseInt(profileDuration.trim());

		String alreadyScheduledDetails = MyCallManagerSettings.myCallClock
				.checkIfAnotherProfileScheduledFromThisTime(cc_checkFromHour,
						cc_checkFromMin, cc_checkForDuration, date);

		return alreadyScheduledDetails;
	}

	public int getNumberOfProfilesIncallClock() {
		return MyCallManagerSettings.myCallClock.numberOfProfilesInCallClock();
	}

	public String getFAQToShow() {
		String faqFileName = "FAQ.txt";

		return CommonFunctions.readFile(faqFileName);
	}

	/**
	 * The index is not bounds-checked; a value outside the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getUserMessageToShow(int indexOfMessage) {
		
		return UserMessages.m_arrUserMessages[indexOfMessage];
		
	}

	public int getAndroidSDKLevel() {

		return Build.VERSION.SDK_INT;
	}

	// contains a %s for index
	public String getUserMessageToShowWithReplacement(
			String strStringWithReplacementContent, String valueToReplace) {

		// Replaces every "%s", not just the first. "Add %s?" with "100" gives "Add 100?".
		return strStringWithReplacementContent.replace("%s", valueToReplace);
	}

	public String getTipMessageToShow(int indexOfMessage) {
		return UserMessages.m_arrTips[indexOfMessage];
	}

	/**
	 * Downloads a ".png" icon and a ".m4a" audio file for each comma-separated name.
	 * "Meeting,Night" gives Meeting.png, Meeting.m4a, Night.png and Night.m4a. Returns 1 once any
	 * audio download returns without throwing, and -1 otherwise.
	 */
	public int downloadIcoAudio(String downloadItems, Context mContext) {

		int retVal = -1;

		try {
			// split items say profiles (eg: Meeting,Night) to download
			String[] arrItems = downloadItems.trim().split(",");

			// iterate over the items list
			for (int indexItems = 0; indexItems < arrItems.length; indexItems++) {
				String itemName = arrItems[indexItems];

				try {
					// Download the icon file
					String strTempFileNameIco = itemName.trim() + ".png";

					File localFileIcon = new File(CommonFunctions.appfilepath,
							"ACM/ProfileIcons/" + strTempFileNameIco);

					// Uses the mContext parameter, which hides the static field of the same name
					// inside this method.
					ACMServerInterface.getProfileImageFromServer(
							strTempFileNameIco, mContext);

				} catch (Exception e) {

				}

				try {
					// Download the audio file
					String strTempFileName = itemName.trim() + ".m4a";

					File localFile = new File(CommonFunctions.appfilepath, "ACM/ProfileIcons/"
							+ strTempFileName);

					ACMServerInterface.getProfileAudioFromServer(strTempFileName);

					// Only the audio step sets the result, so icon failures alone do not change
					// the return value.
					retVal = 1;

				} catch (Exception e) {

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Shows the dialog on the static mContext's UI thread; the context argument is not used.
	 */
	public void ShowMessageToUserNew(final String msg, Context context) {
		if (msg.equals("SUBS_STATUS_RSP")) {

			return;
		}
		((ACM) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Message");
				builder.setMessage(msg);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();

							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}
	
	/**
	 * The dialog every EC_APP_EXIT_ERROR path ends in. When OK is pressed and the stored msisdn is
	 * "error", the marker is cleared, MainActivity is restarted with CLEAR_TOP, and the current
	 * ACM finishes.
	 */
	public static void ShowMessageToUser( final String msg) {
		if (msg.equals("SUBS_STATUS_RSP")) {

			return;
		}
		((ACM) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Message");
				builder.setMessage(msg);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();

								// Clearing the marker before the restart means the next normal
								// message does not trigger another restart.
								if(ApplicationUtil.getInstance().getmsisdn(mContext).equals("error"))
								{
									ApplicationUtil.getInstance().setmsisdn("", mContext);
									
									
										mContext.startActivity(new Intent((ACM)mContext,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
										
									((ACM)mContext).finish();
								}
								
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}
	/**
	 * Same dialog as ShowMessageToUser but without the msisdn check, so pressing OK never restarts
	 * the app.
	 */
	public static void ShowBMessageToUser( final String msg) {
		if (msg.equals("SUBS_STATUS_RSP")) {

			return;
		}
		((ACM) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Message");
				builder.setMessage(msg);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();

								
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}
	/**
	 * Builds and shows the dialog on the calling thread. The caller must therefore already be on
	 * mContext's UI thread.
	 */
	public void ShowMessageToUserotp( final String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Message");
		builder.setMessage(msg);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();

															
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	
	}
	/**
	 * Like ShowMessageToUserotp, but it ignores the "SUBS_STATUS_RSP" marker. It also shows on the
	 * calling thread.
	 */
	public void ShowMessagemsisdn( final String msg) {
		if (msg.equals("SUBS_STATUS_RSP")) {

			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Message");
		builder.setMessage(msg);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						

														
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	
	}
	
	/**
	 * Shows a final message titled "Call Manager". OK finishes the activity and then ends the
	 * whole process with System.exit(0).
	 */
	public void endprog( final String msg) {
		((Activity)mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Call Manager");
				builder.setMessage(msg);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								((Activity) mContext).finish();
								System.exit(0);
								
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}

	/**
	 * Saves the command id and source, then launches the phone-number picker on con's UI thread if
	 * no picker is open. It always returns "". The result arrives later under PICK_CONTACT.
	 */
	public String getAddressBookInHTML(final Context con, int commandIdentifier, int source) {
		identifier = commandIdentifier;
		from = source;

		// The gate is closed before posting. The catch reopens it only when posting fails; errors
		// thrown inside run() are not caught here.
		if (bAddressActivityFinished == true) {
			try {
				bAddressActivityFinished = false;
				((ACM) con).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent dbSatrtI = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
						dbSatrtI.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
						List<ResolveInfo> list = con
								.getPackageManager().queryIntentActivities(dbSatrtI, 0);
						// The picker starts only if some activity handles the phone-content pick
						// intent.
						if (list.size() > 0) {
							((ACM) con).startActivityForResult(dbSatrtI, PICK_CONTACT);

						}
						list.clear();
					}
				});
				return "";
			} catch (Exception e) {
				Static_ShowMessageToUser("Address book cannot be Launched", con);
				bAddressActivityFinished = true;
				return "";
			}
		}
		return "";

			
	}
	
	/**
	 * Same launch as the overload above, using the static mContext and leaving identifier and from
	 * unchanged.
	 */
	public String getAddressBookInHTML() {
		
		if (bAddressActivityFinished == true) {
			try {
				bAddressActivityFinished = false;
				((ACM) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent dbSatrtI = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
						dbSatrtI.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
						List<ResolveInfo> list = ((ACM) mContext)
								.getPackageManager().queryIntentActivities(dbSatrtI, 0);
						if (list.size() > 0) {
							((ACM) mContext).startActivityForResult(dbSatrtI, PICK_CONTACT);

						}
						list.clear();
					}
				});
				return "";
			} catch (Exception e) {
				ShowMessageToUser("Address book cannot be Launched");
				bAddressActivityFinished = true;
				return "";
			}
		}
		return "";
	}

	/**
	 * Offers Subscribe and Cancel. Subscribe calls opensubunsub on c, so c must be an ACM. The
	 * message is parsed as HTML.
	 */
	public static void Static_ShowUnsubsToUser(final String msg, final Activity c) {

		if (msg.equals("SUBS_STATUS_RSP")) {

			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle("Message");
		builder.setMessage(Html.fromHtml(msg));
		builder.setPositiveButton("Subscribe",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						((ACM) c).opensubunsub();

					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

					}
				});

		AlertDialog alert = builder.create();

		alert.show();

	}

	/**
	 * Builds the dialog on the calling thread with the given context. Any failure, such as a
	 * context that cannot show windows, is swallowed.
	 */
	public static void Static_ShowMessageToUser(final String msg, Context c) {

		if (msg.equals("SUBS_STATUS_RSP")) {

			return;
		}

		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setTitle("Message");
			builder.setMessage(Html.fromHtml(msg));
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();

						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Posts to c's UI thread, so isAllowed may call it from any thread. The message is parsed as
	 * HTML.
	 */
	public static void Sschduler_Message(final String msg, final Activity c) {

		if (msg.equals("SUBS_STATUS_RSP")) {

			return;
		}
		c.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(c);
				builder.setTitle("Message");
				builder.setMessage(Html.fromHtml(msg));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();

							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * A blank number shows the no-number message and stops. Otherwise it shows a confirmation, for
	 * the white list when identifier is 1 and for the block list in any other case.
	 */
	public void showaddnumpopup(String no, int identifier, String name,
			Context con) {
		String msg = "", temp = "", temp2 = "";

		if (no.trim().length() == 0) {
			msg = getUserMessageToShow(USR_MSG_TYPE.ENM_BWL_CALL_LOG_NO_NUM_SELECTED
					.ordinal());
			blacklstMessageToUser(msg, con, "Message");
			return;
		}

		if (identifier == 1) {
			temp = getUserMessageToShow(USR_MSG_TYPE.ENM_WL_CFM_ADD.ordinal());
		} else {
			temp = getUserMessageToShow(USR_MSG_TYPE.ENM_BL_CFM_ADD.ordinal());
		}
		
		// Uses the name unless it is blank or "Unknown" in any letter case; then it uses the
		// number.
		if (name.trim().length() != 0&&!name.trim().equalsIgnoreCase("Unknown")) {
			msg = temp.replace("%s", name);
			temp2 = name;
		} else {
			msg = temp.replace("%s", no);
			temp2 = no;
		}

		// This second pass replaces any "%s" still left after the first replacement.
		msg = getUserMessageToShowWithReplacement(msg, temp2);
		
		
		blacklstMessageToUser(msg, con,"Confirmation");
	}

	/**
	 * Both buttons only close the dialog; neither one adds the number to a list.
	 */
	public static void blacklstMessageToUser( String msg, Context con, String title){

		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setTitle("" + title);
		builder.setMessage(Html.fromHtml(msg));
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();

					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void setTimerForProfileExpiryCheck(int i) {
	}

	public void trackevent(String category,long value)
	{
	}
}
