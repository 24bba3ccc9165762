/*
 * Hosts the app's main screen. It swaps the list, profile, scheduler, settings, backup and log
 * fragments into one content frame, keeps a four-tab footer in step with the shown fragment and
 * the saved subscription status, and forwards fragment callbacks to whichever fragment sits in a
 * given container. Startup loads the persisted Subscription, starts background services, decides
 * whether a full data sync is due and registers receivers for push messages, data SMS, download
 * completion and push-service errors. Push messages and data SMS carry the same type codes and go
 * through twin dispatch methods. These update the saved Subscription, the local block database or
 * static settings, then ask the tracked fragment to redraw. Much of the shared state is static
 * (MyCallManagerSettings, CommonUtilities, appInterface, profilemap), and currfragmentid, set by
 * fragments through setfragId, picks the fragment that receives every refresh.
 */
package com.cytebex.acm;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cytebex.CustomViews.Customdialogs;
import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.CommonUtilities;
import com.cytebex.Utils.ForegroundCheckTask;
import com.cytebex.Utils.Utils;
import com.cytebex.Utils.appInterface;
import com.cytebex.activities.Tutorial;
import com.cytebex.fragments.Backup;
import com.cytebex.fragments.Blocklist;
import com.cytebex.fragments.CreateProfile;
import com.cytebex.fragments.Dashboard;
import com.cytebex.fragments.HomeFrag;
import com.cytebex.fragments.MainFragment;
import com.cytebex.fragments.MissedCalllogs;
import com.cytebex.fragments.Scheduler;
import com.cytebex.fragments.Settings;
import com.cytebex.fragments.ShowHlp;
import com.cytebex.fragments.Whitelist;
import com.cytebex.fragments.profileFrag;
import com.cytebex.models.AppConfigSettings;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.ErrorCodes;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.People;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;
import com.cytebex.networkservices.ACMServerInterface;
import com.cytebex.networkservices.XMLInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Observes the application-wide BlockedCallObserver, so every notification from it re-picks the
 * footer highlight. The observer link and the four broadcast receivers are set up in onCreate and
 * released in onDestroy; those two places must stay paired if either is moved.
 */
@SuppressWarnings("rawtypes")
public class ACM extends FragmentActivity implements Observer {
    /**
     * Holds the HomeFrag built by loadHome; it is written only there.
     */
    private Fragment mContent;
    Myapplication myapp;
    boolean onActivityResultCalledBeforeOnResume;
    /**
     * Records the tag of the last fragment loaded through loadlayout.
     */
    private String currentPageName = "Home";
    /**
     * In-memory copy of the persisted Subscription, loaded in onCreate. Several other methods load
     * a fresh copy from ApplicationUtil instead of reading this field, so after those methods
     * save, this copy can differ from the store.
     */
    Subscription usersubsciption;
    public static String changeProfileName = "";
    public static Context pdContext;
    /**
     * Static handle to the newest activity instance, set at the very start of onCreate.
     */
    public static Activity currentacti;
    public static boolean clickedPhbook = false;
    /**
     * Static, so it survives activity recreation within the same process; onCreate uses it to
     * start the push registration service at most once per process.
     */
    public static boolean setdetailsent = false;
    public static String messageToShowUser = "";
    public static String progressBarMessage = "Kindly Wait";
    public static String urlToLoad = "";
    private SharedPreferences prefs;

    public static final int _GET_OPENCELL_ID_DETAILS = 3;
    public static final int _SEND_CHANGEPROFILE_FROM_MCA = 4;
    public static final int _SHOWMESSAGE = 5;
    public static final int _LOADURL = 6;
    public static final int _CALL_JS = 7;
    public static final int _LAUNCH_TUTORIAL = 8;

    private static final String MSG = "Message from Call Manager";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_ACM_SERVER_REGISTERED = "server_registered";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    private static final String LAST_RECORDED_VERSION_KEY = "last_recorded_app_version";
    /**
     * Same action string as the IntentFilter built for smsUpdate; the receiver compares the
     * incoming action against it.
     */
    private static final String DATA_SMS_RECEIVED = "android.intent.action.DATA_SMS_RECEIVED";
    /**
     * Taken from the application object in onCreate; this activity registers itself as an observer
     * of it there and removes itself in onDestroy.
     */
    public BlockedCallObserver blockCallObserver;

    /**
     * Static mirror of myj, so code without a reference to this activity can reach the same
     * appInterface object.
     */
    public static appInterface myjstatic;
    private static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";

    /**
     * Request code handed to the Google Play services error dialog shown by the gcmerror receiver.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * The four receivers built in onCreate. Each is registered there and unregistered in
     * onDestroy, each step in its own try.
     */
    BroadcastReceiver gcmUpdate, smsUpdate, gcmerror, profileupdated;

    /**
     * Text shown when contacts access is refused for Backup, both in the settings-page dialog and
     * in the Ok-only fallback alert.
     */
    private String permissionMessage = "Permission to access contacts was denied. Please enable it in settings to continue.";
    private String permissionTitle = "Permission Denied";
    /**
     * Container id of the fragment that receives refreshes; -1 until a fragment calls setfragId.
     * findFragmentById(-1) returns null, so every instanceof check fails and refreshes do nothing
     * until the id is set.
     */
    int currfragmentid = -1;

    /**
     * Fragments call this to tell the activity which container they occupy; updateFooter, the push
     * handlers, updateapp and profileupdated all look up the fragment through this id.
     */
    public void setfragId(int fid) {
        currfragmentid = fid;
    }
    Bundle mysavedinstance;
    private static final String TAG = ACM.class.getName();

