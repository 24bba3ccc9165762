/*
 * Fetches a Firebase messaging token and registers it with the backend server, running on the
 * IntentService worker thread. onHandleIntent calls handleFCM, which checks Play Services and then
 * requests the token. When the token task succeeds, registerInBackground marks the device as
 * registered, saves the token and app version in the "ACM" SharedPreferences, and sends them to
 * the server with the stored msisdn. The server's result code picks the next step: the app-exit
 * error clears the msisdn, 1 records server registration and stops the service, and any other code
 * resends once. handleGCM is a separate blocking path that polls GCMRegistrar for a registration
 * id.
 */
package com.cytebex.acm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cytebex.Utils.ForegroundCheckTask;
import com.cytebex.Utils.appInterface;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.ErrorCodes;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.networkservices.ACMServerInterface;
import com.cytebex.networkservices.XMLInterface;

import java.util.concurrent.ExecutionException;

public class GCMreg_Service extends IntentService {

    Context service;

    public GCMreg_Service() {
        super("GCMreg_Service");
    }

    public GCMreg_Service(String name) {
        super(name);
    }

    /**
     * Keys in the "ACM" preferences file: the token, the server-registered flag (an int) and the
     * app version saved alongside the token.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_ACM_SERVER_REGISTERED = "server_registered";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    /**
     * Filled by handleFCM before the token request, so the asynchronous completion listener reads
     * the current version.
     */
    String appVersion = "";
    private SharedPreferences prefs;
    private String SENDER_ID = "YOUR_SENDER_ID";
    /**
     * Written only by handleGCM while it polls for a registration id.
     */
    private String regid = "";
    appInterface appUi;


    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        service = this;

        // Any exception from handleFCM is caught and dropped, and its return code is ignored.
        try {
            handleFCM();
        } catch (Exception e) {


        }
    }

    /**
     * Returns 0 when Play Services is available and -1 otherwise, but both branches request a
     * token the same way. The token arrives later on the listener, so the return value says
     * nothing about whether registration succeeded. Failures in the GCMRegistrar device and
     * manifest checks only print a stack trace, so they do not stop the token request.
     */
    public int handleFCM() {
        appVersion = getAppVersion(getApplicationContext());
        if (checkPlayServices()) {
            try {
                GCMRegistrar.checkDevice(this);
                GCMRegistrar.checkManifest(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // A failed token task ends here with no retry and nothing stored.
                            if (!task.isSuccessful()) {
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            registerInBackground(token, appVersion);

                        }
                    });


            return 0;
        } else {


            // Same token request as the available branch, so registration is still attempted when
            // checkPlayServices returns false.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            registerInBackground(token, appVersion);

                        }
                    });

            return -1;
        }

    }

    /**
     * Registers with SENDER_ID, then polls getRegistrationId every 2 seconds. The loop ends only
     * once a non-blank id comes back, so this method blocks the calling thread until then. In the
     * unavailable branch it registers and reads the id once without waiting, passing on whatever
     * value is present at that moment.
     */
    public int handleGCM() {


        appVersion = getAppVersion(getApplicationContext());
        if (checkPlayServices()) {

            try {
                GCMRegistrar.checkDevice(this);
                GCMRegistrar.checkManifest(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            GCMRegistrar.register(this, SENDER_ID);
            regid = GCMRegistrar.getRegistrationId(this);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            while (regid.trim().length() == 0) {
                regid = GCMRegistrar.getRegistrationId(this);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (regid.trim().length() != 0) {

                registerInBackground(regid, appVersion);
            }
            return 0;
        } else {

            GCMRegistrar.register(this, SENDER_ID);
            regid = GCMRegistrar.getRegistrationId(this);
            registerInBackground(regid, appVersion);
            return -1;
        }

    }

    /**
     * True only for ConnectionResult.SUCCESS. For a user-recoverable error it broadcasts an intent
     * to ACM with action "errorgcm" and the result code in "gcmerrorvalu". Any other error is only
     * logged.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Intent i = new Intent(this, ACM.class);
                i.setAction("errorgcm");
                i.putExtra("gcmerrorvalu", resultCode);
                sendBroadcast(i);
            } else {
                Log.i("robin", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * The context argument is not used; this always opens the service's own "ACM" file in private
     * mode.
     */
    public SharedPreferences getGCMPreferences(Context context) {
        return getSharedPreferences("ACM", Context.MODE_PRIVATE);
    }

    /**
     * Reads versionName of this app's own package; a missing package is rethrown as
     * RuntimeException.
     */
    public String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    // stores the token and registers it with the backend
    private void registerInBackground(final String regid, final String appVersion) {

        // Order: the registered-on-server flag is set, then the token is saved, then the server
        // call is made. Exceptions are swallowed, so if a later step fails the earlier writes
        // stay.
        try {

            GCMRegistrar.setRegisteredOnServer(getApplicationContext(), true);
            storeRegistrationId(getApplicationContext(), regid);
            sendRegistrationIdToBackend(regid, appVersion);

        } catch (Exception e) {

        }
    }

    private void sendRegistrationIdToBackend(final String regid, final String appVersion) {
        // k is the server's result code, compared below with EC_APP_EXIT_ERROR and 1.
        int k = XMLInterface.xml_GCM_Register(ApplicationUtil.getInstance().getmsisdn(getApplicationContext()),
                                                regid,
                                                "AN",
                                                appVersion);

        // -40: app exit error, 1: success
        if (k == ErrorCodes.EC_APP_EXIT_ERROR) {
            // Blocks on the AsyncTask result. If it is interrupted or fails, the value stays false
            // and the background branch is taken.
            boolean isAppForeground = false;
            try {
                isAppForeground = new ForegroundCheckTask().execute(this).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            if(ACMServerInterface.logging) {
                Logger.addRecordToLog("getREGservice  sendDETAILs EC_APP_EXIT_ERROR  isAppForeground" + isAppForeground);
            }

            // Every branch clears the stored msisdn. Only the foreground branch also tries to show
            // otp_msg_response to the user.
            if (isAppForeground) {
                //app is foreground
                ApplicationUtil.getInstance().setmsisdn("",this);
                try {
                    appInterface.ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
                }catch (Exception e){
                    if(ACMServerInterface.logging) {
                        Logger.addRecordToLog("getREGservice  sendDETAILs  EC_APP_EXIT_ERROR exception aa gyi");
                    }
                    ApplicationUtil.getInstance().setmsisdn("",this);
                }
            } else {
                    ApplicationUtil.getInstance().setmsisdn("",this);
            }
        }
        else if (k == 1) {
            // Success stores 1 under server_registered and stops the service.
            storeServerRegistrationStatus(getApplicationContext(), 1);
            stopSelf();
        } else {
            // Any other code resends once with MyCallManagerSettings.m_myMSISDN instead of the
            // stored msisdn; the result of that call is ignored.
            XMLInterface.xml_GCM_Register(MyCallManagerSettings.m_myMSISDN,
                                            regid, "AN", appVersion);
        }
    }

    /**
     * Saves the token together with the current app version. commit writes synchronously before
     * returning.
     */
    private void storeRegistrationId(final Context context, final String regId) {

        final SharedPreferences prefs = getGCMPreferences(context);
        String appVersion = getAppVersion(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putString(PROPERTY_APP_VERSION, appVersion);

        editor.commit();

    }

    /**
     * Stores the server registration state as an int under PROPERTY_ACM_SERVER_REGISTERED.
     */
    private void storeServerRegistrationStatus(final Context context, int value) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String appVersion = getAppVersion(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_ACM_SERVER_REGISTERED, value);
        editor.commit();
    }
}
