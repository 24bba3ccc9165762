/*
 * Builds the settings screen as a fragment where a subscribed user turns four network-backed
 * options on or off: blocked-call alerts, SMS alerts, international roaming and auto
 * notifications. The screen also has a local tips switch. A toggle click reads the saved
 * subscription, records which option and which direction are pending in the blk* and *_val fields,
 * then calls showmyalert. That dialog's Yes button starts an AsyncTask that calls the matching
 * setter on appnterface, redraws the toggle and shows the reply. The alert field is shared by both
 * dialog builders and blocks a second dialog while one is open. initiatlizePage redraws every
 * toggle from stored status and is rerun by both updateacm overloads.
 */
package com.cytebex.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytebex.Utils.CommonUtilities;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.Myapplication;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;
import com.cytebex.networkservices.XMLInterface;

/**
 * The fragment is its own click listener only for the tip text; its onClick sends the user to the
 * Scheduler screen.
 */
public class Settings extends Fragment implements OnClickListener {
    /**
     * Exactly one of these four flags is set true by each toggle listener before the confirmation
     * opens. doInBackground and onPostExecute read them to pick which setter to call and which
     * toggle to redraw.
     */
    boolean blkCSA = false;
    boolean blkSA = false;
    boolean blkIR = false;
    boolean blkNotifys = false;
    /**
     * Each *_val flag is true when the stored status was not 1, meaning the option is off and the
     * next request is ENABLE. A successful DISABLE sets it true and a successful ENABLE sets it
     * false, so it tracks the last known state.
     */
    boolean smsalert_val = false;
    boolean introaming_val = false;
    boolean intnotify_val = false;

    private static final String TITLE = "Settings Fragment Title";
    TextView texttitle, txtVersion, txthelp, toggleblkcall, togglesms, toggleNotify, toggleInterrom, txtbackup,
            txtfeedback, txtutorial, txtUnscribe, text2subs, tips_setting;
    /**
     * Non-null while a dialog built by showmyalert or showtip is pending. While it is set, both
     * methods return early, so only one dialog can be in progress. The dialog's button handlers
     * clear it.
     */
    AlertDialog.Builder alert = null;
    ACM acm;
    appInterface appnterface;
    Myapplication myApp;
    /**
     * Re-read from the saved Subscription on every toggle click rather than trusted from creation.
     * A value of 1 means subscribed and any other value gets the subscription prompt.
     */
    int subscriptionStatus;
    Handler h = new Handler();
    /**
     * Holds the inverted blocked-call status for the confirmation in progress; it works the same
     * way as the *_val flags above.
     */
    boolean bc_val = false;
    String tipmsg = "";
    boolean showpup = true;
    LinearLayout unsublayout, blockedsms_row, alertsms_row, intelroam_row, notify_row;