    /**
     * Order matters here: settings and user messages are set up before any message string is read,
     * the Subscription is loaded before the sync decision and the footer, and the footer views are
     * found before loadHome, which touches mainfooter. Most steps sit in their own try, so one
     * failure doesn't stop the rest of startup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.permitOnUIThread();
        // Set before super.onCreate, so the static handle already points at this instance while
        // the superclass restores fragments.
        currentacti = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Settings are built only while profileManager is still null, so a second activity
        // instance in the same process keeps the existing ones. Any failure is swallowed and
        // startup carries on.
        try {
            if (MyCallManagerSettings.profileManager == null) {
                MyCallManagerSettings.initialize();
            }
        } catch (Exception e) {

        }
        // initialize user messages
        try {
            // Fills UserMessages.m_arrUserMessages, which the lines below and showConfirmScribe
            // read by enum ordinal.
            UserMessages.InitializeUserMessages();
        } catch (Exception e) {

        }
        getSharedPreferences("appinstalled", MODE_PRIVATE).getBoolean("appins", false);
        mysavedinstance = savedInstanceState;

        // Resets profileFrag's static alert flag for the new activity instance.
        profileFrag.feedalertshowing = false;

        // Marks that onCreate has run; onResume clears the flag again.
        oncreatecalled = true;

        // A 'locaChange' extra names the first screen to open. It goes into the static
        // CommonUtilities.locaChange, which is read further down only when there is no saved
        // state. Without the extra, whatever value the static already held stays in place.
        Intent inte = getIntent();
        if (inte.hasExtra("locaChange")) {
            CommonUtilities.locaChange = inte.getStringExtra("locaChange");
        }

        // The same appInterface object goes into the static and the instance field, so code that
        // holds either one sees the same object.
        myjstatic = myj = new appInterface(this);
        myapp = Myapplication.getInstance();
        // getAppVersion throws a RuntimeException if the package lookup fails, and nothing here
        // catches it, so onCreate would end at this line.
        MyCallManagerSettings.appVersion = getAppVersion(this);
        CommonFunctions.initialize();

        if (myapp == null) {
            myapp = (Myapplication) getApplicationContext();
        }
        myapp = Myapplication.getInstance();

        // Loads the persisted Subscription. A null result or any exception leaves a fresh
        // Subscription in its place, and either way the object is written back, so the store holds
        // a Subscription from this point on.
        usersubsciption = new Subscription();
        try {
            usersubsciption = ApplicationUtil.getInstance().getSavedObject(this);
            if (usersubsciption == null) {
                usersubsciption = new Subscription();
            }

            ApplicationUtil.getInstance().saveObject(usersubsciption, this);

        } catch (Exception e) {
            usersubsciption = new Subscription();
            ApplicationUtil.getInstance().saveObject(usersubsciption, this);
        }
        try {
            // BatteryListenService is started on every create; onResume starts it again only when
            // isMyServiceRunning no longer finds it.
            startService(new Intent(this, BatteryListenService.class));
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception in batteryServiceCheck::" + e);
        }

        // Copies the stored auth key into the static settings.
        MyCallManagerSettings.authKey = ApplicationUtil.getInstance().getAuthKey(this);

        // Records terms acceptance through appInterface with the value 1 on every start.
        myj.termsAccepted(1);
        // Uses the default message when the initialize message is empty; the subscription task in
        // showConfirmScribe applies the same fallback.
        String initiateapp = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_APP_INITIALIZE.ordinal()];
        if (initiateapp.equals("")) {
            initiateapp = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_DEAFULT_MSG.ordinal()];
        }

        // A non-cancelable progress dialog handed to the subscribe menu; it is built here but not
        // shown here.
        pdunsub = new ProgressDialog(this);
        pdunsub.setMessage(initiateapp);
        pdunsub.setCancelable(false);

        blockCallObserver = myapp.blockCallObserver;

        // From this point update() runs on every notification from the shared observer until
        // onDestroy removes this activity.
        blockCallObserver.addObserver(this);
        MyCallManagerSettings.m_myMSISDN = ApplicationUtil.getInstance().getmsisdn(this);
        try {

            // synccal is the last sync time plus one day; a sync is due once the current time is
            // after it. Example: a last sync at 10:00 makes the next one due after 10:00 the
            // following day. A stored value of 0 gives the epoch plus one day, so a Subscription
            // that has never synced always qualifies.
            long dateofsugscrition = usersubsciption.getLastSynchDate();
            Date subdate = new Date(dateofsugscrition);
            Calendar synccal = Calendar.getInstance();
            synccal.setTime(subdate);
            synccal.add(Calendar.DATE, 1);

            Calendar cal = Calendar.getInstance();
            // The version check parses versionName as a float and compares it to the value saved
            // under prev_version in the ACM preferences, which defaults to 1. Example: '2.1'
            // parses to 2.1 and beats a saved 2.0, forcing a sync. A name such as '2.1.3' fails to
            // parse, falls back to 1 and so never counts as newer.
            float appsavedversion, currversion;
            appsavedversion = 1;
            try {
                currversion = Float.parseFloat(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (Exception e) {
                e.printStackTrace();
                currversion = 1;
            }
            SharedPreferences appversionpref = getSharedPreferences("ACM", Context.MODE_PRIVATE);
            appsavedversion = appversionpref.getFloat("prev_version", 1f);
            Log.i("xml", "gcmservicestatus  " + ApplicationUtil.getInstance().getSavedObject(this).isServicestoped());
            // Any one of three conditions starts a full sync: the saved Subscription marks the
            // service as stopped, more than a day has passed since the last sync, or the version
            // number rose. Otherwise the cached profile response is replayed through XMLInterface
            // and no loader is started.
            if (ApplicationUtil.getInstance().getSavedObject(this).isServicestoped() || cal.after(synccal) || currversion > appsavedversion) {

                Log.i("sync ", "called");

                // The new version is committed before the loader starts, so the version trigger
                // fires once per upgrade even if the sync itself goes wrong.
                SharedPreferences.Editor editor = appversionpref.edit();
                editor.putFloat("prev_version", currversion);
                editor.commit();


                MyCallManagerSettings.m_myMSISDN = ApplicationUtil.getInstance().getmsisdn(this);
                // Hands the sync to the DataLoader service, passing the appInterface object as the
                // 'myj' extra; code 15 in the push handlers starts the same service the same way.
                Intent loaderintent = new Intent(this, DataLoader.class);
                loaderintent.putExtra("myj", myj);
                startService(loaderintent);
                // After the loader starts, the service-stopped flag is cleared and now becomes the
                // last sync time. The object is then saved and read back, so the field matches the
                // store.
                usersubsciption.setServicestoped(false);

                usersubsciption.setLastSynchDate(cal.getTimeInMillis());
                ApplicationUtil.getInstance().saveObject(usersubsciption, this);
                usersubsciption = ApplicationUtil.getInstance().getSavedObject(this);
                // Schedules the daily midnight alarm each time a sync starts.
                startAlarm12();
            } else {
                // No sync due: rebuilds state from the profile response cached in the
                // Subscription.
                XMLInterface.xml4_response(usersubsciption.getProfile_response(), false, this);
            }
        } catch (Exception e) {
        }

        // initiate registration for push notification


        SharedPreferences sprefs = getSharedPreferences("ACM", Context.MODE_PRIVATE);
        sprefs.getString(PROPERTY_REG_ID, "");
        if (!setdetailsent) {
            // GCMreg_Service starts only once per process, because setdetailsent is static and set
            // right after the call.
            startService(new Intent(this, GCMreg_Service.class));
            setdetailsent = true;
        }

        // Forces English for the application context on every start.
        Utils.updateLanguage(this.getApplicationContext(), "en");
        Utils.printHashKey(getApplicationContext());
        cd = new Customdialogs();

        // These footer views are found before loadHome and the footer methods run; loadHome reads
        // mainfooter directly.
        custom_profile_div_1 = (ImageButton) findViewById(R.id.custom_profile_div_1);
        home_div = (ImageButton) findViewById(R.id.home_div);
        subunsub = (ImageButton) findViewById(R.id.subunsub);
        setting_div = (ImageButton) findViewById(R.id.setting_div);
        deshboard = (ImageButton) findViewById(R.id.deshboard);
        mainfooter = (RelativeLayout) findViewById(R.id.mainfooter);

        // A first fragment is chosen only on a fresh start; on recreation the fragment manager
        // restores the previous one. The five names are matched after trimming, in any case, so '
        // Blacklist ' opens Blocklist. A non-empty value that matches none of them loads nothing,
        // and an exception falls back to the home screen.
        if (savedInstanceState == null) {
            try {
                if (!(CommonUtilities.locaChange.trim().equalsIgnoreCase(""))) {
                    if (CommonUtilities.locaChange.trim().equalsIgnoreCase("whitelist")) {
                        loadlayout(Whitelist.class, this, "Whitelist");
                    } else if (CommonUtilities.locaChange.trim().equalsIgnoreCase("blacklist")) {
                        loadlayout(Blocklist.class, this, "Blocklist");
                    } else if (CommonUtilities.locaChange.trim().equalsIgnoreCase("scheduler")) {
                        loadlayout(Scheduler.class, this, "Scheduler");
                    } else if (CommonUtilities.locaChange.trim().equalsIgnoreCase("profileFrag")) {
                        loadlayout(profileFrag.class, this, "profileFrag");
                    } else if (CommonUtilities.locaChange.trim().equalsIgnoreCase("missedCalls")) {
                        loadlayout(MissedCalllogs.class, this, "MissedCalllogs");
                    }
                } else {
                    loadHome();
                }
            } catch (Exception e) {
                loadHome();
            }
        }

        // Toggles the subscribe menu dialog. submenuopen tracks whether it is up, and the dismiss
        // listener clears the flag however the dialog closes, including a touch outside.
        // opensubunsub runs the same steps for calls made from elsewhere.
        subunsub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!submenuopen) {
                    submenu = cd.homeSubscribeMenu(ACM.this, usersubsciption, pdunsub);
                    submenu.show();
                    submenu.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            submenuopen = false;
                        }
                    });
                    submenuopen = true;
                    submenu.setCanceledOnTouchOutside(true);
                } else {
                    submenu.dismiss();

                    submenuopen = false;
                }
            }
        });

        // Each footer button first looks up its fragment by tag and returns if it is already
        // shown, so a repeat tap doesn't rebuild it. loadHome adds HomeFrag without a tag, so
        // after a fresh start the Home button's lookup misses and the first tap reloads HomeFrag
        // under the tag.
        final FragmentManager fm = getSupportFragmentManager();

        custom_profile_div_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fObj = fm.findFragmentByTag("MissedCalllogs");
                if (fObj instanceof MissedCalllogs) {
                    return;
                }
                loadlayout(MissedCalllogs.class, ACM.this, "MissedCalllogs");
            }
        });

        home_div.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fObj = fm.findFragmentByTag("HomeFrag");
                if (fObj instanceof HomeFrag) {
                    return;
                }
                loadlayout(HomeFrag.class, ACM.this, "HomeFrag");
            }
        });

        setting_div.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fObj = fm.findFragmentByTag("Settings");
                if (fObj instanceof Settings) {
                    return;
                }
                loadlayout(Settings.class, ACM.this, "Settings");
            }
        });

        deshboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fObj = fm.findFragmentByTag("Dashboard");
                if (fObj instanceof Dashboard) {
                    return;
                }
                loadlayout(Dashboard.class, ACM.this, "Dashboard");
            }
        });


        // Stores versionCode in versionprefs whenever it is higher than the recorded one. If the
        // package lookup fails, currentVersion stays -1, which is never above the stored value or
        // the -1 default, so nothing is written.
        SharedPreferences prefss = getSharedPreferences("versionprefs", MODE_PRIVATE);

        int lastRecordedAppVersion, currentVersion;
        currentVersion = -1;
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // All SharedPreferences accesses are done on the main thread.
        lastRecordedAppVersion = prefss.getInt(LAST_RECORDED_VERSION_KEY, -1);
        if (currentVersion > lastRecordedAppVersion) {
            SharedPreferences.Editor versionPrefsEditor = prefss.edit();
            versionPrefsEditor.putInt(LAST_RECORDED_VERSION_KEY, currentVersion);
            versionPrefsEditor.commit();
        }
        // Run on a background thread
        Thread regThread = new Thread(new Runnable() {
            @Override
            public void run() {
                isSoftwareRequirementsOK();
            }
        });
        regThread.start();
        // Recomputes the call clock from the loaded Subscription; failures are ignored.
        try {
            usersubsciption.setCallClock();
        } catch (Exception e) {
        }
        // The alert, roaming and notification flags are copied into static settings, so code
        // without a Subscription at hand can read them. The push handlers update both copies for
        // codes 10, 13 and 14.
        MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = usersubsciption
                .getIsBlockedCallsSMSAlertEnabled();
        MyCallManagerSettings.isSendSMSAlertEnabled = usersubsciption.getIsSendSMSAlertEnabled();
        MyCallManagerSettings.isInternationalRoamingEnabled = usersubsciption
                .getIsInternationalRoamingEnabled();
        MyCallManagerSettings.isNotifacationEnabled = usersubsciption.getIsNotificationAlertEnabled();
        // Replaces the static profilemap with the Subscription's map; profiledisplayname reads it
        // from then on.
        profilemap = usersubsciption.getProfilemap();

        // Push receiver: only an intent whose 'type' extra is non-null goes on to
        // gcmUpdateResultWithIntent, which reads the remaining extras itself.
        gcmUpdate = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                String result = extras.getString("type");
                if (result != null) {
                    gcmUpdateResultWithIntent(result, intent);
                }
            }

        };
        // After a download finishes, the call clock is recomputed. If the tracked fragment is
        // profileFrag or Scheduler, that screen is reloaded so it shows the new data. The filter
        // registered below contains only the 'downloadfinised' action, so the contains check
        // always passes.
        profileupdated = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().contains("downloadfinised") == true) {
                    Fragment f = getSupportFragmentManager().findFragmentById(currfragmentid);

                    try {
                        usersubsciption.setCallClock();
                    } catch (Exception e) {
                    }
                    if (f instanceof profileFrag) {
                        try {
                            loadlayout(profileFrag.class, ACM.this, "profileFrag");
                        } catch (Exception e) {
                        }
                    }
                    if (f instanceof Scheduler) {
                        try {
                            loadlayout(Scheduler.class, ACM.this, "Scheduler");
                        } catch (Exception e) {
                        }
                    }
                }

            }
        };

        // Push-service errors arrive as an int extra; the Google Play services error dialog for
        // that code is posted through Errrorhandler to the main thread. A missing extra yields
        // -123.
        gcmerror = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final int gcmerrorvalu = intent.getIntExtra("gcmerrorvalu", -123);
                Errrorhandler.post(new Runnable() {

                    @Override
                    public void run() {
                        GooglePlayServicesUtil.getErrorDialog(gcmerrorvalu, ACM.this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                    }
                });
            }
        };
        // Each registration sits in its own try, so one failure doesn't stop the others; onDestroy
        // unregisters them the same way.
        try {
            registerReceiver(profileupdated, new IntentFilter("downloadfinised"));
        } catch (Exception e) {
        }
        try {
            registerReceiver(gcmerror, new IntentFilter("errorgcm"));
        } catch (Exception e) {
        }
        try {
            // Registered with the c2dm SEND permission, so only senders holding that permission
            // can deliver to this receiver.
            registerReceiver(gcmUpdate, new IntentFilter("com.google.android.c2dm.intent.RECEIVE"), "com.google.android.c2dm.permission.SEND", null);
        } catch (Exception e) {
        }
        // Data SMS receiver: the user data of each PDU is read as text, parsed as JSON, and its
        // 'type' code goes to gcmUpdateResult.
        smsUpdate = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                //---if a SMS message is received--
                if (intent.getAction().equals(DATA_SMS_RECEIVED)) {
                    //---get the SMS message passed in---
                    Bundle bundle = intent.getExtras();
                    // str is declared outside the PDU loop, so the text of each PDU is appended to
                    // that of the earlier ones and the JSON parse is retried after every PDU. For
                    // a message split over several PDUs, parses of the partial text throw and are
                    // caught, and the full text parses once the last part has been added.
                    SmsMessage[] msgs = null;
                    String str = "";
                    if (bundle != null) {
                        //---retrieve the SMS message received---
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        // A bundle without 'pdus' makes pdus null here, and the exception leaves
                        // onReceive, since this line sits outside the per-PDU try.
                        msgs = new SmsMessage[pdus.length];
                        for (int i = 0; i < pdus.length; i++) {
                            try {

                                // createFromPdu is the single-argument form, which takes the PDU
                                // format from the device's default.
                                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                                // Each user-data byte is cast to a char one at a time, so byte
                                // values 0 to 127 come through as the matching ASCII characters.
                                byte[] dataArr = msgs[i].getUserData();
                                for (int j = 0; j < dataArr.length; j++) {
                                    str += Character.toString((char) dataArr[j]);
                                }
                                // The payload must be a JSON object with a 'type' key; the type
                                // codes are the same ones that push messages carry.
                                JSONObject jobj = new JSONObject(str);
                                String result = jobj.getString("type");
                                if (result != null) {
                                    gcmUpdateResult(result, jobj);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        };

        // Listens for data SMS with the 'sms' scheme at priority 999. The BROADCAST_SMS permission
        // limits senders to those that hold it.
        IntentFilter filter = new IntentFilter(
                "android.intent.action.DATA_SMS_RECEIVED");
        filter.addDataScheme("sms");
        filter.setPriority(999);
        registerReceiver(smsUpdate, filter, "android.permission.BROADCAST_SMS", null);
        // The footer starts on the Home tab; setbtfooter reads the saved status to pick the
        // subscribed or unsubscribed image set.
        setbtfooter(1);

        // Check if user has granted permission to draw overlay
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // From Android 6 on, the overlay permission page opens whenever the app can't draw
            // over other apps. Its result returns to onActivityResult with code 990, which then
            // asks for notification and contacts permissions whatever the answer.
            if (!android.provider.Settings.canDrawOverlays(this)) {
                Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(i, 990);
            }
        }

    }

    // Requests notification and contacts permissions that are still missing
    private void askForPermission() {
        // When both are missing, one dialog asks for both (code 100); otherwise only the missing
        // one is asked for (101 or 102); when both are granted, nothing is requested. Codes 100 to
        // 102 all lead on to isStoragePermissionGranted in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(ACM.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ACM.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ACM.this, new String[]{Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST);
        } else if (ContextCompat.checkSelfPermission(ACM.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ACM.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS);
        } else if (ContextCompat.checkSelfPermission(ACM.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ACM.this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    // Function to ask notification permission
    private void askNotificationPermission() {
        // Asks only when notifications are not yet allowed; the answer is handled under code 101.
        if (ContextCompat.checkSelfPermission(ACM.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ACM.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS);
        }
    }

    // Function to ask read contact permission
    private void askReadContactPermission() {
        // Asks only when contacts are not yet readable; the answer is handled under code 102.
        if (ContextCompat.checkSelfPermission(ACM.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Log.d("acmdebug", "onCreate: going for notification permission");
            ActivityCompat.requestPermissions(ACM.this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Returns true at once below Android 6 or when write access is already granted. Otherwise it
     * starts a request with code 1 and returns false before the user has answered, so a false
     * result means 'asked', not 'refused'. Each branch for codes 100 to 102 calls this, so the
     * storage prompt follows the earlier ones.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    /**
     * Request codes: 100 asks for notifications and contacts together, 101 and 102 ask for one
     * each, 103 asks for contacts on behalf of Backup.
     */
    private static final int MY_PERMISSIONS_REQUEST = 100;
    private static final int MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS = 101;
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 102;
    private static final int REQUEST_CONTACTS = 103;

