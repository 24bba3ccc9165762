/*
 * Tracks phone call state from system broadcasts and, once a call ends, decides whether to read
 * the newest call-log row and start a follow-up screen. Ringing, answering and outgoing-call
 * events are stored as boolean flags in the "Start" preferences (ring, callReceived, isRinged,
 * isOutgoin), and the idle event reads those flags back to tell an unanswered incoming call from
 * other calls. When a call ends and the saved subscription status is 1, either a delayed Notifier
 * prompt is shown (when Myapplication.isMissedViewVisible is set) or readCallog runs on a
 * background thread after a 2 s pause. readCallog keeps per-number counts in the shared static
 * Subscription and starts Notifier or ReminderActivity according to the call type. The SMS and
 * contact helpers at the end scan messages and contacts for numbers and names.
 */
package com.cytebex.acm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cytebex.activities.Notifier;
import com.cytebex.activities.ReminderActivity;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Subscription;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyBroadCastReceiver extends BroadcastReceiver {
    String outphNum;
    SharedPreferences preferences;
    /**
     * Static, so the last value is shared by every receiver instance; it is overwritten from
     * preferences before each use.
     */
    static boolean callReceived;
    static String previousState;
    boolean ring = false;
    /**
     * Keyed by phone number, so a second ring from the same number replaces the earlier entry; it
     * is created together with lock on the first state broadcast, and writes are guarded by lock.
     */
    static HashMap<String, callerDetails> callerList;
    static Context forHandler;
    static String callerPhoneNumber = "";
    static boolean isOutgoin;
    private static Object lock;
    /**
     * Shared store of per-number counts that readCallog reads and updates; created when the class
     * loads.
     */
    public static Subscription ssb = new Subscription();
    static Date lastMissedCallhandledAt;
    static String lastMissedCallNumberHandled = "";
    Context mContext;
    static String activitydate = "";
    static String activityCallerName = "";
    static String activityCallerNumber = "";
    static String currentprofile;
    /**
     * Subscription status read on the idle event; it stays -1 when loading the saved subscription
     * fails, so neither the delayed prompt nor the call-log read happens.
     */
    int newsubscribstatus = -1;

    @Override
    public void onReceive(final Context context, Intent intent) {
        preferences = context.getSharedPreferences("Start", Context.MODE_PRIVATE);
        mContext = context;
        final boolean servicestarted = preferences.getBoolean("isStartService", true);
        ring = preferences.getBoolean("ring", false);
        SharedPreferences.Editor editor = null;
        // Falls back to "General" when the saved subscription cannot be loaded; the exception is
        // swallowed.
        currentprofile = "General";
        try {
            Subscription subscription = ApplicationUtil.getInstance().getSavedObject(context);
            currentprofile = subscription.getcurrentactiveProfileName();
        } catch (Exception e) {

        }

        // The outgoing-call broadcast only marks isOutgoin here; if it carries no EXTRA_STATE,
        // nothing below runs for it.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            preferences.getBoolean("isOutgoin", false);
            editor = preferences.edit();
            editor.putBoolean("isOutgoin", true);
            editor.commit();
        }

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        if (state != null) {

            // callerList and lock are created together, so lock is non-null whenever the map
            // exists.
            if (callerList == null) {
                callerList = new HashMap<String, callerDetails>();
                lock = new Object();
            }
            forHandler = context;

            // Ringing sets ring and isRinged to true and callCompleted-style flag callReceived to
            // false in one commit; the fields ring and callReceived keep the previously stored
            // values, not the new ones.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                ring = preferences.getBoolean("ring", false);
                editor = preferences.edit();
                editor.putBoolean("ring", true);
                callReceived = preferences.getBoolean("callReceived", false);
                editor.putBoolean("callReceived", false);
                callerPhoneNumber = intent.getExtras().getString("incoming_number");
                callerDetails newcaller = new callerDetails(callerPhoneNumber, TelephonyManager.EXTRA_STATE_RINGING);
                synchronized (lock) {
                    callerList.put(callerPhoneNumber, newcaller);
                }
                previousState = TelephonyManager.EXTRA_STATE_RINGING;
                editor.putBoolean("isRinged", true);
                editor.commit();
            }
            // Going off hook stores callReceived as true, which later stops the idle branch from
            // treating the call as unanswered.
            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                previousState = TelephonyManager.EXTRA_STATE_OFFHOOK;
                editor = preferences.edit();
                editor.putBoolean("callReceived", true);
                editor.commit();
                callerPhoneNumber = "";
            }
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                try {
                    Subscription cursubscription;
                    cursubscription = ApplicationUtil.getInstance().getSavedObject(context);
                    newsubscribstatus = cursubscription.getM_isSubscribed();
                } catch (Exception e) {

                }
                // Example: isMissedViewVisible true with status 1 takes the delayed prompt path;
                // any other combination goes to the background call-log check.
                if (Myapplication.isMissedViewVisible && newsubscribstatus == 1) {
                    // The 3 s wait is posted to the main looper, so onReceive returns at once.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The subscription is reloaded after the delay, so a profile change
                            // made during those 3 s is seen; the name and number come from the
                            // Myapplication statics.
                            Subscription cursubscription = ApplicationUtil.getInstance().getSavedObject(context);
                            currentprofile = cursubscription.getcurrentactiveProfileName();
                            Log.i("check", "Tooast has to show" + newsubscribstatus + " currentprofile " + currentprofile + "profileName" + currentprofile);
                            String name = Myapplication.calledName;
                            String number = Myapplication.calledNumber;
                            // Only a profile whose trimmed name is not "general" in any letter
                            // case gets the Notifier prompt with event outgoingp; the statics are
                            // reset either way.
                            if (!currentprofile.trim().equalsIgnoreCase("general")) {
                                Intent i = new Intent(context, Notifier.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("msg", "Add to white");
                                i.putExtra("event", "outgoingp");
                                i.putExtra("num", number);
                                i.putExtra("name", name);
                                context.startActivity(i);
                            }
                            // Clearing the flag sends the next idle event down the call-log path
                            // instead.
                            Myapplication.isMissedViewVisible = false;
                            Myapplication.calledName = "";
                            Myapplication.calledNumber = "";
                        }
                    }, 3000);
                } else {
                    // Runs the wait and the call-log query off the main thread; a result of -1
                    // means no log row was read.
                    new AsyncTask<String, String, Integer>() {

                        @Override
                        protected Integer doInBackground(String... strings) {
                            // Re-read here because the ringing and off-hook broadcasts store the
                            // flags in preferences. Example: ring true, callReceived false and
                            // status 1 means an incoming call ended without being answered.
                            ring = preferences.getBoolean("ring", false);
                            callReceived = preferences.getBoolean("callReceived", false);

                            int filterType = -1;
                            if (ring && !callReceived && newsubscribstatus == 1) {
                                try {
                                    // Waits 2 s before checking isRinged and reading the newest
                                    // call-log row; any exception from readCallog leaves
                                    // filterType at -1.
                                    Thread.sleep(2000);
                                    boolean isringed = preferences.getBoolean("isRinged", false);
                                    if (isringed) {
                                        filterType = readCallog(forHandler, servicestarted);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return filterType;
                        }

                        @Override
                        protected void onPostExecute(Integer integer) {
                            super.onPostExecute(integer);
                            // Only when no log row was read is a pending isOutgoin flag cleared; a
                            // returned call type leaves it as it is.
                            if (integer == -1) {
                                SharedPreferences pref = context.getSharedPreferences("Start", Context.MODE_PRIVATE);
                                boolean outgoing = pref.getBoolean("isOutgoin", false);

                                if (outgoing) {

                                    SharedPreferences.Editor editor1 = pref.edit();
                                    editor1.putBoolean("isOutgoin", false);
                                    editor1.commit();
                                }
                            }
                        }
                    }.execute();
                }
            }
        }
    }

    /**
     * Caller record stored in callerList with the number and the state at the time it was
     * recorded; the constructor does not assign name.
     */
    public class callerDetails {
        public String name;
        public String number;
        public String callStatus;

        public callerDetails(String number, String callStatus) {
            this.number = number;
            this.callStatus = callStatus;
        }
    }

    /**
     * Reads only the newest call-log row (sorted by DATE descending), acts on its type and returns
     * that type. Type 10, REJECTED_TYPE and INCOMING_TYPE share one counting scheme: a count of 0
     * records the number; otherwise, when the count is exactly 2, Notifier is started with event
     * reject, and the number is recorded again. MISSED_TYPE opens ReminderActivity instead; other
     * types only return.
     */
    public static int readCallog(Context context, boolean servicestarted) {
        String[] projection = new String[]{
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.CACHED_NAME};
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " desc");

        cursor.moveToFirst();
        SimpleDateFormat formater = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");

        cursor.moveToFirst();
        String callerNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
        // Drops the first character whenever the number contains a plus sign, e.g. "+15550100"
        // becomes "15550100"; the counts are kept under this stripped form.
        if (callerNumber.indexOf("+") >= 0) {
            callerNumber = callerNumber.substring(1);
        }
        int callType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
        String dateString = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
        String callerName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
        if (callerName == null)
            callerName = "";

        SharedPreferences.Editor pedit;

        switch (callType) {
            // Type 10 gets the same handling as REJECTED_TYPE below.
            case 10:

                int blockedcount = ssb.getRejectedcount(callerNumber);
                if (blockedcount == 0) {
                    ssb.setRejectedlist(callerNumber);
                } else {
                    // The prompt starts only when getRejectedcount returns exactly 2, not for any
                    // other nonzero count.
                    if (blockedcount == 2) {
                        Intent i = new Intent(context, Notifier.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("msg", "Add to white");
                        i.putExtra("event", "reject");
                        i.putExtra("num", callerNumber);

                        try {
                            i.putExtra("name", callerName);
                        } catch (NullPointerException e) {
                            i.putExtra("name", "");
                        }
                        context.startActivity(i);
                    }
                    ssb.setRejectedlist(callerNumber);
                }

                break;

            case CallLog.Calls.REJECTED_TYPE:
                int rejectcount = ssb.getRejectedcount(callerNumber);
                if (rejectcount == 0) {
                    ssb.setRejectedlist(callerNumber);
                } else {
                    if (rejectcount == 2) {
                        Intent i = new Intent(context, Notifier.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("msg", "Add to white");
                        i.putExtra("event", "reject");
                        i.putExtra("num", callerNumber);

                        try {
                            i.putExtra("name", callerName);
                        } catch (NullPointerException e) {
                            i.putExtra("name", "");
                        }
                        context.startActivity(i);
                    }
                    ssb.setRejectedlist(callerNumber);
                }

                break;
            case CallLog.Calls.INCOMING_TYPE:

                pedit = (context.getSharedPreferences("Start", Context.MODE_PRIVATE)).edit();
                int incomingcount = 0;
                // Unlike the two cases above, a failing count lookup is swallowed here and treated
                // as a count of 0.
                try {
                    incomingcount = ssb.getRejectedcount(callerNumber);
                } catch (Exception e) {
                }
                if (incomingcount == 0) {
                    ssb.setRejectedlist(callerNumber);
                } else {
                    if (incomingcount == 2) {
                        Intent i = new Intent(context, Notifier.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("msg", "Add to white");
                        i.putExtra("event", "reject");
                        i.putExtra("num", callerNumber);

                        try {
                            i.putExtra("name", callerName);
                        } catch (NullPointerException e) {
                            i.putExtra("name", "");
                        }
                        context.startActivity(i);
                    }
                    ssb.setRejectedlist(callerNumber);
                }

                // Clearing isRinged means a later idle event without a new ring skips readCallog.
                pedit.putBoolean("isRinged", false);
                pedit.commit();

                break;
            case CallLog.Calls.MISSED_TYPE:
                Intent reminder = new Intent(context, ReminderActivity.class);
                reminder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The reminder gets the raw number from the cursor, including any leading plus,
                // not the stripped callerNumber.
                reminder.putExtra("no", cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));
                reminder.putExtra("name", callerName);
                // DATE holds epoch milliseconds, formatted here as dd-MM-yyyy hh:mm:ss.
                reminder.putExtra("date", formater.format(new Date(Long.parseLong(dateString))));
                context.startActivity(reminder);
                break;
            default:
                break;
        }
        cursor.close();
        // The caller treats any value other than -1 as a row having been read.
        return callType;
    }


    public int readCallogs(Context context, String number, String profileName) {
        return 1;
    }

    public String readReceivedSMS(String phNum) {

        String result = "";

        try {
            Uri uriSms = Uri.parse("content://sms");
            Cursor cur = mContext.getContentResolver().query(uriSms, new String[]{"_id", "thread_id", "address", "person", "date", "body", "type"},
                    null, null, "date DESC");
            cur.moveToFirst();
            String[] columnNames = {"address", "person", "date", "body", "type"};
            int messageCount = cur.getCount();
            String addressnName = "";
            String tempValue = "";
            try {
                if (messageCount > 0) {
                    messageCount = cur.getCount();
                    try {
                        int i = 0;
                        // i counts matches, not rows, so more than 10 rows may be read to find 10
                        // matches.
                        while (!cur.isAfterLast() && i < 10) {
                            String address = cur.getString(cur.getColumnIndex(columnNames[0]));
                            String contract = cur.getString(cur.getColumnIndex(columnNames[1]));
                            String date = cur.getString(cur.getColumnIndex(columnNames[2]));
                            Date temp = new Date(Long.valueOf(date).longValue());
                            SimpleDateFormat formater = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
                            String dateString = formater.format(temp);
                            tempValue = cur.getString(cur.getColumnIndex(columnNames[3]));
                            if (tempValue != "" && tempValue != null && tempValue.contains(phNum)) {
                                i++;
                                List<String> addrs = GetphoneNo(tempValue);
                                String name = getname2num(addrs.get(0).trim().replace(" ", ""));

                                // Appending "" turns a null name into the string "null", which the
                                // next check catches.
                                name = name + "";
                                if (name.equals("") || name.equals("null") || name == null)
                                    name = "" + addrs.get(0);

                                // Example: with no contact match the number and name fields hold
                                // the same digits, giving
                                // "9876543210@@9876543210@@<body>@@<date>".
                                addressnName = addrs.get(0) + "@@" + name + "@@" + tempValue + "@@" + dateString;
                                if (result.trim().equalsIgnoreCase(""))
                                    result = addressnName;
                                else
                                    result = result + "~" + addressnName;
                            }
                            cur.moveToNext();
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
            cur.close();
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Returns every substring matching the pattern, in order, or null when there is none. The
     * pattern is an optional prefix (a plus and 3 or 4 digits 1-9, a 0 and 4 such digits, or 00
     * and 3 such digits, each with an optional hyphen) followed by 8 to 20 digits. Example: "ring
     * 9876543210 now" gives ["9876543210"].
     */
    public List<String> GetphoneNo(String txt) {
        String pattern = "((\\+[1-9]{3,4}|0[1-9]{4}|00[1-9]{3})\\-?)?\\d{8,20}";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(txt);
        List phnNum;
        if (m.find()) {
            phnNum = new ArrayList();
            phnNum.add(m.group());
            while (m.find()) {
                phnNum.add(m.group());

            }
        } else {
            phnNum = null;
        }
        return phnNum;
    }

    /**
     * Looks up a contact name by comparing the last 10 characters of number (spaces removed) with
     * the last 10 of each contact number (spaces and hyphens removed). Example: "+91 98765 43210"
     * becomes "9876543210". Returns "" when no contact matches.
     */
    public String getname2num(String number) {
        String name = "";

        String num = number.replaceAll(" ", "");
        try {
            // A string shorter than 10 characters makes substring throw, so the catch leaves it at
            // full length.
            num = num.substring(num.length() - 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor phones = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        while (phones.moveToNext()) {
            String phoneName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            phoneNumber = phoneNumber.replaceAll(" ", "");
            phoneNumber = phoneNumber.replaceAll("-", "");
            try {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - 10);
            } catch (Exception e) {
            }
            if (phoneNumber == null || phoneNumber.equals("")) {
                continue;

            }
            // The loop has no break, so the last matching contact in display-name order wins.
            if (phoneNumber.trim().replace(" ", "").equalsIgnoreCase(num)) {
                name = phoneName;
            }
        }
        phones.close();
        return name;
    }

}