    /**
     * Refreshes the page and the footer when posted. It has to run on the main thread because it
     * touches views.
     */
    private Runnable runnableList = new Runnable() {
        @Override
        public void run() {
            initiatlizePage();
            acm.setbtfooter(3);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(TITLE);
        CommonUtilities.resumed = false;
        // The host activity must be ACM. The cast throws ClassCastException otherwise, and the
        // whole fragment relies on ACM's helpers: footer, fragment id and navigation.
        acm = (ACM) getActivity();
        myApp = (Myapplication) acm.getApplication();

        // If fetching the interface from the activity throws, the fragment falls back to the
        // static instance kept on ACM, so appnterface is set before any listener uses it.
        try {
            appnterface = acm.getappInterface();
        } catch (Exception e) {
            appnterface = ACM.myjstatic;
        }

        // Footer index 3 marks this screen as selected. Any failure here is ignored so that
        // creation still completes.
        try {
            acm.setbtfooter(3);

        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) throws NullPointerException {
        // The activity is assigned again here because onCreateView can run on a new activity
        // instance after onCreate.
        acm = (ACM) getActivity();
        View rootView = inflater.inflate(R.layout.settings, container, false);
        unsublayout = (LinearLayout) rootView.findViewById(R.id.unsublayout);
        // The tips status is read once here and decides the tips button image and whether the tip
        // box starts visible. Later changes go through the tips_setting listener instead.
        int tistatus = ApplicationUtil.getInstance().getSavedObject(getActivity()).getTipsstatus();
        RelativeLayout tb = (RelativeLayout) rootView.findViewById(R.id.tipbox);
        RelativeLayout tl = (RelativeLayout) rootView.findViewById(R.id.toplayout);
        toggleblkcall = (TextView) rootView.findViewById(R.id.toggleblkcall);
        // Blocked-call toggle. It reads the current server-side status, builds the ON/OFF question
        // and opens the confirmation. Any exception in this path is swallowed, so no dialog
        // appears.
        toggleblkcall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscription is checked on every click so that a change saved elsewhere takes
                // effect without rebuilding the view.
                subscriptionStatus = ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
                if (subscriptionStatus == 1) {
                    try {
                        blkCSA = true;
                        blkSA = false;
                        blkIR = false;
                        blkNotifys = false;
                        String msgShown;
                        int blockedCallStatus = appnterface.getBlockedCallsSMSAlertStatus();
                        // The dialog offers the opposite of the current state. With a stored
                        // status of 1 the text says OFF and bc_val becomes false, so Yes sends
                        // DISABLE. With any other status it says ON and Yes sends ENABLE.
                        String tmpStatus = blockedCallStatus == 1 ? "OFF" : "ON";
                        bc_val = blockedCallStatus != 1;
                        String msg = appnterface
                                .getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_DB_CFM_BLOCKED_CALL_STATUS.ordinal());

                        // On SDK level 13 or below the placeholder is filled by the interface
                        // helper. Otherwise String.replace swaps every literal "%s" in the server
                        // message for the ON/OFF word.
                        if (appnterface.getAndroidSDKLevel() <= 13) {
                            msgShown = appnterface.getUserMessageToShowWithReplacement(msg, tmpStatus);
                        } else {
                            msgShown = msg.replace("%s", tmpStatus);
                        }
                        // The last three flags request Yes and Cancel buttons but no neutral
                        // button.
                        showmyalert(blockedCallStatus, msgShown, true, true, false);
                    } catch (Exception ex) {
                    }

                } else {
                    // Unsubscribed users get the stored subscription-required message instead of a
                    // confirmation, and no pending flags are changed.
                    String msg = appnterface
                            .getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS.ordinal());
                    appInterface.Static_ShowUnsubsToUser(msg, getActivity());
                }

            }
        });
        togglesms = (TextView) rootView.findViewById(R.id.togglesms);
        // SMS alert toggle. It follows the same steps as the blocked-call toggle but uses the SMS
        // alert status and the smsalert_val flag. It has no try/catch, so an exception here
        // reaches the click dispatcher.
        togglesms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subscriptionStatus = ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
                if (subscriptionStatus == 1) {

                    blkCSA = false;
                    blkSA = true;
                    blkIR = false;
                    blkNotifys = false;
                    String msgShown;
                    // Example: a stored status of 1 gives tmpStatus "OFF" and smsalert_val false.
                    // Confirming then calls setSMSAlertStatus("DISABLE").
                    int smsAlertStatus = appnterface.getSMSAlertStatus();
                    String tmpStatus = smsAlertStatus == 1 ? "OFF" : "ON";
                    smsalert_val = smsAlertStatus != 1;
                    String msg = appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_DB_CFM_SMS_ALERT_STATUS.ordinal());
                    if (appnterface.getAndroidSDKLevel() <= 13) {
                        msgShown = appnterface.getUserMessageToShowWithReplacement(msg, tmpStatus);
                    } else {
                        msgShown = msg.replace("%s", tmpStatus);
                    }
                    showmyalert(smsAlertStatus, msgShown, true, true, false);

                } else {
                    String msg = appnterface
                            .getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS.ordinal());
                    appInterface.Static_ShowUnsubsToUser(msg, getActivity());
                }
            }
        });
        toggleNotify = (TextView) rootView.findViewById(R.id.toggleNotify);
        // Notification toggle. Unlike the other three, its question text is a fixed HTML string
        // rather than a server message. The <b> tags are rendered by Html.fromHtml in showmyalert.
        toggleNotify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subscriptionStatus = ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
                if (subscriptionStatus == 1) {
                    String tobeSet;
                    blkCSA = false;
                    blkSA = false;
                    blkIR = false;
                    blkNotifys = true;

                    int savedstatus = appnterface.getNotifacationStatus();
                    String tmpStatus = savedstatus == 1 ? "OFF" : "ON";
                    intnotify_val = savedstatus != 1;
                    // Example: a saved status of 0 turns the text into "Do you want to switch
                    // <b>ON</b> Auto Notifications?" and sets intnotify_val true, so Yes sends
                    // ENABLE.
                    if (appnterface.getAndroidSDKLevel() <= 13) {
                        tobeSet = appnterface.getUserMessageToShowWithReplacement(
                                "Do you want to switch <b>%s</b> Auto Notifications?", tmpStatus);
                    } else {
                        tobeSet = "Do you want to switch <b>%s</b> Auto Notifications?".replace("%s",
                                tmpStatus);
                    }
                    showmyalert(savedstatus, tobeSet, true, true, false);
                } else {
                    String msg = appnterface
                            .getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS.ordinal());
                    appInterface.Static_ShowUnsubsToUser(msg, getActivity());
                }
            }
        });

        toggleInterrom = (TextView) rootView.findViewById(R.id.toggleInterrom);
        // International roaming toggle. It sets blkIR, so the background task calls the roaming
        // setter and onPostExecute redraws toggleInterrom.
        toggleInterrom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                subscriptionStatus = ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
                if (subscriptionStatus == 1) {
                    blkCSA = false;
                    blkSA = false;
                    blkIR = true;
                    blkNotifys = false;
                    String msgShown;
                    // When the roaming status is 1, introaming_val becomes false and the request
                    // is DISABLE. Any other value leads to ENABLE.
                    int internationalRoamingStatus = appnterface.getInternationalRoamingStatus();
                    String tmpStatus = internationalRoamingStatus == 1 ? "OFF" : "ON";
                    introaming_val = internationalRoamingStatus != 1;
                    String msg = appnterface
                            .getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_DB_CFM_INT_ROAMING_STATUS.ordinal());
                    if (appnterface.getAndroidSDKLevel() <= 13) {
                        msgShown = appnterface.getUserMessageToShowWithReplacement(msg, tmpStatus);
                    } else {
                        msgShown = msg.replace("%s", tmpStatus);
                    }
                    showmyalert(internationalRoamingStatus, msgShown, true, true, false);
                } else {
                    String m = appnterface
                            .getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS.ordinal());
                    appInterface.Static_ShowUnsubsToUser(m, getActivity());
                }
            }
        });

        // These row layouts are looked up and stored in fields but are not changed anywhere in
        // this fragment.
        blockedsms_row = (LinearLayout) rootView.findViewById(R.id.blockedsms_row);

        alertsms_row = (LinearLayout) rootView.findViewById(R.id.alertsms_row);

        intelroam_row = (LinearLayout) rootView.findViewById(R.id.intelroam_row);

        notify_row = (LinearLayout) rootView.findViewById(R.id.notify_row);

        // The tip box children are looked up inside tb, not rootView, so they must sit inside the
        // tipbox layout.
        ImageButton imagtip = (ImageButton) tb.findViewById(R.id.imagtip);
        ImageButton dismiss = (ImageButton) tb.findViewById(R.id.dismiss);
        TextView content = (TextView) tb.findViewById(R.id.content);

        // Tapping the tip text goes to this fragment's onClick, which navigates to the Scheduler
        // screen.
        content.setOnClickListener(this);
        content.setText("" + getResources().getString(R.string.tipdashboard));
        // The tip icon shows the top overlay and the dismiss button. Dismiss hides both of them
        // and the tip box.
        imagtip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tl.setVisibility(View.VISIBLE);
                dismiss.setVisibility(View.VISIBLE);
            }
        });
        dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss only hides the box for now; the saved tips status is unchanged, so the
                // box reappears on the next view creation if tips are on.
                tb.setVisibility(RelativeLayout.INVISIBLE);
                tl.setVisibility(RelativeLayout.INVISIBLE);
                dismiss.setVisibility(RelativeLayout.INVISIBLE);
            }
        });

        // Any failure from the tip message lookup is printed and ignored so that view setup
        // continues.
        try {
            appnterface.getTipMessageToShow(5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The version label is filled from the interface. A failure leaves the layout's default
        // text.
        txtVersion = (TextView) rootView.findViewById(R.id.txtVersion);
        try {
            txtVersion.setText("" + appnterface.getAppVersion());
        } catch (Exception ex) {
        }

        txtbackup = (TextView) rootView.findViewById(R.id.txtbackup);
        txtfeedback = (TextView) rootView.findViewById(R.id.txtfeedback);
        txtutorial = (TextView) rootView.findViewById(R.id.txtutorial);
        txtUnscribe = (TextView) rootView.findViewById(R.id.txtUnscribe);
        text2subs = (TextView) rootView.findViewById(R.id.text2subs);
        txthelp = (TextView) rootView.findViewById(R.id.txthelp);

        ((ACM) getActivity()).setfragId(getId());
        // Registers this fragment's id with the activity and records screen 1 as the previous
        // screen in the shared CommonUtilities state.
        CommonUtilities.prevscreen = 1;
        // The back image replaces this fragment with HomeFrag through the activity's loader.
        ImageView im = (ImageView) rootView.findViewById(R.id.imageback);
        im.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ACM) getActivity()).loadlayout(HomeFrag.class, getActivity(), "HomeFrag");
            }
        });
        // The tips switch flips between 0 and 1. It writes the new value to both the saved
        // Subscription object and the interface so that both stores agree, then swaps the button
        // image and animates the tip box.
        tips_setting = (TextView) rootView.findViewById(R.id.tips_setting);
        tips_setting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int tisStatus = ApplicationUtil.getInstance().getSavedObject(getActivity()).getTipsstatus();
                // Each branch reads the Subscription object fresh, changes only the tips field and
                // saves the whole object back. A status other than 0 or 1 does nothing.
                if (tisStatus == 0) {
                    Subscription subscription = ApplicationUtil.getInstance()
                            .getSavedObject(getActivity());
                    subscription.setTipsstatus(1);
                    ApplicationUtil.getInstance().saveObject(subscription, getActivity());
                    appnterface.setTipsStatus(1);
                    tips_setting.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_on));
                    tb.setVisibility(RelativeLayout.VISIBLE);
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_from_bottomright_to_topleft);
                    tb.startAnimation(a);
                } else if (tisStatus == 1) {
                    Subscription subscription = ApplicationUtil.getInstance()
                            .getSavedObject(getActivity());
                    subscription.setTipsstatus(0);
                    ApplicationUtil.getInstance().saveObject(subscription, getActivity());
                    appnterface.setTipsStatus(0);
                    tips_setting.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
                    Animation bAnimation = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.shrink_from_topleft_to_bottomright);
                    tb.startAnimation(bAnimation);
                    // The box is made invisible right after the shrink animation starts.
                    tb.setVisibility(RelativeLayout.INVISIBLE);
                }
            }
        });
        // Sets the starting image of the tips button from the status read at view creation. Values
        // other than 0 and 1 leave the layout's default.
        if (tistatus == 0) {
            tips_setting.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
        } else if (tistatus == 1) {
            tips_setting.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_on));
        }

        if (tistatus == 1) {
            tb.setVisibility(RelativeLayout.VISIBLE);
            // The offsets move the box 50 pixels left and 50 up over one second. fillAfter keeps
            // the end position, and a repeat count of 0 means it plays once.
            TranslateAnimation anim = new TranslateAnimation(0, -50, 0, -50);
            anim.setFillAfter(true);

            anim.setDuration(1000);
            anim.setRepeatCount(0);
            anim.setAnimationListener(new AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
        }

        // The page is drawn only after every view field above has been assigned, because
        // initiatlizePage uses them.
        initiatlizePage();
        return rootView;
    }

    /**
     * Returns a cancelable builder with an HTML message, or null when another dialog is pending.
     * The builder stays in alert, so showmyalert also returns early until alert is cleared.
     */
    public AlertDialog.Builder showtip(String msg) {
        if (alert != null)
            return null;

        alert = new AlertDialog.Builder(getActivity());
        alert.setCancelable(true);
        alert.setTitle("Message");
        alert.setMessage(Html.fromHtml(msg));

        return alert;
    }

    /**
     * Redraws the subscription section and all toggle images from stored state. For subscribed
     * users the toggles show the live interface status; for others every toggle shows off.
     */
    public void initiatlizePage() {
        int mIsSubscribed = ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
        int tis = ApplicationUtil.getInstance().getSavedObject(getActivity()).getTipsstatus();
        // Any exception, such as view fields not yet set, is swallowed and leaves the remaining
        // views as they were.
        try {
            if (tis == 1) {
                tips_setting.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_on));
            } else if (tis == 0) {
                tips_setting.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));

            }
            // Subscribed users (value 1) see the unsubscribe row. Any other value hides it and
            // relabels the text as a subscribe prompt.
            if (mIsSubscribed == 1) {
                unsublayout.setVisibility(View.VISIBLE);
                unsublayout.setEnabled(true);
                txtUnscribe.setText("UnSubscribe");
                text2subs.setText("We will miss you!");
                // A status of 1 from the interface means on. This matches the toggle listeners,
                // which treat 1 as the state to switch OFF.
                if (appnterface.getBlockedCallsSMSAlertStatus() == 1) {

                    toggleblkcall.setBackgroundResource(R.drawable.btn_on);
                } else {
                    toggleblkcall.setBackgroundResource(R.drawable.btn_off);
                }

                if (appnterface.getSMSAlertStatus() == 1) {
                    togglesms.setBackgroundResource(R.drawable.btn_on);
                } else {
                    togglesms.setBackgroundResource(R.drawable.btn_off);
                }

                if (appnterface.getInternationalRoamingStatus() == 1) {
                    toggleInterrom.setBackgroundResource(R.drawable.btn_on);
                } else {
                    toggleInterrom.setBackgroundResource(R.drawable.btn_off);
                }
                if (appnterface.getNotifacationStatus() == 1) {
                    toggleNotify.setBackgroundResource(R.drawable.btn_on);
                } else {
                    toggleNotify.setBackgroundResource(R.drawable.btn_off);
                }

            } else {
                // GONE removes the row from the layout instead of keeping its space.
                unsublayout.setVisibility(View.GONE);
                txtUnscribe.setText("Subscribe");

                text2subs.setText("Power to control all your Incoming calls!");
                toggleblkcall.setBackgroundResource(R.drawable.btn_off);
                togglesms.setBackgroundResource(R.drawable.btn_off);
                toggleInterrom.setBackgroundResource(R.drawable.btn_off);
                toggleNotify.setBackgroundResource(R.drawable.btn_off);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens a non-cancelable confirmation and always returns 1, including when it returns early
     * because a dialog is pending. The savedstatus argument is not read here; the pending
     * direction comes from the *_val fields set by the caller.
     */
    public int showmyalert(final int savedstatus, String msgs, boolean isyes, boolean isno, boolean isneu) {

        // This guard drops a second tap while a dialog is pending, so the blk* flags a listener
        // just set are not acted on.
        if (alert != null)
            return 1;

        // Cancelable false stops the back button from closing the dialog. Only the buttons can
        // clear alert.
        alert = new AlertDialog.Builder(getActivity());
        alert.setCancelable(false);
        alert.setTitle("Confirmation");
        alert.setMessage(Html.fromHtml(msgs));
        // These DialogInterface listeners are overridden in onShow below, which replaces each
        // button's click handling.
        if (isyes) {
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
        }
        if (isno) {
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert = null;
                }
            });
        }
        if (isneu) {

            alert.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alert = null;
                }
            });
        }
        // create() builds the dialog, but its buttons exist only once it is shown, so they are
        // fetched in the show listener.
        final AlertDialog alertDialog = alert.create();
        // Each button's View click listener is replaced. Because that bypasses the dialog's own
        // dismissal, every handler calls dismiss itself and clears alert so that the next toggle
        // can open a dialog.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button n = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                c.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alert = null;
                    }
                });
                n.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alert = null;
                    }
                });
                // Yes closes the confirmation and clears alert before the network call starts. The
                // progress dialog then blocks the screen until onPostExecute.
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alert = null;

                        // Runs the pending change: the flags are read on the background thread in
                        // doInBackground and again on the main thread in onPostExecute, so they
                        // must stay unchanged until the task finishes.
                        AsyncTask<String, String, Integer> asyncTask = new AsyncTask<String, String, Integer>() {
                            ProgressDialog pd;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // The progress text comes from the stored message table. An empty
                                // initialise message falls back to the default message.
                                String tmpuser = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_APP_INITIALIZE
                                        .ordinal()];
                                if (tmpuser.equals(""))
                                    tmpuser = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_DEAFULT_MSG
                                            .ordinal()];
                                // The progress dialog uses the interface's static context, not
                                // this fragment's activity. It is indeterminate and cannot be
                                // cancelled, so it stays up until onPostExecute dismisses it.
                                pd = ProgressDialog.show(appInterface.mContext, "", tmpuser, true);
                                pd.setCancelable(false);
                            }

                            // Returns 3 when a setting was switched off, 4 when switched on,
                            // otherwise the server result code.
                            @Override
                            protected Integer doInBackground(String... params) {

                                // -1 is the result when no option flag is set or when a setter did
                                // not run, and onPostExecute maps it to the timeout message.
                                int blkstatus = -1;
                                // Only the branch for the single true flag runs. A setter result
                                // of 1 means success, flips the matching *_val and returns early.
                                // Any other result falls through and is returned as it is.
                                if (blkCSA) {
                                    // Example: the listener saw status 1, so bc_val is false.
                                    // DISABLE is sent; on a result of 1 bc_val becomes true and 3
                                    // is returned.
                                    if (!bc_val) {
                                        blkstatus = appnterface.setBlockedCallsSMSAlertStatus("DISABLE");
                                        if (blkstatus == 1) {
                                            bc_val = true;
                                            blkstatus = 3;
                                            return blkstatus;
                                        }
                                    } else if (bc_val) {
                                        blkstatus = appnterface.setBlockedCallsSMSAlertStatus("ENABLE");
                                        if (blkstatus == 1) {
                                            bc_val = false;
                                            blkstatus = 4;
                                            return blkstatus;
                                        }
                                    }

                                }
                                // SMS alerts follow the same pattern: DISABLE when smsalert_val is
                                // false, ENABLE when it is true.
                                if (blkSA) {
                                    if (!smsalert_val) {
                                        blkstatus = appnterface.setSMSAlertStatus("DISABLE");
                                        if (blkstatus == 1) {
                                            smsalert_val = true;
                                            blkstatus = 3;
                                            return blkstatus;
                                        }
                                    } else if (smsalert_val) {
                                        blkstatus = appnterface.setSMSAlertStatus("ENABLE");
                                        if (blkstatus == 1) {
                                            smsalert_val = false;
                                            blkstatus = 4;
                                            return blkstatus;
                                        }
                                    }
                                }
                                // The roaming option uses the same DISABLE/ENABLE choice, driven
                                // by introaming_val.
                                if (blkIR) {
                                    if (!introaming_val) {
                                        blkstatus = appnterface.setAirtelIntRoamingStatus("DISABLE");
                                        if (blkstatus == 1) {
                                            introaming_val = true;
                                            blkstatus = 3;
                                            return blkstatus;
                                        }
                                    } else if (introaming_val) {
                                        blkstatus = appnterface.setAirtelIntRoamingStatus("ENABLE");
                                        if (blkstatus == 1) {
                                            introaming_val = false;
                                            blkstatus = 4;
                                            return blkstatus;
                                        }
                                    }
                                }
                                // Notifications use the same choice, driven by intnotify_val.
                                if (blkNotifys) {
                                    if (!intnotify_val) {
                                        blkstatus = appnterface.setAirtelNotificatStatus("DISABLE");
                                        if (blkstatus == 1) {
                                            intnotify_val = true;
                                            blkstatus = 3;
                                            return blkstatus;
                                        }
                                    } else if (intnotify_val) {
                                        blkstatus = appnterface.setAirtelNotificatStatus("ENABLE");
                                        if (blkstatus == 1) {
                                            intnotify_val = false;
                                            blkstatus = 4;
                                            return blkstatus;
                                        }
                                    }
                                }

                                return blkstatus;
                            }

                            // Runs on the main thread. The result goes to the block of whichever
                            // flag is set: 3 and 4 redraw that toggle and show the server's last
                            // response text, -1 shows the timeout message, 0 the try-later message
                            // and -2 the no-internet message.
                            @Override
                            protected void onPostExecute(Integer blkstatus) {
                                super.onPostExecute(blkstatus);
                                // Dismissed first so that the message dialogs that follow are not
                                // hidden behind it.
                                pd.dismiss();
                                // The notification result: 3 turns toggleNotify off and 4 turns it
                                // on, each followed by the server message.
                                if (blkNotifys) {
                                    if (blkstatus == 1) {
                                        appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
                                                getActivity());
                                    } else if (blkstatus == -1) {
                                        appInterface.Static_ShowMessageToUser(
                                                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT
                                                        .ordinal()],
                                                getActivity());
                                    } else if (blkstatus == 0) {
                                        appInterface.Static_ShowMessageToUser(
                                                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
                                                        .ordinal()],
                                                getActivity());
                                    } else if (blkstatus == -2) {
                                        appInterface.Static_ShowMessageToUser(
                                                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
                                                        .ordinal()],
                                                getActivity());
                                    }
                                    if (blkstatus == 3) {
                                        toggleNotify.setBackgroundResource(R.drawable.btn_off);
                                        appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
                                                getActivity());
                                    } else if (blkstatus == 4) {
                                        toggleNotify.setBackgroundResource(R.drawable.btn_on);
                                        appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
                                                getActivity());
                                    }
                                }

                                // The blocked-call result, with the same mapping applied to
                                // toggleblkcall.
                                if (blkCSA) {
                                    if (blkstatus == 1) {
                                        appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
                                                getActivity());
                                    } else if (blkstatus == -1) {
                                        appInterface.Static_ShowMessageToUser(
                                                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT
                                                        .ordinal()],
                                                getActivity());
                                    } else if (blkstatus == 0) {
                                        appInterface.Static_ShowMessageToUser(
                                                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
                                                        .ordinal()],
                                                getActivity());
                                    } else if (blkstatus == -2) {
                                        appInterface.Static_ShowMessageToUser(
                                                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
                                                        .ordinal()],
                                                getActivity());
                                    }
                                    if (blkstatus == 3) {
                                        toggleblkcall.setBackgroundResource(R.drawable.btn_off);
                                        appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
                                                getActivity());
                                    } else if (blkstatus == 4) {
                                        toggleblkcall.setBackgroundResource(R.drawable.btn_on);
                                        appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
                                                getActivity());
                                    }
                                }
                                // The SMS alert result, with the same mapping applied to
                                // togglesms.
                                if (blkSA) {
                                    if (blkstatus == 1) {
                                        appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
                                                getActivity());
                                    } else if (blkstatus == -1) {
                                        appInterface.Static_ShowMessageToUser(
                                                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT
                                                        .ordinal()],
                                                getActivity());
                                    } else if (blkstatus == 0) {
                                        appInterface.Static_ShowMessageToUser(
                                                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
                                                        .ordinal()],
                                                getActivity());
                                    } else if (blkstatus == -2) {
                                        appInterface.Static_ShowMessageToUser(
                                                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
                                                        .ordinal()],
                                                getActivity());
                                    }
                                    if (blkstatus == 3) {
                                        togglesms.setBackgroundResource(R.drawable.btn_off);
                                        appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
                                                getActivity());
                                    } else if (blkstatus == 4) {
                                        togglesms.setBackgroundResource(R.drawable.btn_on);
                                        appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
                                                getActivity());
                                    }
                                }
                                // The roaming result, with the same mapping applied to
                                // toggleInterrom.
                                if (blkIR) {
                                    if (blkstatus == 1) {
                                        appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
                                                getActivity());
                                    } else if (blkstatus == -1) {
                                        appInterface.Static_ShowMessageToUser(
                                                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT
                                                        .ordinal()],
                                                getActivity());
                                    } else if (blkstatus == 0) {
                                        appInterface.Static_ShowMessageToUser(
                                                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
                                                        .ordinal()],
                                                getActivity());
                                    } else if (blkstatus == -2) {
                                        appInterface.Static_ShowMessageToUser(
                                                UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
                                                        .ordinal()],
                                                getActivity());
                                    }
                                    if (blkstatus == 3) {
                                        toggleInterrom.setBackgroundResource(R.drawable.btn_off);
                                        appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
                                                getActivity());
                                    } else if (blkstatus == 4) {
                                        toggleInterrom.setBackgroundResource(R.drawable.btn_on);
                                        appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
                                                getActivity());
                                    }
                                }
                            }

                        };

                        // No parameters are passed because doInBackground takes all its input from
                        // the fields.
                        asyncTask.execute();
                    }
                });

            }
        });
        // The show listener runs after this call, and that is where the custom button handlers are
        // attached.
        alertDialog.show();
        return 1;
    }

    /**
     * Refreshes the page and marks footer 3. It relies on acm being set, which onCreate and
     * onCreateView do.
     */
    public void updateacm() {
        ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
        initiatlizePage();
        acm.setbtfooter(3);
    }

    /**
     * Saves the new subscription first so that the re-read status and initiatlizePage both see it.
     * The footer is then updated with that status.
     */
    public void updateacm(Subscription response) {
        ApplicationUtil.getInstance().saveObject(response, getActivity());
        int subStatus = ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
        initiatlizePage();
        acm.setbtfooter(3, subStatus);
    }

    /**
     * Shows a server message as HTML in an OK dialog. It does not use or check the alert guard, so
     * it can stack over other dialogs.
     */
    public void Static_ShowMessageToUser(String sServerError, Context mContext) {
        // The exact text "SUBS_STATUS_RSP" is treated as an internal marker and never shown.
        if (sServerError.equals("SUBS_STATUS_RSP"))
            return;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle("Message");
        builder.setMessage(Html.fromHtml(sServerError));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Tip text tap: it stores the Scheduler class name as the target page and sets the showtip
     * flag in CommonUtilities, then asks the activity to load that page.
     */
    @Override
    public void onClick(View v) {
        ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();

        // The target is stored in shared static state before the call, so the activity can read it
        // when building the next screen.
        CommonUtilities.topage = Scheduler.class.getName();
        CommonUtilities.showtip = true;

        ((ACM) getActivity()).loadfromtip(CommonUtilities.topage);

    }
}