    /**
     * Codes 100, 101 and 102 only log the outcome and move on to the storage check whatever the
     * user chose. Code 103 comes from gotobackup: a grant opens Backup; a refusal, once the system
     * no longer offers a rationale, shows a dialog whose button opens the app's settings page. If
     * building that dialog throws, an Ok-only alert with the same title and text is shown instead.
     */
    @Override
    public  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Permissions is granted");
                    isStoragePermissionGranted();
                } else {
                    Log.v(TAG, "Permissions is revoked");
                    isStoragePermissionGranted();
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "POST_NOTIFICATIONS Permission is granted");
                    isStoragePermissionGranted();
                } else {
                    Log.v(TAG, "POST_NOTIFICATIONS Permission is revoked");
                    isStoragePermissionGranted();
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Read_Contact Permission is granted");
                    isStoragePermissionGranted();
                } else {
                    Log.v(TAG, "Read_Contact Permission is revoked");
                    isStoragePermissionGranted();
                }
                break;
            }
            case REQUEST_CONTACTS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openBackupActivity();
                } else{
                    try {
                    // shouldShowRequestPermissionRationale returns false after the user has chosen
                    // not to be asked again, which is when only the settings page can still grant
                    // access.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(ACM.this, Manifest.permission.READ_CONTACTS)) {
                        new AlertDialog.Builder(ACM.this)
                                .setTitle(permissionTitle)
                                .setMessage(permissionMessage)
                                .setPositiveButton("Open Settings", (dialogInterface, i) -> {
                                    // Opens this app's details page in system settings, where the
                                    // user can switch contacts access on.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                }catch (Exception e){
                        showConfirmScribe(ACM.this,permissionTitle,permissionMessage,false,false,true);
                        break;
                    }
                }
        }
    }


    /**
     * Finds a running service by class name. On recent Android versions getRunningServices reports
     * only the caller's own services, which covers this use, since only this app's service is
     * looked for.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * A tip picked in another activity (SHOW_TIP in onActivityResult) sets showtip and topage;
     * after resume the named fragment class is loaded. Running it in onPostResume means the
     * fragment manager accepts the plain commit that loadfromtip uses.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (CommonUtilities.showtip) {
            if (!CommonUtilities.topage.equals("")) {
                loadfromtip(CommonUtilities.topage);
            }
        }
    }

    // Global value accessed by other objects and threads
    public appInterface myj = null;
    boolean iscalled = false;
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private String regid = "";

    /**
     * Returns the field and, when it is non-null, copies it into the static myjstatic so both
     * point at the same object. onResume's delayed job calls this to read the white and black
     * lists.
     */
    public appInterface getappInterface() {
        try {
            if (myj != null) {

                myjstatic = myj;
            }
        } catch (Exception e) {
        }
        return myj;
    }

    /**
     * Replaces the instance field only; the static mirror is refreshed on the next getappInterface
     * call.
     */
    public void setappInterface() {
        this.myj = new appInterface(this);
    }

    Customdialogs cd;
    ImageButton custom_profile_div_1, home_div, subunsub, setting_div, deshboard;
    private RelativeLayout mainfooter;
    LinearLayout rLayout;
    /**
     * Static map whose values hold a name to match at index 0 and the name to show at index 1, as
     * read by profiledisplayname; onCreate replaces it with the Subscription's map.
     */
    public static HashMap<Integer, ArrayList<String>> profilemap = new HashMap<Integer, ArrayList<String>>();

    int HOMEID = 1111, PROFILEID = 1112, CPROFILEID = 1113;
    /**
     * Built while the activity is constructed on the main thread, so its posts run on the main
     * thread.
     */
    Handler handler = new Handler();

    /**
     * Inflates the nonsubdialog layout into a focusable, wrap-content popup pinned near the
     * subscribe button. With Gravity.BOTTOM the y offset is measured from the screen's bottom
     * edge: the button's top minus the screen height plus twice the button height. Example: a
     * 1920-pixel screen and a 100-pixel button with its top at 1800 give 1800 - 1920 + 200 = 80.
     * The context passed in must be an ACM, since it is cast to get the inflater.
     */
    private PopupWindow showPopup(Activity context) {
        PopupWindow popup;
        LayoutInflater layoutInflater;
        ImageButton unsubbum = (ImageButton) findViewById(R.id.subunsub);
        int[] locOfUnsub = new int[2];
        unsubbum.getLocationOnScreen(locOfUnsub);
        Display d = getWindowManager().getDefaultDisplay();
        d.getWidth();
        int y = d.getHeight();
        Point p = new Point();
        p.set(0, locOfUnsub[1] - y + 2 * unsubbum.getHeight());

        layoutInflater = ((ACM) context).getLayoutInflater();
        LinearLayout container = new LinearLayout(context);
        View popopView = layoutInflater.inflate(R.layout.nonsubdialog,
                container, false);
        popup = new PopupWindow(context);
        popup.setContentView(popopView);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popup.showAtLocation(unsubbum, Gravity.BOTTOM, p.x, p.y);
        return popup;
    }

    /**
     * Popup from showPopup; dismissed when the user is subscribed (setbtfooter) and in onStop,
     * which also clears it.
     */
    PopupWindow subwindow;

    /**
     * True while the subscribe menu dialog is showing; set when it opens and cleared by its
     * dismiss listener or the toggle.
     */
    boolean submenuopen = false;

    Dialog submenu = null;

    boolean oncreatecalled = false;
    /**
     * shounsub and isShowPopCalled together let setfootertounsub show the popup once per activity
     * instance; shownonsubmessage resets both if showing fails, so a later footer update may try
     * again.
     */
    boolean shounsub = true;
    boolean isShowPopCalled = false;

    /**
     * Sets CommonUtilities.nextdate to the date seven days ahead as an eight-digit yyyyMMdd
     * string, then shows the popup and keeps it in subwindow.
     */
    public void shownonsubmessage() {
        try {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 7);
            Date d = new Date();
            CommonUtilities.nextdate = new SimpleDateFormat("yyyyMMdd").format(c
                    .getTime());
            subwindow = showPopup(this);
        } catch (Exception e) {
            isShowPopCalled = false;
            shounsub = true;
        }
    }

    /**
     * Same toggle as the subscribe button's listener in onCreate, wrapped so any failure is only
     * logged.
     */
    public void opensubunsub() {
        try {
            if (!submenuopen) {

                submenu = cd.homeSubscribeMenu(this, usersubsciption, pdunsub);
                submenu.show();
                submenu.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        submenuopen = false;
                    }
                });
                submenuopen = true;
                submenu.setCanceledOnTouchOutside(true);
            } else {
                submenu.dismiss();

                submenuopen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception in opensubunsub::" + e);
        }
    }

    /**
     * Main-thread handler used by the gcmerror receiver to show the Play services dialog.
     */
    Handler Errrorhandler = new Handler();

    /**
     * Forwards the chosen profile to the CreateProfile fragment in container fragid. The cast
     * throws if another fragment sits there, and nothing here catches it.
     */
    public void setselectedprofile(String profileName, int profileFree, String profileId, String profileType, int fragid) {

        CreateProfile sfrag = (CreateProfile) getSupportFragmentManager().findFragmentById(fragid);
        sfrag.createprofiletask(profileId, profileName, profileFree, profileType);
    }

    /**
     * Sets a repeating RTC_WAKEUP alarm that starts the Delat12 service every day from the coming
     * midnight. Only hour and minute are cleared, so seconds and milliseconds carry over: set at
     * 15:42:17.3, the first run is at 00:00:17.3 the next day. The same intent and request code 0
     * give a matching PendingIntent, so a later call replaces the earlier alarm rather than adding
     * a second one.
     */
    public void startAlarm12() {
        Calendar cal = Calendar.getInstance();
        cal.getTimeInMillis();
        Date dateToday = cal.getTime();
        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);

        long time = cal.getTimeInMillis();
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        int ALARM_TYPE = AlarmManager.RTC_WAKEUP;

        Intent intent = new Intent(this, Delat12.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        alarmManager.setRepeating(ALARM_TYPE, time, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Footer for users who are not subscribed: the subscribe button stays visible and the 'us'
     * image set marks the chosen tab, 1 home, 2 dashboard, 3 settings, 4 call log; any other value
     * changes no image. Any exception, such as a missing view, is swallowed.
     */
    public void setfootertounsub(int foot) {
        try {
            ImageButton home_div, deshboard, setting_div, custom_profile_div_1;

            home_div = (ImageButton) findViewById(R.id.home_div);
            deshboard = (ImageButton) findViewById(R.id.deshboard);
            setting_div = (ImageButton) findViewById(R.id.setting_div);
            custom_profile_div_1 = (ImageButton) findViewById(R.id.custom_profile_div_1);
            ImageButton subunsub = (ImageButton) findViewById(R.id.subunsub);
            subunsub.setVisibility(View.VISIBLE);

            // With a stored status of 0 and the popup not yet shown, the popup is posted to the
            // handler, so it opens after the current message, and both flags are set at once so a
            // second call in the meantime doesn't post it again.
            if (ApplicationUtil.getInstance().getSavedObject(this).getM_isSubscribed() == 0) {
                if (shounsub && !isShowPopCalled) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            shownonsubmessage();
                        }
                    });
                    shounsub = false;
                    isShowPopCalled = true;

                }
            }

            switch (foot) {
                case 1:
                    home_div.setImageResource(R.drawable.btn_home_selus);
                    deshboard.setImageResource(R.drawable.btn_dashboardus);
                    setting_div.setImageResource(R.drawable.btn_setus);
                    custom_profile_div_1.setImageResource(R.drawable.btn_call_logus);
                    break;
                case 2:
                    home_div.setImageResource(R.drawable.btn_homeus);
                    deshboard.setImageResource(R.drawable.btn_dashboard_selus);
                    setting_div.setImageResource(R.drawable.btn_setus);
                    custom_profile_div_1.setImageResource(R.drawable.btn_call_logus);
                    break;
                case 3:
                    home_div.setImageResource(R.drawable.btn_homeus);
                    deshboard.setImageResource(R.drawable.btn_dashboardus);
                    setting_div.setImageResource(R.drawable.btn_set_selus);
                    custom_profile_div_1.setImageResource(R.drawable.btn_call_logus);
                    break;
                case 4:
                    home_div.setImageResource(R.drawable.btn_homeus);
                    deshboard.setImageResource(R.drawable.btn_dashboardus);
                    setting_div.setImageResource(R.drawable.btn_setus);
                    custom_profile_div_1.setImageResource(R.drawable.btn_call_log_selus);
                    break;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Makes sure files/ACM exists in internal storage and copies the ProfileIcons asset tree into
     * it, giving files/ACM/ProfileIcons. Runs on the background thread started in onCreate; errors
     * are swallowed, so a failed copy leaves some files absent without any report.
     */
    private void isSoftwareRequirementsOK() {
        try {
            String Er = getFilesDir().getAbsolutePath();
            File sd = new File(Er, "ACM");

            if (!sd.exists()) {
                sd.mkdirs();
            }

            sd = new File(Er, "ACM");

            if (!sd.exists()) {
                sd.mkdirs();
            }
            // The trailing slash matters: copyFile joins this path and the asset path directly.
            copyFileOrDir("ProfileIcons", Er + "/ACM/");

        } catch (Exception e) {

        }
    }

    /**
     * Returns versionName from the package info; a failed lookup becomes a RuntimeException
     * instead of a null.
     */
    public static String getAppVersion(Context context) {
        try {

            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }

    }

    /**
     * pdunsub is built in onCreate and handed to the subscribe menu.
     */
    ProgressDialog pd = null, pdunsub;
    AsyncTask<String, String, Integer> initalizationchek = null;



    /**
     * Replaces whatever is in content_frame with a new instance of newclass, under the given tag,
     * so the footer buttons and myTimerForSubscriptionUpdate can find it by tag.
     * commitAllowingStateLoss lets this run after onSaveInstanceState without throwing, at the
     * cost that such a change may not be restored. Fragment.instantiate needs a public no-argument
     * constructor in newclass.
     */
    public void loadlayout(Class newclass, Context c, String tag) {
        try {
            currentPageName = tag;
            Fragment fragment = Fragment.instantiate(c, newclass.getName(), null);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Loads a fragment from its class name, without a tag and with a plain commit. showtip is
     * cleared even when loading fails, so a bad class name is not retried on every resume.
     */
    public void loadfromtip(String clas) {
        try {

            Fragment fragment = Fragment.instantiate(this, clas, null);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame,
                            fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonUtilities.showtip = false;
    }

    /**
     * Reads the stored status, 0 if reading fails, and draws the footer. Status 1 closes the
     * popup, hides the subscribe button and uses the subscribed image set; any other status goes
     * to setfootertounsub. Tab ids are 1 home, 2 dashboard, 3 settings, 4 call log; any other id
     * changes no image.
     */
    public void setbtfooter(int id) {
        int subStatus = 0;
        try {
            subStatus = ApplicationUtil.getInstance().getSavedObject(this)
                    .getM_isSubscribed();
        } catch (Exception e) {
        }

        try {
            if (subStatus == 1) {
                try {
                    // subwindow is null until the popup has been shown; the exception that follows
                    // is ignored.
                    subwindow.dismiss();
                } catch (Exception e) {
                }
                ImageButton home_div, deshboard, setting_div, custom_profile_div_1;

                home_div = (ImageButton) findViewById(R.id.home_div);
                deshboard = (ImageButton) findViewById(R.id.deshboard);
                setting_div = (ImageButton) findViewById(R.id.setting_div);
                custom_profile_div_1 = (ImageButton) findViewById(R.id.custom_profile_div_1);
                ImageButton subunsub;
                try {
                    subunsub = (ImageButton) findViewById(R.id.subunsub);
                    subunsub.setVisibility(View.GONE);
                } catch (Exception e) {

                }

                switch (id) {
                    case 1:
                        home_div.setImageResource(R.drawable.btn_home_sel);
                        deshboard.setImageResource(R.drawable.btn_dashboard);
                        setting_div.setImageResource(R.drawable.btn_set);
                        custom_profile_div_1.setImageResource(R.drawable.btn_call_log);
                        break;
                    case 2:
                        home_div.setImageResource(R.drawable.btn_home);
                        deshboard.setImageResource(R.drawable.btn_dashboard_sel);
                        setting_div.setImageResource(R.drawable.btn_set);
                        custom_profile_div_1.setImageResource(R.drawable.btn_call_log);
                        break;
                    case 3:
                        home_div.setImageResource(R.drawable.btn_home);
                        deshboard.setImageResource(R.drawable.btn_dashboard);
                        setting_div.setImageResource(R.drawable.btn_set_sel);
                        custom_profile_div_1.setImageResource(R.drawable.btn_call_log);
                        break;
                    case 4:
                        home_div.setImageResource(R.drawable.btn_home);
                        deshboard.setImageResource(R.drawable.btn_dashboard);
                        setting_div.setImageResource(R.drawable.btn_set);
                        custom_profile_div_1.setImageResource(R.drawable.btn_call_log_sel);
                        break;
                }
            } else {
                setfootertounsub(id);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same drawing as setbtfooter(int), but with the status supplied by the caller instead of read
     * from storage. Unlike that version, there is no outer try here, so a failing view lookup
     * reaches the caller.
     */
    public void setbtfooter(int id, int isSubs) {
        if (isSubs == 1) {
            try {
                subwindow.dismiss();
            } catch (Exception e) {
            }
            ImageButton home_div, deshboard, setting_div, custom_profile_div_1;
            home_div = (ImageButton) findViewById(R.id.home_div);
            deshboard = (ImageButton) findViewById(R.id.deshboard);
            setting_div = (ImageButton) findViewById(R.id.setting_div);
            custom_profile_div_1 = (ImageButton) findViewById(R.id.custom_profile_div_1);
            ImageButton subunsub;
            try {
                subunsub = (ImageButton) findViewById(R.id.subunsub);
                subunsub.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            switch (id) {
                case 1:
                    home_div.setImageResource(R.drawable.btn_home_sel);
                    deshboard.setImageResource(R.drawable.btn_dashboard);
                    setting_div.setImageResource(R.drawable.btn_set);
                    custom_profile_div_1.setImageResource(R.drawable.btn_call_log);
                    break;
                case 2:
                    home_div.setImageResource(R.drawable.btn_home);
                    deshboard.setImageResource(R.drawable.btn_dashboard_sel);
                    setting_div.setImageResource(R.drawable.btn_set);
                    custom_profile_div_1.setImageResource(R.drawable.btn_call_log);
                    break;
                case 3:
                    home_div.setImageResource(R.drawable.btn_home);
                    deshboard.setImageResource(R.drawable.btn_dashboard);
                    setting_div.setImageResource(R.drawable.btn_set_sel);
                    custom_profile_div_1.setImageResource(R.drawable.btn_call_log);
                    break;
                case 4:
                    home_div.setImageResource(R.drawable.btn_home);
                    deshboard.setImageResource(R.drawable.btn_dashboard);
                    setting_div.setImageResource(R.drawable.btn_set);
                    custom_profile_div_1.setImageResource(R.drawable.btn_call_log_sel);
                    break;
            }
        } else {
            setfootertounsub(id);
        }

    }

    /**
     * The footer is shown and marked Home at once, while the HomeFrag transaction is posted and
     * runs after the current message. Its plain commit throws if state was already saved, and the
     * catch swallows that. The fragment is added without a tag.
     */
    public void loadHome() {
        mainfooter.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {


                    mContent = new HomeFrag();

                    // Insert the fragment by replacing any existing fragment

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, mContent).commit();
                } catch (Exception e) {
                }
            }
        });

        setbtfooter(1);
    }

    /**
     * Called from a layout click. prevscreen 4 makes the back key return to Settings.
     */
    public void gotohelp(View v) {
        CommonUtilities.prevscreen = 4;
        try {
            Fragment fragment = Fragment.instantiate(this, ShowHlp.class.getName(), null);
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right)
                    .replace(R.id.content_frame,
                            fragment, "ShowHlp").commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    public static final int PICK_TUTORIAL = 5001;

    /**
     * Starts the tutorial from appInterface.mContext and applies the slide animation to this
     * activity's transition.
     */
    public void gotottutorial(View v) {
        Intent openTutorialAct = new Intent(appInterface.mContext, Tutorial.class);
        startActivityForResult(openTutorialAct, PICK_TUTORIAL);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

    }

    /**
     * Called from a layout click; appInterface builds and sends the feedback.
     */
    public void gotofeed(View v) {
        appInterface.sendFeedback(this);
    }

    /**
     * Backup needs an active subscription and, from Android 6 on, contacts access. If access is
     * missing, a request with code 103 is made, and onRequestPermissionsResult opens Backup once
     * it is granted. Users who are not subscribed get the need-subscription message instead.
     */
    public void gotobackup(View v) {
        if (ApplicationUtil.getInstance().getSavedObject(this).getM_isSubscribed() == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.READ_CONTACTS},
                                    REQUEST_CONTACTS);
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
                        }
                    } else {
                            openBackupActivity();
                    }
                }catch (Exception e){
                    // If the permission check itself throws, an Ok-only alert with the permission
                    // text is shown and Backup is not opened.
                    showConfirmScribe(this,permissionTitle,permissionMessage,false,false,true);
                }
            }

            else{
                openBackupActivity();
            }
        } else {
            appInterface.Static_ShowUnsubsToUser(UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS.ordinal()], this);
        }

    }

    /**
     * Replaces the content with Backup under the tag 'Backup'; prevscreen 4 sends the back key to
     * Settings.
     */
    private void openBackupActivity() {
        CommonUtilities.prevscreen = 4;
        try {
            Fragment fragment = Fragment.instantiate(this, Backup.class.getName(), null);
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right)
                    .replace(R.id.content_frame,
                            fragment, "Backup").commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }
    private boolean isUserExist(String block, List<String> arrLs) {
        boolean blkExist = false;

        for (int i = 0; i < arrLs.size(); i++) {
            String[] strTem = arrLs.get(i).split("@@");
            // Compare on the last 10 digits of the stored number
            String stored = strTem[0].length() >= 10 ? strTem[0].substring(strTem[0].length() - 10) : strTem[0];

            // lastIndexOf serves as a 'contains' test here; only whether it is above -1 is used.
            if (stored.lastIndexOf(
                    block.length() >= 10 ? block.substring(block.length() - 10, block
                            .length()) : block) > -1) {
                blkExist = true;
                break;
            }

        }


        return blkExist;

    }

    /**
     * Schedules a one-off job 8 seconds out and shuts the executor down at once. A scheduled
     * executor's default policy still runs tasks already delayed at shutdown, so the job runs and
     * the thread then ends. The job refreshes the stored phone number and rebuilds the filtered
     * phonebook used by MyCallManagerSettings.
     */
    @Override
    public void onResume() {
        super.onResume();
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(new Callable() {
            @Override
            public Object call() throws Exception {
                // Reloads the Subscription, lets it read the phone number from the context, and
                // saves it back; failures are ignored.
                try {
                    Subscription usersub;
                    usersub = ApplicationUtil.getInstance().getSavedObject(ACM.this);
                    usersub.setphnum(getApplicationContext());
                    ApplicationUtil.getInstance().saveObject(usersub, ACM.this);
                } catch (Exception e) {
                }
                try {
                    // A TreeMap sorts the number-to-name pairs by number string and the
                    // LinkedHashMap keeps that order, so the filtered list comes out sorted by
                    // number with one entry per number.
                    TreeMap<String, String> user_details;
                    user_details = new TreeMap<String, String>();
                    user_details.putAll(ApplicationUtil.getInstance().getSavedObject(ACM.this).namenum);
                    LinkedHashMap<String, People> uniqueUsers = new LinkedHashMap<String, People>();

                    for (Map.Entry<String, String> user_detail : user_details.entrySet()) {
                        String PhoneNumber = user_detail.getKey();
                        People user = new People();
                        user.setName(user_detail.getValue());

                        user.setPhoneNumber(PhoneNumber);

                        user.setSelected(false);
                        // Filter out invalid numbers and numbers already in the white or black list
                        if (PhoneNumber.length() < 7
                                || PhoneNumber.length() > 15)
                            continue;
                        // Example of the filter: '12345' is too short and skipped;
                        // '+919876543210', 13 characters, is kept unless isUserExist finds its
                        // last 10 digits in either list.
                        if(isUserExist(PhoneNumber,getappInterface().getMyWhiteList())){
                            continue;
                        }
                        if(isUserExist(PhoneNumber,getappInterface().getMyBlackList())){
                            continue;
                        }

                        uniqueUsers.put(PhoneNumber, user);
                    }
                    // The whole phonebook is replaced in one call; if anything above throws, the
                    // previous list stays in place.
                    MyCallManagerSettings.setFilterPhoneBook(new ArrayList<People>(uniqueUsers.values()));
                } catch (Exception e) {

                }
                return "";
            }
        }, 8, TimeUnit.SECONDS);
        executor.shutdown();


        // onResume ends the 'just created' window opened by onCreate and flags the resume in
        // CommonUtilities.
        oncreatecalled = false;
        CommonUtilities.resumed = true;
        // doInBackground does nothing, so the task only serves to run appInterface.openUpdate on
        // the main thread after the empty background step.
        class AsyncTaskRunner extends AsyncTask<String, String, String> {
            @Override
            protected String doInBackground(String... params) {

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                appInterface.openUpdate();
            }
        }

        AsyncTaskRunner opupdate = new AsyncTaskRunner();
        opupdate.execute();
        try {
            // Restarts BatteryListenService on resume if the system has stopped it.
            if (!isMyServiceRunning(BatteryListenService.class)) {
                startService(new Intent(this, BatteryListenService.class));
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Dismisses the non-subscriber popup so it isn't left attached while the activity is hidden,
     * and clears it so the next showPopup builds a new one.
     */
    @Override
    public void onStop() {
        super.onStop();

        try {

            if (subwindow != null && subwindow.isShowing()) {
                subwindow.dismiss();
                subwindow = null;
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reverses onCreate's registrations. Each unregister has its own try, so a receiver that was
     * never registered doesn't keep the others registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        blockCallObserver.deleteObserver(this);
        try {
            unregisterReceiver(gcmUpdate);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(smsUpdate);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(profileupdated);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(gcmerror);
        } catch (Exception e) {
        }
    }

    /**
     * A fixed string pair goes into the bundle before super saves state, so the bundle holds at
     * least one entry. The subscription status and, when a profile manager exists, the active
     * profile's id, name, free flag and type are added after super returns, into the same bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("subscriptionStatus", ApplicationUtil.getInstance().getSavedObject(this)
                    .getM_isSubscribed());
            if (MyCallManagerSettings.profileManager != null) {
                outState.putString("currentlyActiveProfileId", MyCallManagerSettings.profileManager.currentlyActiveProfileId);
                outState.putString("currentlyActiveProfileName", MyCallManagerSettings.profileManager.currentlyActiveProfileName);
                outState.putInt("currentlyActiveProfileFree", MyCallManagerSettings.profileManager.currentlyActiveProfileFree);
                outState.putInt("currentlyActiveProfileType", MyCallManagerSettings.profileManager.currentlyActiveProfileType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back goes to the screen named by CommonUtilities.prevscreen: 1 home, 2 dashboard, 4
     * settings, 5 profiles; any other value sends the task to the background instead of finishing.
     * Returning true for back keeps the default back handling from running; other keys return
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (CommonUtilities.prevscreen == 1) {
                    loadlayout(HomeFrag.class, ACM.this, "HomeFrag");
                } else if (CommonUtilities.prevscreen == 2) {
                    loadlayout(Dashboard.class, ACM.this, "Dashboard");
                } else if (CommonUtilities.prevscreen == 4) {
                    loadlayout(Settings.class, ACM.this, "Settings");
                } else if (CommonUtilities.prevscreen == 5) {
                    loadlayout(profileFrag.class, ACM.this, "profileFrag");
                } else {
                    moveTaskToBack(true);
                }
                return true;
        }

        return false;
    }

    /**
     * Code 990 is the overlay page opened in onCreate; whatever its result, notification and
     * contacts permissions are asked next. All other results are handled only when the missed-call
     * view is not visible or the user is not subscribed. A stored Subscription that can't be read
     * leaves isSub at 0.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultCalledBeforeOnResume = true;
        int isSub = 0;
        Subscription usersub = new Subscription();
        usersub = ApplicationUtil.getInstance().getSavedObject(this);

        try {
            isSub = usersub.getM_isSubscribed();
        } catch (Exception e) {

        }
        if (requestCode == 990) {
            if (resultCode == RESULT_OK) {
                Log.v(TAG, "onActivityResult: overlay permission allow");
                askForPermission();
            } else {
                Log.v(TAG, "onActivityResult: overlay perission not allow ");
                askForPermission();
            }

        }

        if (!Myapplication.isMissedViewVisible || isSub != 1) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {

                    // Stored for onPostResume, which loads the named fragment once the activity is
                    // back.
                    case appInterface.SHOW_TIP:
                        CommonUtilities.topage = data.getStringExtra("topage");
                        CommonUtilities.showtip = true;
                        break;


                    // This activity for getting the contact returned from
                    // activity
                    case appInterface.PICK_CONTACT:

                        String blocklistAddress = "";
                        // identifier is the container id and from the list type, both set by the
                        // screen that opened the picker; from decides in addfromactivity whether
                        // the whitelist or the blocklist receives the number.
                        int id = appInterface.identifier;
                        int addfrom = appInterface.from;
                        // Marks the address book activity as finished before the cursor is read,
                        // so the flag is set even if reading fails.
                        appInterface.bAddressActivityFinished = true;
                        Cursor c = null;

                        try {

                            Uri contactData = data.getData();

                            // Asks only for the display name and the phone number of the picked
                            // contact URI.
                            String[] projection = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

                            c = getContentResolver().query(contactData, projection, null, null, null);
                            final int phoneNoColumnIndex = c
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            final int nameColumn = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                            c.moveToFirst();
                            String name = "";
                            // Every row is visited and each one overwrites blocklistAddress, so
                            // with several rows the last row's number wins. Both branches store
                            // that row's number with spaces removed and trimmed.
                            do {
                                name = c.getString(nameColumn);
                                // A name containing '#' becomes 'Unknown' before being compared
                                // with the number and its '+91', '0' and '91' forms.
                                if (name.contains("#")) {
                                    name = "Unknown";
                                }
                                String smsReceipient = c
                                        .getString(phoneNoColumnIndex);
                                if (smsReceipient.equalsIgnoreCase(name) || smsReceipient.equalsIgnoreCase("+91" + name) || smsReceipient.equalsIgnoreCase("0" + name) || smsReceipient.equalsIgnoreCase("91" + name)) {
                                    blocklistAddress = c.getString(
                                            phoneNoColumnIndex).replace(" ",
                                            "").trim();
                                } else {
                                    blocklistAddress = c.getString(
                                            phoneNoColumnIndex).replace(" ",
                                            "").trim();
                                }
                            } while (c.moveToNext());

                            c.close();

                        } catch (Exception e) {
                            // The cursor is also closed on the failing path; blocklistAddress
                            // keeps whatever the last good row set, or stays empty.
                            if (c != null) c.close();
                        }

                        // Numbers outside AppConfigSettings.MIN_LENGTH..MAX_LENGTH are dropped
                        // without a message.
                        if (blocklistAddress.length() >= AppConfigSettings.MIN_LENGTH && blocklistAddress.length() <= AppConfigSettings.MAX_LENGTH) {
                            addfromactivity(blocklistAddress, id);
                        }

                        break;
                    // A number picked in another screen comes back with 'number', 'from' and
                    // 'identifier'. Only from values blocklist or whitelist, trimmed and in any
                    // case, reach addfromactivity; identifier defaults to -1.
                    case appInterface.RESULT_OK1:
                        String number = data.getStringExtra("number");
                        String name = data.getStringExtra("from");
                        int index = data.getIntExtra("identifier", -1);
                        if (name.trim().equalsIgnoreCase("blocklist")) {
                            addfromactivity(number, index);
                        } else if (name.trim().equalsIgnoreCase("whitelist")) {
                            addfromactivity(number, index);

                        }

                        break;

                    default:
                        break;
                }
            } else {
                // for return from address book
                appInterface.bAddressActivityFinished = true;
            }

        }
    }

    /**
     * Forwards the chosen profile to the MainFragment in container id; the cast throws if another
     * fragment sits there.
     */
    public void chosen_custom_profile(String profilename, int id) {
        MainFragment mf = (MainFragment) getSupportFragmentManager()
                .findFragmentById(id);
        mf.chosen_custom_profile(profilename);

    }

    /**
     * Forwards a delete request to the MainFragment in container id, with the same cast rule.
     */
    public void chosen_deleteprofile(String profilename, String profileid, int id) {
        MainFragment mf = (MainFragment) getSupportFragmentManager()
                .findFragmentById(id);
        mf.chosen_deleteprofile(profilename, profileid);

    }

    /**
     * Forwards a schedule entry removal to the Scheduler fragment in container id.
     */
    public void removeProfile(String day, String profilename, String profileid, int id, int type, String starttime, String endtime) {
        Scheduler scheduler = (Scheduler) getSupportFragmentManager().findFragmentById(id);
        scheduler.removeProfile(day, profilename, profileid, type, starttime, endtime);
    }

    /**
     * Tells the CreateProfile fragment in container id to abandon the profile being created.
     */
    public void cancelCreation(int id) {
        CreateProfile sfrag = (CreateProfile) getSupportFragmentManager().findFragmentById(id);
        sfrag.cancelCreation();
    }

    /**
     * Removes a number from the list fragment in container id, choosing Whitelist or Blocklist by
     * appInterface.from. A fragment of the other type throws ClassCastException, which is
     * swallowed, so nothing is removed.
     */
    public void removefrombalck(String number, String name, int id) {
        try {
            Fragment blfrag = getSupportFragmentManager().findFragmentById(id);
            if (appInterface.from == appInterface.WHITELIST) {
                Whitelist wh = (Whitelist) blfrag;
                wh.removefrombalck(number, name);
            }
            if (appInterface.from == appInterface.BLACKLIST) {
                Blocklist bl = (Blocklist) blfrag;
                bl.removefrombalck(number, name);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Null or blank addresses are ignored. Otherwise the number goes to the Whitelist or Blocklist
     * fragment in container id, chosen by appInterface.from; a fragment of the wrong type is
     * skipped by the catch.
     */
    public void addfromactivity(String adress, int id) {
        try {
            if (adress == null || adress.trim().length() == 0) {
                return;

            }
            Fragment blfrag = getSupportFragmentManager().findFragmentById(id);
            if (appInterface.from == appInterface.WHITELIST) {
                Whitelist wh = (Whitelist) blfrag;
                wh.addfromactivity(adress);
            }
            if (appInterface.from == appInterface.BLACKLIST) {
                Blocklist bl = (Blocklist) blfrag;
                bl.addfromactivity(adress);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Maps a profile name to its display name through profilemap: index 0 of each value is trimmed
     * and compared ignoring case, and index 1 is returned. Example: an entry [' work ', 'Office']
     * with fname 'WORK' returns 'Office'; 'WORK ' with a trailing space doesn't match, since fname
     * itself is not trimmed. With no match fname comes back unchanged; with several matches the
     * last one visited wins.
     */
    public static String profiledisplayname(String fname) {
        String profilename = fname;

        Set<Integer> keys = profilemap.keySet();
        for (Integer integer : keys) {

            ArrayList<String> arr = profilemap.get(integer);
            if (arr.get(0).trim().equalsIgnoreCase(fname)) {
                profilename = arr.get(1);
            }

        }

        return profilename;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Asks the Scheduler fragment in container id to refresh its page.
     */
    public void refrespag(int id) {
        Scheduler scheduler = (Scheduler) getSupportFragmentManager().findFragmentById(id);
        scheduler.refreshpag();
    }

    /**
     * Refreshes the status line of the fragment in container id when it is profileFrag or
     * HomeFrag; any other fragment is left alone.
     */
    public void refreshstatus(int id) {
        Fragment f = getSupportFragmentManager().findFragmentById(id);
        if (f instanceof profileFrag) {
            ((profileFrag) f).refreshstatus();

        } else if (f instanceof HomeFrag) {
            ((HomeFrag) f).refreshstatus();
        }

    }

    /**
     * Called from a layout click: Yes runs the subscription request through showConfirmScribe,
     * Cancel closes the dialog.
     */
    public void goToUnsubscribe(View v) {
        showConfirmScribe(ACM.this,
                "Confirmation",
                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SETT_CFM_UNSUBSCRIBE
                        .ordinal()],
                true, true, false);// Unsubscribe

    }

    /**
     * Builds a non-cancelable dialog whose message is parsed as HTML, adding Yes, Cancel and Ok
     * per the three flags. The builder's listeners are empty; the working handlers are attached in
     * onShow through getButton, because the buttons exist only once the dialog is shown, and each
     * handler dismisses the dialog itself. The return value is 1 in every case and comes back
     * before the user answers.
     */
    public int showConfirmScribe(Context context, String title, String message, boolean isyes, boolean nocencel, boolean okorsingle) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(title + "");

        alertDialog.setMessage(Html.fromHtml(message));
        if (isyes) {
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        if (nocencel) {
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        }
        if (okorsingle) {
            alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        final AlertDialog okalertDialog = alertDialog.create();
        okalertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button yes = okalertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button no = okalertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button ok = okalertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                no.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        okalertDialog.dismiss();

                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        okalertDialog.dismiss();


                    }
                });
                // Yes dismisses the dialog first, then runs the subscription request in the
                // background.
                yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        okalertDialog.dismiss();


                        // Run the subscription request in the background
                        class AsyncTaskRunner extends AsyncTask<String, String, Integer> {

                            /**
                             * Progress dialog shown on appInterface.mContext while the request
                             * runs; it uses the same message fallback as onCreate.
                             */
                            ProgressDialog pd;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                String initiateapp = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_APP_INITIALIZE.ordinal()];
                                if (initiateapp.equals("")) {
                                    initiateapp = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_DEAFULT_MSG.ordinal()];
                                }
                                pd = ProgressDialog.show(appInterface.mContext, "", initiateapp, true);
                                pd.setCancelable(false);
                            }

                            @Override
                            protected Integer doInBackground(String... params) {


                                // The returned code is passed to onPostExecute but not otherwise
                                // used there.
                                return myj.subscriptionClicked();

                            }

                            @Override
                            protected void onPostExecute(Integer result) {
                                super.onPostExecute(result);
                                pd.dismiss();

                                // Back on the main thread, refreshes the Settings page and the
                                // footer for the new subscription status.
                                myTimerForSubscriptionUpdate();
                            }

                        }

                        AsyncTaskRunner runner = new AsyncTaskRunner();

                        runner.execute();
                    }
                });
            }
        });

        okalertDialog.show();
        return 1;
    }

    /**
     * Re-initializes the fragment tagged 'Settings' if one exists, then marks the settings tab,
     * which also redraws the footer for the current subscription status.
     */
    void myTimerForSubscriptionUpdate() {
        Settings settingfrag = (Settings) getSupportFragmentManager().findFragmentByTag("Settings");
        if (settingfrag != null) {
            settingfrag.initiatlizePage();

        }
        setbtfooter(3);
    }

    /**
     * Called by BlockedCallObserver, possibly off the main thread; the footer work is posted to
     * the UI thread because it touches views.
     */
    @Override
    public void update(Observable observable, Object data) {
        runOnUiThread(updateFooter);

    }

    /**
     * Picks the footer tab from the tracked fragment's type: HomeFrag and the four list or profile
     * screens use Home, MissedCalllogs the call log tab, Dashboard its own, Settings and Backup
     * the settings tab. Any other type or no fragment changes nothing; an exception falls back to
     * Home.
     */
    private Runnable updateFooter = new Runnable() {

        @Override
        public void run() {
            try {
                Fragment currentfragment = getSupportFragmentManager()
                        .findFragmentById(currfragmentid);
                if (currentfragment instanceof HomeFrag) {
                    setbtfooter(1);
                    return;
                }
                if (currentfragment instanceof MissedCalllogs) {
                    setbtfooter(4);
                    return;
                }
                if (currentfragment instanceof Dashboard) {
                    setbtfooter(2);
                    return;
                }
                if (currentfragment instanceof Settings) {
                    setbtfooter(3);
                    return;
                }
                if (currentfragment instanceof profileFrag) {
                    setbtfooter(1);
                    return;
                }
                if (currentfragment instanceof Blocklist) {
                    setbtfooter(1);
                    return;
                }
                if (currentfragment instanceof Whitelist) {
                    setbtfooter(1);
                    return;
                }
                if (currentfragment instanceof Scheduler) {
                    setbtfooter(1);
                    return;
                }
                if (currentfragment instanceof Backup) {
                    setbtfooter(3);
                    return;
                }
            } catch (Exception e) {
                setbtfooter(1);

            }

        }
    };

    /**
     * Applies one push message, read from intent extras, by its type code: 3 subscription status,
     * 1 call log entry, 2 active profile, 5 and 6 block list changes, 7 and 11 schedule changes,
     * 10, 13 and 14 static flags, 12 profile reload, 15 a new data load. Each handled code is
     * wrapped in its own try and, apart from 12 and 15, ends by calling the no-argument
     * updateacm() on the fragment in currfragmentid.
     */
    public void gcmUpdateResultWithIntent(String val, Intent data) {
        Subscription u = new Subscription();
        try {

            // If loading fails, u stays the fresh Subscription made above, and branches that save
            // would store that fresh object.
            u = ApplicationUtil.getInstance().getSavedObject(this);
        } catch (Exception e) {

        }
        // A missing 'S' extra gives null, and the equals call throws into this branch's catch
        // before anything changes.
        if (val.equals("3")) {
            try {


                String result = data.getExtras().getString("S");
                if (result.equals("Subscribed")) {

                    // Subscribing also turns the blocked-calls SMS alert on, in both the static
                    // setting and the saved object.
                    MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = 1;
                    u.setIsBlockedCallsSMSAlertEnabled(1);
                    u.setM_isSubscribed(1);
                    ApplicationUtil.getInstance().saveObject(u, this);
                } else if (result.equals("UnSubscribed")) {
                    // Unsubscribing resets the active profile to 'General', clears the local
                    // database and empties the schedule string before saving.
                    u.setM_isSubscribed(0);
                    u.setcurrentactiveProfileName("General");
                    DatabaseHelper.getInstance(this).clearDB();
                    u.setScheduledData("");
                    ApplicationUtil.getInstance().saveObject(u, this);

                }
                // Only the fragment in the tracked container is refreshed; a type outside this
                // chain gets no refresh.
                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Adds a call log entry from N, P and D; pushCallLogData receives them in the order N, D,
        // P.
        if (val.equals("1")) {
            try {
                String name = data.getExtras().getString("N");
                String pf = data.getExtras().getString("P");
                String d = data.getExtras().getString("D");

                u.pushCallLogData(name, d, pf);

                ApplicationUtil.getInstance().saveObject(u, this);

                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Sets the active profile name from the 'P' extra and saves it.
        if (val.equals("2")) {
            try {
                String profilename = data.getExtras().getString("P");
                u.setcurrentactiveProfileName(profilename);

                ApplicationUtil.getInstance().saveObject(u, this);
                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // number and phonenumber are shared by codes 5 and 6, which run identical steps.
        String number = null, phonenumber = null;
        if (val.equals("5")) {
            try {
                number = data.getExtras().getString("A"); // added number
                phonenumber = data.getExtras().getString("D"); // deleted number
                // An 'A' extra adds a number to the block table; only when 'A' is absent does 'D'
                // delete one. A message with both only adds.
                if (number != null) {
                    DatabaseHelper.getInstance(this).addBLkNumber(number);
                } else if (phonenumber != null) {
                    DatabaseHelper.getInstance(this).deleteBLKnum(phonenumber);

                }

                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (val.equals("6")) {
            try {
                number = data.getExtras().getString("A"); // added number
                phonenumber = data.getExtras().getString("D"); // deleted number
                if (number != null) {
                    DatabaseHelper.getInstance(this).addBLkNumber(number);
                } else if (phonenumber != null) {
                    DatabaseHelper.getInstance(this).deleteBLKnum(phonenumber);

                }

                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (val.equals("7")) {
            try {
                String profilename = data.getExtras().getString("P");
                String dur = data.getExtras().getString("Dur");

                String starttime = data.getExtras().getString("T");
                String days = data.getExtras().getString("D");
                String status = data.getExtras().getString("S");

                // Joins profile, start time, duration and days with commas. For 'Add' the joined
                // text is cut at the first 'OFF' or 'ON', found anywhere in it, including the
                // profile name.
                String append = profilename + "," + starttime + "," + dur
                        + "," + days;

                if (status.equals("Add")) {
                    String app = "";
                    // Example: P 'Work', T '9', Dur '60', D 'OFF' gives 'Work,9,60,OFF'; 'OFF'
                    // starts at 10, and substring(0, 9) stores 'Work,9,60', dropping the comma
                    // before it.
                    if (append.contains("OFF")) {
                        app = app
                                + append.substring(0,
                                append.indexOf("OFF") - 1);
                    } else {
                        // Example: D 'ON,1,3,5' gives 'Work,9,60,ON,1,3,5'; the part before 'ON'
                        // is 'Work,9,60', a comma is added, and the text after 'ON,' becomes
                        // '1:3:5', so 'Work,9,60,1:3:5' is appended.
                        app = app
                                + append.substring(0,
                                append.indexOf("ON") - 1);
                        app = app + ",";
                        app = app
                                + append.substring(
                                append.indexOf("ON") + 3).replaceAll(",",
                                ":");
                    }

                    u.appendScheduledData(app);
                } else if (status.equals("Delete")) {
                    u.deleteScheduledData(append);
                    try {
                        if (Integer.parseInt(starttime) < 10) {
                            u.deleteScheduledData(profilename + ",0"
                                    + starttime + "," + dur + "," + days);
                        }
                    } catch (Exception e) {

                    }
                    // The call clock is recomputed only after a deletion.
                    u.setCallClock();

                }
                // Saved after either status, so an unknown status still writes the unchanged
                // object back.
                ApplicationUtil.getInstance().saveObject(u, this);

                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (val.equals("10")) {
            try {
                String status = data.getExtras().getString("S");
                // The saved value is parsed without trimming and the static one with trimming. A
                // status of ' 1' throws at the first parse, so neither copy changes.
                u.setIsBlockedCallsSMSAlertEnabled(Integer.parseInt(status));
                ApplicationUtil.getInstance().saveObject(u, this);
                MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = Integer
                        .parseInt(status.trim());
                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Makes the named profile active and, for 'Delete', removes the schedule entry keyed by
        // the display name from profilesySname plus the zero-padded variant keyed by the raw name.
        // The refresh chain here has no Backup branch.
        if (val.equals("11")) {
            try {
                String profilename = data.getExtras().getString("P");
                u.setcurrentactiveProfileName(profilename);
                String dur = data.getExtras().getString("Dur");
                String starttime = data.getExtras().getString("T");
                String days = data.getExtras().getString("D");
                String status = data.getExtras().getString("S");
                String dispname = u.profilesySname(profilename);

                String append = dispname + "," + starttime + "," + dur + ","
                        + days;
                if (status.equals("Delete")) {
                    u.deleteScheduledData(append);

                    try {
                        if (Integer.parseInt(starttime) < 10) {
                            u.deleteScheduledData(profilename + ",0"
                                    + starttime + "," + dur + "," + days);
                        }
                    } catch (Exception e) {

                    }
                    u.setCallClock();
                }

                ApplicationUtil.getInstance().saveObject(u, this);

                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (val != null) {
            if (val.equals("12")) {
                try {


                    // Only the EC_APP_EXIT_ERROR result leads anywhere. The stored MSISDN is
                    // cleared in both cases, and the OTP message is shown only when
                    // ForegroundCheckTask reports the app in the foreground.
                    if (appInterface.getProfilesFromServer(false, this) == ErrorCodes.EC_APP_EXIT_ERROR) {
                        boolean isapponforground = false;
                        try {

                            // get() blocks until the foreground check finishes; interruption or
                            // failure leave the flag false, so the message is not shown.
                            isapponforground = new ForegroundCheckTask()
                                    .execute(appInterface.mContext).get();
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        } catch (ExecutionException e1) {
                            e1.printStackTrace();
                        }
                        if (ACMServerInterface.logging) {
                            Logger.addRecordToLog("appinterface getSubscriptionDataFromServer() EC_APP_EXIT_ERROR  isAppForeground"
                                    + isapponforground);
                        }
                        if (isapponforground) {
                            ApplicationUtil.getInstance().setmsisdn("",
                                    appInterface.mContext);
                            appInterface
                                    .ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
                        } else {
                            ApplicationUtil.getInstance().setmsisdn("",
                                    appInterface.mContext);
                        }
                    }
                } catch (Exception ee) {
                }
            }

            // Same handling as code 10, for the send-SMS alert flag.
            if (val.equals("13")) {
                try {
                    String status = data.getExtras().getString("S");
                    u.setIsSendSMSAlertEnabled(Integer.parseInt(status));
                    ApplicationUtil.getInstance().saveObject(u, this);
                    MyCallManagerSettings.isSendSMSAlertEnabled = Integer
                            .parseInt(status.trim());
                    Fragment f = getSupportFragmentManager().findFragmentById(
                            currfragmentid);

                    if (f instanceof HomeFrag) {
                        HomeFrag hf = (HomeFrag) f;
                        hf.updateacm();

                    } else if (f instanceof MissedCalllogs) {
                        MissedCalllogs cfrag = (MissedCalllogs) f;
                        cfrag.updateacm();
                    } else if (f instanceof Dashboard) {
                        Dashboard dfrag = (Dashboard) f;
                        dfrag.updateacm();

                    } else if (f instanceof Settings) {
                        Settings sfrag = (Settings) f;

                        sfrag.updateacm();
                    } else if (f instanceof profileFrag) {
                        profileFrag pfrag = (profileFrag) f;
                        pfrag.updateacm();

                    } else if (f instanceof Blocklist) {
                        Blocklist bfrag = (Blocklist) f;
                        bfrag.updateacm();

                    } else if (f instanceof Whitelist) {
                        Whitelist wfrag = (Whitelist) f;
                        wfrag.updateacm();

                    } else if (f instanceof Scheduler) {
                        Scheduler shedulefrag = (Scheduler) f;
                        shedulefrag.updateacm();

                    } else if (f instanceof Backup) {
                        Backup bfrag = (Backup) f;
                        bfrag.updateacm();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Same handling as code 10, for the international roaming flag.
            if (val.equals("14")) {
                try {
                    String status = data.getExtras().getString("S");
                    u.setIsInternationalRoamingEnabled(Integer
                            .parseInt(status));
                    ApplicationUtil.getInstance().saveObject(u, this);
                    MyCallManagerSettings.isInternationalRoamingEnabled = Integer
                            .parseInt(status.trim());

                    Fragment f = getSupportFragmentManager().findFragmentById(
                            currfragmentid);

                    if (f instanceof HomeFrag) {
                        HomeFrag hf = (HomeFrag) f;
                        hf.updateacm();

                    } else if (f instanceof MissedCalllogs) {
                        MissedCalllogs cfrag = (MissedCalllogs) f;
                        cfrag.updateacm();
                    } else if (f instanceof Dashboard) {
                        Dashboard dfrag = (Dashboard) f;
                        dfrag.updateacm();

                    } else if (f instanceof Settings) {
                        Settings sfrag = (Settings) f;

                        sfrag.updateacm();
                    } else if (f instanceof profileFrag) {
                        profileFrag pfrag = (profileFrag) f;
                        pfrag.updateacm();

                    } else if (f instanceof Blocklist) {
                        Blocklist bfrag = (Blocklist) f;
                        bfrag.updateacm();

                    } else if (f instanceof Whitelist) {
                        Whitelist wfrag = (Whitelist) f;
                        wfrag.updateacm();

                    } else if (f instanceof Scheduler) {
                        Scheduler shedulefrag = (Scheduler) f;
                        shedulefrag.updateacm();

                    } else if (f instanceof Backup) {
                        Backup bfrag = (Backup) f;
                        bfrag.updateacm();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Starts another DataLoader run with the current appInterface, as onCreate does when a
            // sync is due.
            if (val.equals("15")) {
                try {

                    Intent loaderintent = new Intent(this, DataLoader.class);
                    loaderintent.putExtra("myj", myj);
                    startService(loaderintent);

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Twin of gcmUpdateResultWithIntent for the same type codes arriving as JSON in a data SMS.
     * JSONObject.getString throws when a key is missing instead of returning null, so codes 5 and
     * 6 wrap each read and leave a missing 'A' or 'D' as null. The Subscription is loaded here
     * without a fallback; if loading throws, the exception leaves this method.
     */
    public void gcmUpdateResult(String val, JSONObject data) {
        Subscription u = ApplicationUtil.getInstance().getSavedObject(this);
        if (val.equals("3")) {
            try {

                // A missing 'S' key throws into this branch's catch, so the stored status stays
                // unchanged.
                String result = data.getString("S");
                if (result.equals("Subscribed")) {

                    MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = 1;
                    u.setIsBlockedCallsSMSAlertEnabled(1);
                    u.setM_isSubscribed(1);
                    ApplicationUtil.getInstance().saveObject(u, this);
                } else if (result.equals("UnSubscribed")) {
                    u.setM_isSubscribed(0);
                    u.setcurrentactiveProfileName("General");
                    DatabaseHelper.getInstance(this).clearDB();
                    u.setScheduledData("");
                    ApplicationUtil.getInstance().saveObject(u, this);

                }
                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (val.equals("1")) {
            try {
                String name = data.getString("N");
                String pf = data.getString("P");
                String d = data.getString("D");

                // Call log entry from N, P and D, passed to pushCallLogData in the order N, D, P.
                u.pushCallLogData(name, d, pf);
                ApplicationUtil.getInstance().saveObject(u, this);
                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;
                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (val.equals("2")) {
            try {
                String profilename = data.getString("P");

                u.setcurrentactiveProfileName(profilename);
                ApplicationUtil.getInstance().saveObject(u, this);
                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;
                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        String number = null, phonenumber = null;
        // Each key is read in its own try, so a message carrying only 'D' still reaches the
        // delete.
        if (val.equals("5")) {
            try {
                try {
                    number = data.getString("A"); // added number
                } catch (Exception e) {
                }
                try {
                    phonenumber = data.getString("D"); // deleted number
                } catch (Exception e) {
                }
                if (number != null) {
                    DatabaseHelper.getInstance(this).addBLkNumber(number);
                } else if (phonenumber != null) {
                    DatabaseHelper.getInstance(this).deleteBLKnum(phonenumber);
                }

                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (val.equals("6")) {
            try {
                try {
                    number = data.getString("A"); // added number
                } catch (Exception e) {
                }
                try {
                    phonenumber = data.getString("D"); // deleted number
                } catch (Exception e) {
                }
                if (number != null) {
                    DatabaseHelper.getInstance(this).addBLkNumber(number);
                } else if (phonenumber != null) {
                    DatabaseHelper.getInstance(this).deleteBLKnum(phonenumber);

                }

                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Same string handling as code 7 in the intent version. Here the object is saved only
        // inside the 'Add' and 'Delete' branches, so any other status writes nothing.
        if (val.equals("7")) {
            try {
                String profilename = data.getString("P");
                String dur = data.getString("Dur");

                String starttime = data.getString("T");
                String days = data.getString("D");
                String status = data.getString("S");

                String append = profilename + "," + starttime + "," + dur
                        + "," + days;

                if (status.equals("Add")) {
                    String app = "";
                    if (append.contains("OFF")) {
                        app = app
                                + append.substring(0,
                                append.indexOf("OFF") - 1);
                    } else {
                        app = app
                                + append.substring(0,
                                append.indexOf("ON") - 1);
                        app = app + ",";
                        app = app
                                + append.substring(
                                append.indexOf("ON") + 3).replaceAll(",",
                                ":");
                    }

                    u.appendScheduledData(app);
                    ApplicationUtil.getInstance().saveObject(u, this);
                } else if (status.equals("Delete")) {
                    u.deleteScheduledData(append);
                    try {
                        if (Integer.parseInt(starttime) < 10) {
                            u.deleteScheduledData(profilename + ",0"
                                    + starttime + "," + dur + "," + days);
                        }
                    } catch (Exception e) {

                    }
                    u.setCallClock();
                    ApplicationUtil.getInstance().saveObject(u, this);
                }

                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Blocked-calls SMS alert flag: the saved copy is parsed untrimmed, the static copy
        // trimmed.
        if (val.equals("10")) {
            try {
                String status = data.getString("S");
                u.setIsBlockedCallsSMSAlertEnabled(Integer.parseInt(status));
                ApplicationUtil.getInstance().saveObject(u, this);
                MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = Integer
                        .parseInt(status.trim());
                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                } else if (f instanceof Backup) {
                    Backup bfrag = (Backup) f;
                    bfrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same as code 11 in the intent version: display name for the first delete, raw name for
        // the padded one, and no Backup branch in the refresh chain.
        if (val.equals("11")) {
            try {
                String profilename = data.getString("P");
                u.setcurrentactiveProfileName(profilename);
                String dur = data.getString("Dur");
                String starttime = data.getString("T");
                String days = data.getString("D");
                String status = data.getString("S");
                String dispname = u.profilesySname(profilename);

                String append = dispname + "," + starttime + "," + dur + ","
                        + days;
                if (status.equals("Delete")) {
                    u.deleteScheduledData(append);
                    try {
                        if (Integer.parseInt(starttime) < 10) {
                            u.deleteScheduledData(profilename + ",0"
                                    + starttime + "," + dur + "," + days);
                        }
                    } catch (Exception e) {

                    }
                    u.setCallClock();
                }

                ApplicationUtil.getInstance().saveObject(u, this);

                Fragment f = getSupportFragmentManager().findFragmentById(
                        currfragmentid);

                if (f instanceof HomeFrag) {
                    HomeFrag hf = (HomeFrag) f;
                    hf.updateacm();

                } else if (f instanceof MissedCalllogs) {
                    MissedCalllogs cfrag = (MissedCalllogs) f;
                    cfrag.updateacm();
                } else if (f instanceof Dashboard) {
                    Dashboard dfrag = (Dashboard) f;
                    dfrag.updateacm();

                } else if (f instanceof Settings) {
                    Settings sfrag = (Settings) f;

                    sfrag.updateacm();
                } else if (f instanceof profileFrag) {
                    profileFrag pfrag = (profileFrag) f;
                    pfrag.updateacm();

                } else if (f instanceof Blocklist) {
                    Blocklist bfrag = (Blocklist) f;
                    bfrag.updateacm();

                } else if (f instanceof Whitelist) {
                    Whitelist wfrag = (Whitelist) f;
                    wfrag.updateacm();

                } else if (f instanceof Scheduler) {
                    Scheduler shedulefrag = (Scheduler) f;
                    shedulefrag.updateacm();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (val != null) {
            // Profile reload with the same foreground check and MSISDN clearing as in the intent
            // version.
            if (val.equals("12")) {
                try {


                    if (appInterface.getProfilesFromServer(false, this) == ErrorCodes.EC_APP_EXIT_ERROR) {
                        boolean isapponforground = false;
                        try {

                            isapponforground = new ForegroundCheckTask()
                                    .execute(appInterface.mContext).get();
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        } catch (ExecutionException e1) {
                            e1.printStackTrace();
                        }
                        if (ACMServerInterface.logging) {
                            Logger.addRecordToLog("appinterface getSubscriptionDataFromServer() EC_APP_EXIT_ERROR  isAppForeground"
                                    + isapponforground);
                        }
                        if (isapponforground) {
                            ApplicationUtil.getInstance().setmsisdn("",
                                    appInterface.mContext);
                            appInterface
                                    .ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
                        } else {
                            ApplicationUtil.getInstance().setmsisdn("",
                                    appInterface.mContext);
                        }
                    }
                } catch (Exception ee) {
                }
            }

            // Send-SMS alert flag, handled like code 10.
            if (val.equals("13")) {
                try {
                    String status = data.getString("S");
                    u.setIsSendSMSAlertEnabled(Integer.parseInt(status));
                    ApplicationUtil.getInstance().saveObject(u, this);
                    MyCallManagerSettings.isSendSMSAlertEnabled = Integer
                            .parseInt(status.trim());
                    Fragment f = getSupportFragmentManager().findFragmentById(
                            currfragmentid);

                    if (f instanceof HomeFrag) {
                        HomeFrag hf = (HomeFrag) f;
                        hf.updateacm();

                    } else if (f instanceof MissedCalllogs) {
                        MissedCalllogs cfrag = (MissedCalllogs) f;
                        cfrag.updateacm();
                    } else if (f instanceof Dashboard) {
                        Dashboard dfrag = (Dashboard) f;
                        dfrag.updateacm();

                    } else if (f instanceof Settings) {
                        Settings sfrag = (Settings) f;

                        sfrag.updateacm();
                    } else if (f instanceof profileFrag) {
                        profileFrag pfrag = (profileFrag) f;
                        pfrag.updateacm();

                    } else if (f instanceof Blocklist) {
                        Blocklist bfrag = (Blocklist) f;
                        bfrag.updateacm();

                    } else if (f instanceof Whitelist) {
                        Whitelist wfrag = (Whitelist) f;
                        wfrag.updateacm();

                    } else if (f instanceof Scheduler) {
                        Scheduler shedulefrag = (Scheduler) f;
                        shedulefrag.updateacm();

                    } else if (f instanceof Backup) {
                        Backup bfrag = (Backup) f;
                        bfrag.updateacm();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // International roaming flag, handled like code 10.
            if (val.equals("14")) {
                try {
                    String status = data.getString("S");
                    u.setIsInternationalRoamingEnabled(Integer
                            .parseInt(status));
                    ApplicationUtil.getInstance().saveObject(u, this);
                    MyCallManagerSettings.isInternationalRoamingEnabled = Integer
                            .parseInt(status.trim());
                    Fragment f = getSupportFragmentManager().findFragmentById(
                            currfragmentid);

                    if (f instanceof HomeFrag) {
                        HomeFrag hf = (HomeFrag) f;
                        hf.updateacm();

                    } else if (f instanceof MissedCalllogs) {
                        MissedCalllogs cfrag = (MissedCalllogs) f;
                        cfrag.updateacm();
                    } else if (f instanceof Dashboard) {
                        Dashboard dfrag = (Dashboard) f;
                        dfrag.updateacm();

                    } else if (f instanceof Settings) {
                        Settings sfrag = (Settings) f;

                        sfrag.updateacm();
                    } else if (f instanceof profileFrag) {
                        profileFrag pfrag = (profileFrag) f;
                        pfrag.updateacm();

                    } else if (f instanceof Blocklist) {
                        Blocklist bfrag = (Blocklist) f;
                        bfrag.updateacm();

                    } else if (f instanceof Whitelist) {
                        Whitelist wfrag = (Whitelist) f;
                        wfrag.updateacm();

                    } else if (f instanceof Scheduler) {
                        Scheduler shedulefrag = (Scheduler) f;
                        shedulefrag.updateacm();

                    } else if (f instanceof Backup) {
                        Backup bfrag = (Backup) f;
                        bfrag.updateacm();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Starts a new DataLoader run with the current appInterface.
            if (val.equals("15")) {
                try {

                    Intent loaderintent = new Intent(this, DataLoader.class);
                    loaderintent.putExtra("myj", myj);
                    startService(loaderintent);

                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Hands a freshly loaded Subscription to the tracked fragment's updateacm(Subscription) on the
     * UI thread, so any thread may call this. Backup has no branch here, and any other fragment
     * type is left alone.
     */
    public void updateapp() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try
                {
                    Fragment f = getSupportFragmentManager().findFragmentById(
                            currfragmentid);

                    if (f instanceof HomeFrag) {
                        ((HomeFrag) f).updateacm(ApplicationUtil.getInstance()
                                .getSavedObject(ACM.this));
                        return;
                    }

                    if (f instanceof MissedCalllogs) {
                        ((MissedCalllogs) f).updateacm(ApplicationUtil
                                .getInstance().getSavedObject(ACM.this));
                        return;
                    }
                    if (f instanceof Dashboard) {
                        ((Dashboard) f).updateacm(ApplicationUtil.getInstance()
                                .getSavedObject(ACM.this));
                        return;
                    }
                    if (f instanceof Settings) {
                        ((Settings) f).updateacm(ApplicationUtil.getInstance()
                                .getSavedObject(ACM.this));
                        return;
                    }
                    if (f instanceof profileFrag) {
                        ((profileFrag) f).updateacm(ApplicationUtil
                                .getInstance().getSavedObject(ACM.this));
                        return;
                    }
                    if (f instanceof Blocklist) {
                        ((Blocklist) f).updateacm(ApplicationUtil.getInstance()
                                .getSavedObject(ACM.this));
                        return;
                    }
                    if (f instanceof Whitelist) {
                        ((Whitelist) f).updateacm(ApplicationUtil.getInstance()
                                .getSavedObject(ACM.this));
                        return;
                    }
                    if (f instanceof Scheduler) {
                        ((Scheduler) f).updateacm(ApplicationUtil
                                .getInstance().getSavedObject(ACM.this));
                        return;
                    }
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Copies until end of stream in 1 KB chunks; the caller owns both streams and must close them.
     */
    public void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Walks the asset tree recursively. A path whose listing is empty is taken as a file and
     * copied; otherwise the matching directory is made under newpath and each child is visited by
     * its full asset path. Example: ProfileIcons holding a.png creates newpath/ProfileIcons, then
     * copies 'ProfileIcons/a.png' to newpath + 'ProfileIcons/a.png', which is why newpath must end
     * with a slash.
     */
    private void copyFileOrDir(String path, String newpath) {
        AssetManager assetManager;
        assetManager = getAssets();

        String assets[] = null;
        try {

            assets = assetManager.list(path);
            if (assets.length == 0) {
                copyFile(path, newpath);
            } else {

                File dir = new File(newpath + "/" + path);
                if (!dir.exists()) {
                    // mkdir makes one level only; that is enough because each parent is created
                    // before its children are visited, and files/ACM exists beforehand.
                    dir.mkdir();
                }
                for (int i = 0; i < assets.length; ++i) {

                    // Children are named by their full asset path, while newpath stays the same
                    // root for every level.
                    copyFileOrDir(path + "/" + assets[i], newpath);
                }
            }

        } catch (IOException e) {
        }

    }

    /**
     * The output path is newpath and the asset path joined directly, so a nested asset keeps its
     * folders under the root. Any failure is swallowed, leaving a partial or missing file.
     */
    private void copyFile(String filename, String newpath) {
        AssetManager assetManager = getAssets();
        try {

            InputStream in = assetManager.open(filename);
            String newFileName = newpath + filename;
            OutputStream out = new FileOutputStream(newFileName);
            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The streams are closed only after a full copy; the output is flushed before it is
            // closed.
            in.close();
            in = null;
            out.flush();

            out.close();
            out = null;
        } catch (Exception e) {
        }

    }

}
