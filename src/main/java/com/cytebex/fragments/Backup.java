/*
 * Runs a phonebook backup and restore screen: it shows how many contacts are on the SIM and in the
 * phone memory, and the size and date of the last server backup. The Backup and Restore buttons
 * set the backUpIndicator or restoreIndicator field and open a confirmation through showbackupbox.
 * That box's Yes button reads those fields to pick which AsyncTask to start. Each task shows a
 * progress dialog, calls appInterface on a worker thread, then turns the integer result into a
 * message in another box or through appInterface.ShowMessageToUser. The alert field lets only one
 * box be open at a time, and local counts stay zero until the runnable posted from
 * onActivityCreated has run.
 */
package com.cytebex.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.Logger;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.ErrorCodes;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.MyPhoneBookAndCallLogs;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;
import com.cytebex.networkservices.ACMServerInterface;
import com.cytebex.networkservices.XMLInterface;

public class Backup extends Fragment {
    private static final String TITLE = "Backup Fragment Title";
    ACM acm;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_CONTACTS = 0;
    private appInterface appnterface;
    /**
     * backUpIndicator is 0 when idle, 1 while a backup confirmation is pending, and 2 after a
     * backup succeeds; restoreIndicator is 1 while a restore confirmation is pending and 0
     * otherwise.
     */
    int backUpIndicator, restoreIndicator;
    /**
     * Non-null from the moment showbackupbox builds a box until a button handler clears it; while
     * it is set, further showbackupbox calls show nothing.
     */
    AlertDialog.Builder alert = null;
    TextView noinSim, noinphon, backup_restore;
    /**
     * Filled by loadAddBookRunnable; both keep their default 0 until it runs, so an early Backup
     * tap reports an empty phonebook.
     */
    int simCnt, phoneCnt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(TITLE);
        // The host activity must be an ACM, otherwise this cast throws ClassCastException;
        // appnterface is fetched once here and later used from worker threads.
        acm =  (ACM) getActivity();
        appnterface = acm.getappInterface();

    }
    public void onDetach() {
        super.onDetach();
    }
    /**
     * Builds and shows one modal box whose buttons depend on the flags: Yes for isapplytoall,
     * Cancel for isgoback and Ok for isclose. The Yes button is what starts a restore or backup,
     * chosen by the indicator fields at the moment it is clicked.
     */
    public int showbackupbox(String message, Context ctx, String title, boolean isapplytoall, boolean isgoback, boolean isclose)
    {
        // The field doubles as a busy flag, so a second request while a box is open is dropped
        // rather than queued.
        if(alert==null)
        {
            alert  = new AlertDialog.Builder(getActivity());

        }else{
            // Both paths return 1, so the return value does not tell the caller whether a box was
            // shown.
            return 1;
        }

        alert.setCancelable(false);
        alert.setTitle(""+title);
        // The message is parsed as HTML, so tags such as <b> in server or user messages are
        // rendered.
        alert.setMessage(Html.fromHtml(message));
        if(isapplytoall)
        {
            // The DialogInterface listeners set here are replaced by the View listeners installed
            // in onShow, so the real click handling lives there.
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
        }
        if(isgoback)
        {
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    alert=null;
                }
            });
        }
        if(isclose)
        {
            alert.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    alert=null;
                }
            });
        }
        final AlertDialog alertDialog = alert.create();
        // Buttons exist only once the dialog is shown, so their View click listeners are installed
        // here; this replaces AlertDialog's automatic dismiss, and each handler dismisses itself
        // and clears alert.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button cancel=alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button ok=alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        alertDialog.dismiss();
                        alert = null;
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        alertDialog.dismiss();
                        alert = null;
                    }
                });
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The box is dismissed and alert cleared before any task starts, because
                        // each task's onPostExecute calls showbackupbox again and would be ignored
                        // while alert is still set.
                        alertDialog.dismiss();
                        alert=null;
                        // restoreIndicator is not cleared before the task starts; it is reset only
                        // in onPostExecute.
                        if(restoreIndicator == 1){
                            AsyncTask<String, String, Integer> backups = new AsyncTask<String, String, Integer>() {
                                ProgressDialog pd;

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Falls back to the default progress text when the initialize
                                    // message entry is empty.
                                    String pbpopupmsg = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_APP_INITIALIZE.ordinal()];
                                    if (pbpopupmsg.equals(""))
                                        pbpopupmsg = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_DEAFULT_MSG.ordinal()];
                                    // The progress dialog cannot be cancelled, so the screen stays
                                    // blocked until onPostExecute dismisses it.
                                    pd = ProgressDialog.show(appInterface.mContext, "", pbpopupmsg, true);
                                    pd.setCancelable(false);
                                }

                                @Override
                                protected Integer doInBackground(String... params) {
                                    // Log records are written only when the server interface's
                                    // logging flag is on.
                                    if(ACMServerInterface.logging){
                                        Logger.addRecordToLog("restore firssst Backup class");
                                    }
                                    // Runs on the AsyncTask worker thread; the integer it returns
                                    // drives the message picked in onPostExecute.
                                    int ret = appnterface.doPhoneBookRestore();
                                    if(ACMServerInterface.logging){
                                        Logger.addRecordToLog("restore lassst Backup class");
                                    }
                                    return ret;
                                }

                                protected void onPostExecute(Integer result) {
                                    super.onPostExecute(result);
                                    pd.dismiss();
                                    // On the exit error the saved msisdn is overwritten with
                                    // "error" and the OTP response text is shown instead of a
                                    // status box.
                                    if (result == ErrorCodes.EC_APP_EXIT_ERROR) {
                                        ApplicationUtil.getInstance().setmsisdn("error", appInterface.mContext);
                                        appInterface.ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
                                    } else {
                                        String res = "";
                                        // The 111 test comes before the positive-count test, so
                                        // 111 means an IMSI mismatch and never a restored count.
                                        // For example, 42 gives the restore status text, 0 gives
                                        // the no-backup warning, and any negative other than -5
                                        // leaves res empty.
                                        if (result == 111)
                                            res = appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING.ordinal());
                                        else if (result == -5)
                                            res = XMLInterface.lastResponseMessage;
                                        else if(result == 0)
                                            res = appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_SETT_WARN_NO_BACKUP.ordinal());
                                        else if (result > 0)
                                            res = appnterface.getPhoneBookRestoreStatus();
                                        // Clearing the flag here keeps a later Yes click from
                                        // starting another restore.
                                        restoreIndicator = 0;
                                        // HTML line breaks become spaces before the text goes back
                                        // through Html.fromHtml in showbackupbox.
                                        res = res.replace("<br/>", " ");
                                        showbackupbox(res, getActivity(), "BackUp Restore Status", false, false, true);
                                        if(ACMServerInterface.logging){
                                            Logger.addRecordToLog("restore displaying box finaly");
                                        }
                                    }
                                }
                            };
                            backups.execute();
                        }
                        if(backUpIndicator == 1)
                        {
                            // Cleared before the task starts, so a Yes on a later box, such as a
                            // restore confirmation, does not start a second backup.
                            backUpIndicator = 0;
                            AsyncTask<String, String, Integer> backup = 	new AsyncTask<String, String, Integer>() {
                                ProgressDialog pd;
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    String pbpopupmsg = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_APP_INITIALIZE.ordinal()];
                                    if (pbpopupmsg.equals(""))
                                        pbpopupmsg = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_DEAFULT_MSG.ordinal()];
                                    pd = ProgressDialog.show(appInterface.mContext, "", pbpopupmsg, true);
                                    pd.setCancelable(false);
                                }
                                @Override
                                protected Integer doInBackground(String... params) {
                                    // Returns the server result code that onPostExecute maps to a
                                    // message; this runs off the UI thread.
                                    return appnterface.takePhoneBookBackUp("1");
                                }
                                protected void onPostExecute(Integer result)
                                {
                                    super.onPostExecute(result);
                                    pd.dismiss();
                                    // Codes are mapped one to one: 111 IMSI mismatch, -5 the
                                    // server's message in a box, -1 timeout, -2 no internet, 0 try
                                    // later, -100 empty phonebook, and a positive value means
                                    // success. Any other negative code only dismisses the progress
                                    // dialog.
                                    if(result==111)
                                    {
                                        String res = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING.ordinal()];
                                        appInterface.ShowMessageToUser(res);
                                    }
                                    else if(result==-5)
                                    {
                                        String res =appnterface.getLastServerMessage();
                                        showbackupbox(res, getActivity(), "BackUp Status", false, false, true);
                                    }
                                    else if(result==-1)
                                    {
                                        String res =UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()];
                                        appInterface.ShowMessageToUser(res);
                                    }
                                    else if(result==-2)
                                    {
                                        String res =UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED.ordinal()];
                                        appInterface.ShowMessageToUser(res);
                                    }
                                    else if(result==0)
                                    {
                                        String res =UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER.ordinal()];
                                        appInterface.ShowMessageToUser(res);
                                    }
                                    else if(result==-100)
                                    {
                                        String res =UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SETT_WARN_PHONEBOOK_EMPTY.ordinal()];
                                        appInterface.ShowMessageToUser(res);
                                    }
                                    else if(result> 0)
                                    {
                                        // Set while the success box opens; since the task runs
                                        // later than the Yes click that started it, this 2 is only
                                        // seen and cleared on a later Yes click.
                                        backUpIndicator = 2;
                                        String res=appnterface.getLastServerMessage();
                                        showbackupbox(res, getActivity(), "BackUp Status", false, false, true);
                                        String details = "";
                                        // Any exception while fetching the details is treated as
                                        // an empty result, which shows "No previous backup".
                                        try{
                                            details = appnterface.getDetailsOfPhoneBookServerBackUpAndAlsoReadAddressBook();
                                        } catch(Exception e){
                                            details = "";
                                        }

                                        if(!"".equals(details))
                                        {
                                            // On SDK level 13 or lower the count and date come
                                            // from separate getters instead of the details string.
                                            if(appnterface.getAndroidSDKLevel() <= 13) {
                                                String count = appnterface.getPhoneBookServerBackUpCountForOld();
                                                String date = appnterface.getPhoneBookServerBackUpDateForOld();
                                                backup_restore.setText(count + " Contacts : " + date);
                                            } else {
                                                // details is expected as "count@date"; for example
                                                // "42@x" gives the label "42 Contacts : x". Text
                                                // without an "@" would make values[1] throw.
                                                String[] values = details.split("@");
                                                String count = values[0];
                                                String date = values[1];
                                                backup_restore.setText(count + " Contacts : " + date);
                                            }
                                        }
                                        else
                                        {
                                            backup_restore.setText("No previous backup");
                                        }
                                    }
                                };
                            };
                            backup.execute();
                        }
                        // Consumes the 2 left by an earlier successful backup; it is never 2 on
                        // the same click that set backUpIndicator to 0 above.
                        if(backUpIndicator==2)
                        {
                            backUpIndicator=0;

                        }
                    }
                });
            }
        });
        alertDialog.show();
        return 1;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the ids looked up below, or the casts and setText calls fail on
        // null views.
        View rootView1 = inflater.inflate(R.layout.backup, container, false);
        noinSim=(TextView)rootView1.findViewById(R.id.noinSim);
        noinphon=(TextView)rootView1.findViewById(R.id.noinphon);
        backup_restore=(TextView)rootView1.findViewById(R.id.backup_restore);
        ImageButton bt=(ImageButton)rootView1.findViewById(R.id.btrestore);

        ImageView imgback=(ImageView) rootView1.findViewById(R.id.imageback);
        imgback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An IllegalStateException from the transaction is ignored and the current screen
                // stays.
                try{
                    Fragment fragment;
                    fragment = Fragment.instantiate(getActivity(), Settings.class.getName(), null);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_left);
                    // commitAllowingStateLoss lets the swap to the Settings screen happen even
                    // after the activity's state has been saved.
                    ft.replace(R.id.content_frame, fragment, "Settings").commitAllowingStateLoss();
                }catch(IllegalStateException e){

                }
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The permission request is asynchronous, so the restore flow below continues
                // without waiting for the user's answer.
                CheckAuth();
                // The last server backup count comes from the locally saved Subscription, not from
                // a fresh server call.
                Subscription s1 = ApplicationUtil.getInstance().getSavedObject(getActivity());
                int count = s1.getCntOfContactsInServerBackUp();
                String date = s1.getServerBackUpDate();

                // A count of zero means there is nothing to restore, so only a warning box with an
                // Ok button is shown.
                if(count != 0)
                {
                    String restorePopUpMessage =  appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_SETT_CFM_PHONE_RESTORE.ordinal());
                    // The "%s" placeholder takes the count, so a count of 42 puts "42" into the
                    // confirmation text.
                    String tempRestorePopUpMessage = restorePopUpMessage.replace("%s", ""+count);
                    // On SDK level 13 or lower the helper replacement is used instead of the plain
                    // string replace.
                    if(appnterface.getAndroidSDKLevel() <= 13){
                        tempRestorePopUpMessage = appnterface.getUserMessageToShowWithReplacement(restorePopUpMessage, count+"");
                    }
                    showbackupbox(tempRestorePopUpMessage, getActivity(), "Confirmation", true, true, false);
                    // Flags are set after the call returns but before the user can click Yes;
                    // backup is cleared so the Yes click runs only the restore.
                    restoreIndicator=1;
                    backUpIndicator=0;
                }
                else
                {
                    String res =  appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_SETT_WARN_NO_BACKUP.ordinal());
                    showbackupbox(res, getActivity(), "Message", false, false, true);
                }
            }
        });
        ImageButton btbkup=(ImageButton)rootView1.findViewById(R.id.takebkup);
        btbkup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // For example, 3 SIM contacts and 40 phone contacts give 43, which is inserted
                // into the confirmation text.
                int cnt = simCnt+phoneCnt;
                if(cnt == 0)
                {
                    String res = appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_SETT_WARN_PHONEBOOK_EMPTY.ordinal());
                    showbackupbox(res, getActivity(), "Message", false, false, true);
                }
                else
                {
                    String backUpPopUpMessage =  appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_SETT_CFM_PHONE_BACKUP.ordinal());
                    // The combined count fills the message's placeholder through the helper.
                    String tempPopUpBackupMessage  = appnterface.getUserMessageToShowWithReplacement(backUpPopUpMessage, String.valueOf(cnt));
                    // The flags are set even when showbackupbox returns early because a dialog is
                    // already open. A restore left pending by a cancelled confirmation is dropped.
                    backUpIndicator=1;
                    restoreIndicator=0;
                    showbackupbox(tempPopUpBackupMessage, getActivity(), "Confirmation", true, true, false);
                }
            }
        });

        // Sets the initial backup label from the saved Subscription; a count of 0 shows "No
        // previous backup".
        Subscription s = ApplicationUtil.getInstance().getSavedObject(getActivity());
        int count = s.getCntOfContactsInServerBackUp();
        String date = s.getServerBackUpDate();
        if(count != 0)
        {
            backup_restore.setText(count+" Contacts : "+date);
        }else{
            backup_restore.setText("No previous backup");
        }
        return rootView1;
    }


    /**
     * Re-reads the address book and fills the SIM and phone counts and their labels; it runs on
     * the UI thread through the Handler post in onActivityCreated.
     */
    private Runnable loadAddBookRunnable = new Runnable() {

        public void run() {
            // The address book is re-read before counting so the numbers reflect the device's
            // current contacts.
            MyPhoneBookAndCallLogs.forceReadAddressBook();

            // Format is "<sim count>-<phonebook count>"
            String[] pbdetails = appnterface.getNumberOfRecordsInPhonebookAndSim().split("-");
            // For example "5-120" gives simCnt 5 and phoneCnt 120; each part must be a decimal
            // integer or parseInt throws NumberFormatException.
            simCnt=Integer.parseInt(pbdetails[0]);
            phoneCnt=Integer.parseInt(pbdetails[1]);
            // The counts are wrapped in <b> and rendered bold through Html.fromHtml.
            noinSim. setText(Html.fromHtml("Contacts In Sim Memory "+"<b>"+simCnt+"</b>"));
            noinphon.setText(Html.fromHtml("Contacts In Phonebook Memory <b>"+phoneCnt+"</b>"));


        }
    };

    /**
     * WRITE_CONTACTS is requested whenever it is not granted, whether or not a rationale is due,
     * as the Backup button asks for READ_CONTACTS.
     */
    public void CheckAuth()
    {
        // A request is made only when the permission is not yet granted; both branches below send
        // the same request with code 0.
        if (ContextCompat.checkSelfPermission(acm,
                Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(acm,
                    Manifest.permission.WRITE_CONTACTS)) {
                ActivityCompat.requestPermissions(acm,
                        new String[]{Manifest.permission.WRITE_CONTACTS},
                        MY_PERMISSIONS_REQUEST_WRITE_CONTACTS);
            } else {

                ActivityCompat.requestPermissions(acm,
                        new String[]{Manifest.permission.WRITE_CONTACTS},
                        MY_PERMISSIONS_REQUEST_WRITE_CONTACTS);


            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 0, the one CheckAuth sends, is matched here.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_CONTACTS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }
    private Runnable runnableList = new Runnable() {
        public void run() {
            acm.setbtfooter(3);

        }
    };
    /**
     * Posting the runnable to a Handler on the UI thread defers the contact count until the
     * current message finishes, after the views from onCreateView exist.
     */
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        (new Handler()).post(loadAddBookRunnable);

    }
    /**
     * Calls the host activity's setbtfooter with the value 3.
     */
    public void updateacm()
    {
        acm.setbtfooter(3);
    }

}
