/*
 * Shows a modal dialog where the user picks a start date and time on spinner wheels, an optional
 * duration, and a weekly or daily repeat, then submits a schedule for one profile. showFeedAlert
 * inflates the layout, wires the wheels, weekday toggles, text fields and buttons, and seeds the
 * shared state. Every finished wheel scroll rebuilds sele_date, and rectifydates turns that string
 * into calcurrent2, sele_date2, sele_hr and sele_min. Submit runs setChosenProfile, which checks
 * those fields and the hour/minute text and then posts the schedule through the app interface on
 * an AsyncTask. Scheduler.feedalertshowing is raised while the dialog is up and lowered on cancel,
 * back and completion.
 */
package com.cytebex.CustomViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.fragments.Scheduler;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;
import com.cytebex.models.UserMessages.USR_MSG_TYPE;
import com.cytebex.networkservices.XMLInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ShedulerAlert {

	/**
	 * Taken from the host ACM activity in showFeedAlert; every playback, scheduling and message
	 * lookup goes through it, so it must be set before any button is pressed.
	 */
	appInterface appnterface;
	/**
	 * Duration minutes typed by the user; its watcher trims values above 59, and setChosenProfile
	 * reads it as part of the total duration.
	 */
	EditText mm_text;
	/**
	 * Duration hours typed by the user; its watcher trims values above 11 and moves focus to
	 * mm_text once two digits are entered.
	 */
	EditText hh_text;
	/**
	 * Used for dialogs, toasts and drawables, and cast to ACM after a successful submit, so it
	 * must be the hosting ACM activity.
	 */
	Context context = null;
	AlertDialog alertDialog = null;
	Button profile_back;
	Button profile_submit;
	Button playprofilesound;
	TextView chosedate;
	TextView chosetime;
	int activateClassicSelected;
	/**
	 * Fragment id passed to refrespag on success and used to find the Scheduler fragment when the
	 * server asks for consent.
	 */
	int id_2;
	LinearLayout hhdateblock;
	LinearLayout hhtimeblock;
	Activity acti;
	LinearLayout repeatlayout;
	CheckBox repeatsel;
	CheckBox repeatseld;
	String selectYear;
	TextView txtSun;
	TextView txtMon;
	TextView txtTue;
	TextView txtWed;
	TextView txtThu;
	TextView txtFri;
	TextView txtSat;
	/**
	 * Current year as two digits from the "yy" pattern; it is the base that the year wheel index
	 * is added to, and it sets the year wheel length.
	 */
	String forcurrDate_nu;
	/**
	 * Colon-joined "day:month:hour:ampm-less hour:minute:ampm:year" text, read by field position:
	 * 0 day (1 to 31), 1 month (0 to 11), 2 hour on the 12-hour wheel, 3 minute, 4 AM/PM (0 or 1),
	 * 5 year from selectYear.
	 */
	String sele_date;
	/**
	 * Calendar built from sele_date by rectifydates; setChosenProfile reads its year and its time
	 * in milliseconds for the past-date checks.
	 */
	Calendar calcurrent2;
	Calendar chosendate;
	/**
	 * Chosen date as "dd-MM-yyyy" only; the weekly repeat preselection parses it, and it is sent
	 * and stored with the schedule.
	 */
	String sele_date2;
	/**
	 * Start hour on a 24-hour clock and its minute, both derived by rectifydates from the wheels
	 * and sent with the schedule.
	 */
	int sele_hr=0;
	int sele_min=0;
	/**
	 * repeatalarm marks a weekly repeat on the flagged days and repeatalarmdly a daily repeat; the
	 * click handlers keep at most one of them on when a box is checked.
	 */
	boolean repeatalarm=false;
	boolean repeatalarmdly=false;
	/**
	 * One flag per weekday, turned on by the weekly preselection or by tapping a day;
	 * doInBackground joins the set ones into the repeat list.
	 */
	boolean bSun = false;
	boolean bMon = false;
	boolean bTue = false;
	boolean bWed = false;
	boolean bThu = false;
	boolean bFri = false;
	boolean bSat = false;
	String profileId;

	/**
	 * Profile whose sound is played and stopped; onShow sets the custom id from m_profileid and
	 * empties the standard id and name, so the custom pair is the one used.
	 */
	String chosenCustomProfileId = "";
	String chosenStandardProfileId = "";
	String chosenStandardProfileName = "";
	String chosenCustomProfileName = "";
	AlertDialog.Builder alert = null;
	AbstractWheel days;
	
	AbstractWheel mins;
	AbstractWheel hrs;

	AbstractWheel monts;
	AbstractWheel ampm;
	AbstractWheel yearss;
	/**
	 * Numeric form of CustomVal, passed to playback and to the schedule request.
	 */
	int custom;

	NumericWheelAdapter numericAdapter;
	/**
	 * 1 while a profile sound is playing and 0 otherwise; it picks between start and stop on the
	 * play button and decides whether cancel or back must stop playback.
	 */
	int profileSoundPlaying;
	LinearLayout main_popup_block;
	LinearLayout timeblock;
	String isChosenProfileTimeBased;
	String isChosenProfileFree;
	int popup_whattoshow;
	LinearLayout mainlayout;

	private Interpolator accelerator = new AccelerateInterpolator();
	private Interpolator decelerator = new DecelerateInterpolator();

	/**
	 * Only stores its arguments; no view exists until showFeedAlert runs.
	 */
	public ShedulerAlert(Context context, int id_2) {
		this.context = context;
		this.id_2 = id_2;

	}

	/**
	 * Clears the repeat mode and every weekday flag and re-enables the day labels; it does not
	 * repaint them, so callers that need the white look set the colours themselves.
	 */
	public void initweekly() {
		txtSun.setEnabled(true);
		txtMon.setEnabled(true);
		txtTue.setEnabled(true);
		txtWed.setEnabled(true);
		txtThu.setEnabled(true);
		txtFri.setEnabled(true);
		txtSat.setEnabled(true);

		repeatalarmdly = false;
		repeatalarm = false;
		bSun = false;
		bMon = false;
		bTue = false;
		bWed = false;
		bThu = false;
		bFri = false;
		bSat = false;
	}

	/**
	 * Needs extraData with at least three entries (custom profile name, time-based flag, free
	 * flag) and a CustomVal that parses as an int after trimming; otherwise an exception escapes
	 * before the dialog is shown. Returns 1 after calling show.
	 */
	public int showFeedAlert(Activity screen, String[] extraData, String m_profileid, String CustomVal) {
		profileId = m_profileid;
		// Raised before anything is built, so it is already true while the layout is being wired;
		// the cancel, back and completion paths lower it again.
		Scheduler.feedalertshowing = true;
		alert = new AlertDialog.Builder(context);
		// A cancel by back key or outside touch takes this path and does not pass through the back
		// button handler, so the flag and playback are cleaned up here too.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				Scheduler.feedalertshowing = false;
				if (profileSoundPlaying == 1) {
					stopPlayingProfileSound();
				}
			}
		});

		acti = screen;

		// The screen must be an ACM, because its inflater and later its app interface are taken
		// from it; any other activity fails with ClassCastException.
		ACM activity = (ACM) screen;
		final LayoutInflater factory = activity.getLayoutInflater();

		LinearLayout layout = new LinearLayout(screen);

		// Inflated against a throwaway LinearLayout only to resolve layout parameters; false keeps
		// it unattached so the dialog can take it as its view.
		final View w = factory.inflate(R.layout.sheduldate, layout, false);

		repeatlayout = (LinearLayout) w.findViewById(R.id.repeatlayout);

		repeatsel = (CheckBox) w.findViewById(R.id.repeatsel);
		repeatseld = (CheckBox) w.findViewById(R.id.repeatseld);

		txtSun = (TextView) w.findViewById(R.id.txtSun);
		txtMon = (TextView) w.findViewById(R.id.txtMon);
		txtTue = (TextView) w.findViewById(R.id.txtTue);
		txtWed = (TextView) w.findViewById(R.id.txtWed);
		txtThu = (TextView) w.findViewById(R.id.txtThu);
		txtFri = (TextView) w.findViewById(R.id.txtFri);
		txtSat = (TextView) w.findViewById(R.id.txtSat);

		txtSun.setEnabled(true);
		txtMon.setEnabled(true);
		txtTue.setEnabled(true);
		txtWed.setEnabled(true);
		txtThu.setEnabled(true);
		txtFri.setEnabled(true);
		txtSat.setEnabled(true);

		repeatalarmdly = false;
		repeatalarm = false;

		initweekly();

		// Daily repeat: checking it turns off weekly repeat, paints all seven days as selected and
		// leaves them not clickable, because every day is implied. Unchecking clears both modes
		// and paints every day white again.
		repeatseld.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (repeatseld.isChecked()) {
					repeatalarm = false;
					repeatsel.setChecked(false);

					repeatalarmdly = true;
					repeatseld.setChecked(true);
					txtMon.setClickable(false);
					txtSun.setClickable(false);
					txtMon.setClickable(false);
					txtTue.setClickable(false);
					txtWed.setClickable(false);
					txtThu.setClickable(false);
					txtFri.setClickable(false);
					txtSat.setClickable(false);

					txtSun.setTextColor(Color.WHITE);
					txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

					txtMon.setTextColor(Color.WHITE);
					txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

					txtTue.setTextColor(Color.WHITE);
					txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

					txtWed.setTextColor(Color.WHITE);
					txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

					txtThu.setTextColor(Color.WHITE);
					txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

					txtFri.setTextColor(Color.WHITE);
					txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

					txtSat.setTextColor(Color.WHITE);
					txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

					Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				} else {
					repeatalarm = false;
					repeatsel.setChecked(false);

					repeatalarmdly = false;
					repeatseld.setChecked(false);
					txtMon.setClickable(false);
					txtSun.setClickable(false);
					txtMon.setClickable(false);
					txtTue.setClickable(false);
					txtWed.setClickable(false);
					txtThu.setClickable(false);
					txtFri.setClickable(false);
					txtSat.setClickable(false);

					txtSun.setTextColor(Color.BLACK);
					txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					txtMon.setTextColor(Color.BLACK);
					txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					txtTue.setTextColor(Color.BLACK);
					txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					txtWed.setTextColor(Color.BLACK);
					txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					txtThu.setTextColor(Color.BLACK);
					txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					txtFri.setTextColor(Color.BLACK);
					txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					txtSat.setTextColor(Color.BLACK);
					txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

				}
			}
		});

		// Weekly repeat: checking it turns off daily repeat and preselects only the weekday of the
		// chosen date, then lets the user toggle more days.
		repeatsel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (repeatsel.isChecked()) {
					repeatalarmdly = false;
					repeatseld.setChecked(false);

					repeatalarm = true;
					repeatsel.setChecked(true);

					Date selected = new Date();
					// sele_date2 is written by rectifydates before the dialog appears, so it is
					// set by the time this box can be clicked; if parsing fails, selected stays at
					// the current moment.
					SimpleDateFormat utcFormat = new SimpleDateFormat("dd-MM-yyyy");
					try {
						selected = utcFormat.parse(sele_date2);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Date.getDay gives 0 for Sunday through 6 for Saturday, so crday runs 1 to 7
					// from Sunday; a chosen Wednesday gives getDay 3, crday 4, and only bWed is
					// set.
					int crday = 1 + selected.getDay();
					if (crday == 1) {
						bSun = true;
						txtSun.setTextColor(Color.WHITE);
						txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

						bMon = false;
						txtMon.setTextColor(Color.BLACK);
						txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bTue = false;
						txtTue.setTextColor(Color.BLACK);
						txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bWed = false;
						txtWed.setTextColor(Color.BLACK);
						txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bThu = false;
						txtThu.setTextColor(Color.BLACK);
						txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bFri = false;
						txtFri.setTextColor(Color.BLACK);
						txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bSat = false;
						txtSat.setTextColor(Color.BLACK);
						txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					} else if (crday == 2) {
						bMon = true;
						txtMon.setTextColor(Color.WHITE);
						txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

						bSun = false;
						txtSun.setTextColor(Color.BLACK);
						txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bTue = false;
						txtTue.setTextColor(Color.BLACK);
						txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bWed = false;
						txtWed.setTextColor(Color.BLACK);
						txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bThu = false;
						txtThu.setTextColor(Color.BLACK);
						txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bFri = false;
						txtFri.setTextColor(Color.BLACK);
						txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bSat = false;
						txtSat.setTextColor(Color.BLACK);
						txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					} else if (crday == 3) {
						bTue = true;
						txtTue.setTextColor(Color.WHITE);
						txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

						bSun = false;
						txtSun.setTextColor(Color.BLACK);
						txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bMon = false;
						txtMon.setTextColor(Color.BLACK);
						txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bWed = false;
						txtWed.setTextColor(Color.BLACK);
						txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bThu = false;
						txtThu.setTextColor(Color.BLACK);
						txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bFri = false;
						txtFri.setTextColor(Color.BLACK);
						txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bSat = false;
						txtSat.setTextColor(Color.BLACK);
						txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					} else if (crday == 4) {
						bWed = true;
						txtWed.setTextColor(Color.WHITE);
						txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

						bSun = false;
						txtSun.setTextColor(Color.BLACK);
						txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bMon = false;
						txtMon.setTextColor(Color.BLACK);
						txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bTue = false;
						txtTue.setTextColor(Color.BLACK);
						txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bThu = false;
						txtThu.setTextColor(Color.BLACK);
						txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bFri = false;
						txtFri.setTextColor(Color.BLACK);
						txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bSat = false;
						txtSat.setTextColor(Color.BLACK);
						txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					} else if (crday == 5) {
						bThu = true;
						txtThu.setTextColor(Color.WHITE);
						txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

						bSun = false;
						txtSun.setTextColor(Color.BLACK);
						txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bMon = false;
						txtMon.setTextColor(Color.BLACK);
						txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bTue = false;
						txtTue.setTextColor(Color.BLACK);
						txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bWed = false;
						txtWed.setTextColor(Color.BLACK);
						txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bFri = false;
						txtFri.setTextColor(Color.BLACK);
						txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bSat = false;
						txtSat.setTextColor(Color.BLACK);
						txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					} else if (crday == 6) {
						bFri = true;
						txtFri.setTextColor(Color.WHITE);
						txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

						bSun = false;
						txtSun.setTextColor(Color.BLACK);
						txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bMon = false;
						txtMon.setTextColor(Color.BLACK);
						txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bTue = false;
						txtTue.setTextColor(Color.BLACK);
						txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bWed = false;
						txtWed.setTextColor(Color.BLACK);
						txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bThu = false;
						txtThu.setTextColor(Color.BLACK);
						txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bSat = false;
						txtSat.setTextColor(Color.BLACK);
						txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					} else if (crday == 7) {
						bSat = true;
						txtSat.setTextColor(Color.WHITE);
						txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));

						bSun = false;
						txtSun.setTextColor(Color.BLACK);
						txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bMon = false;
						txtMon.setTextColor(Color.BLACK);
						txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bTue = false;
						txtTue.setTextColor(Color.BLACK);
						txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bWed = false;
						txtWed.setTextColor(Color.BLACK);
						txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bThu = false;
						txtThu.setTextColor(Color.BLACK);
						txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

						bFri = false;
						txtFri.setTextColor(Color.BLACK);
						txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));
					}
					// Days become tappable only now; their handlers also check that the weekly box
					// is checked before toggling.
					txtMon.setClickable(true);
					txtSun.setClickable(true);
					txtMon.setClickable(true);
					txtTue.setClickable(true);
					txtWed.setClickable(true);
					txtThu.setClickable(true);
					txtFri.setClickable(true);
					txtSat.setClickable(true);

				} else {
					repeatalarm = true;
					repeatsel.setChecked(false);

					repeatalarmdly = false;
					repeatseld.setChecked(false);

					// Unchecking weekly repeat unchecks both boxes, makes the days non-clickable
					// and clears every day flag with its colour.
					txtMon.setClickable(false);
					txtSun.setClickable(false);
					txtMon.setClickable(false);
					txtTue.setClickable(false);
					txtWed.setClickable(false);
					txtThu.setClickable(false);
					txtFri.setClickable(false);
					txtSat.setClickable(false);

					bSun = false;
					txtSun.setTextColor(Color.BLACK);
					txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					bMon = false;
					txtMon.setTextColor(Color.BLACK);
					txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					bTue = false;
					txtTue.setTextColor(Color.BLACK);
					txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					bWed = false;
					txtWed.setTextColor(Color.BLACK);
					txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					bThu = false;
					txtThu.setTextColor(Color.BLACK);
					txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					bFri = false;
					txtFri.setTextColor(Color.BLACK);
					txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

					bSat = false;
					txtSat.setTextColor(Color.BLACK);
					txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));
				}
			}
		});

		// Each weekday label flips its own flag and swaps between the filled and white drawables,
		// but only while weekly repeat is checked; otherwise the tap is ignored.
		txtSun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!repeatsel.isChecked())
					return;

				if (bSun) {
					bSun = false;
					txtSun.setTextColor(Color.BLACK);
					txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));
				} else {
					bSun = true;
					txtSun.setTextColor(Color.WHITE);
					txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));
				}

			}
		});

		txtMon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!repeatsel.isChecked())
					return;

				if (bMon) {
					bMon = false;
					txtMon.setTextColor(Color.BLACK);
					txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));
				} else {
					bMon = true;
					txtMon.setTextColor(Color.WHITE);
					txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));
				}

			}
		});

		txtTue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!repeatsel.isChecked())
					return;

				if (bTue) {
					bTue = false;
					txtTue.setTextColor(Color.BLACK);
					txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));
				} else {
					bTue = true;
					txtTue.setTextColor(Color.WHITE);
					txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));
				}

			}
		});

		txtWed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!repeatsel.isChecked())
					return;
				if (bWed) {
					bWed = false;
					txtWed.setTextColor(Color.BLACK);
					txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));
				} else {
					bWed = true;
					txtWed.setTextColor(Color.WHITE);
					txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));
				}

			}
		});

		txtThu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!repeatsel.isChecked())
					return;
				if (bThu) {
					bThu = false;
					txtThu.setTextColor(Color.BLACK);
					txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));
				} else {
					bThu = true;
					txtThu.setTextColor(Color.WHITE);
					txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));
				}

			}
		});

		txtFri.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!repeatsel.isChecked())
					return;
				if (bFri) {
					bFri = false;
					txtFri.setTextColor(Color.BLACK);
					txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));
				} else {
					bFri = true;
					txtFri.setTextColor(Color.WHITE);
					txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));
				}

			}
		});

		txtSat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!repeatsel.isChecked())
					return;
				if (bSat) {
					bSat = false;
					txtSat.setTextColor(Color.BLACK);
					txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));
				} else {
					bSat = true;
					txtSat.setTextColor(Color.WHITE);
					txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button));
				}

			}
		});

		alert.setView(w);
		appnterface = ((ACM) screen).getappInterface();
		// Parsed here as well as inside the play handler; a value that is not an int ends
		// showFeedAlert with NumberFormatException.
		custom = Integer.parseInt(CustomVal.trim());
		// Positional extra data: 0 is the profile name, 1 is "1" when the profile takes a
		// duration, and 2 is the free flag sent with the schedule.
		chosenCustomProfileName = extraData[0];
		isChosenProfileTimeBased = extraData[1];
		isChosenProfileFree = extraData[2];

		Date currentdatedate = new Date();
		SimpleDateFormat forcurrd = new SimpleDateFormat("yy");
		// For example, a current year ending in 25 gives "25"; the year wheel adds its index to
		// this number.
		forcurrDate_nu = forcurrd.format(currentdatedate);

		Calendar cal = Calendar.getInstance();
		// The default start is five minutes from now, so the wheels open on a time that is not yet
		// past.
		cal.add(Calendar.MINUTE, 5);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		days = (AbstractWheel) w.findViewById(R.id.days);

		monts = (AbstractWheel) w.findViewById(R.id.monts);
		yearss = (AbstractWheel) w.findViewById(R.id.yearss);

		// SET hrs
		hrs = (AbstractWheel) w.findViewById(R.id.hrs);
		// The hour wheel covers only 0 to 11, a 12-hour clock; the AM/PM wheel supplies the half
		// of the day.
		hrs.setViewAdapter(new NumericWheelAdapter(context, 0, 11, "%02d"));
		hrs.setCyclic(true);

		// SET mins
		mins = (AbstractWheel) w.findViewById(R.id.mins);
		mins.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		mins.setCyclic(true);

		ampm = (AbstractWheel) w.findViewById(R.id.ampm);
		ampm.setVisibleItems(2);
		ampm.setViewAdapter(new AMPMAdapter(context));
		// Calendar.AM_PM is 0 for AM and 1 for PM, the same order as the AMPMAdapter labels, so
		// the index can be used as is.
		ampm.setCurrentItem(cal.get(Calendar.AM_PM));
		addChangingListener(ampm, "am/pm");
		ampm.addScrollingListener(scrollListener);

		// Months

		monts.setCyclic(true);

		// Both adapters label item i as the current month or year rolled forward by i, so index 0
		// is always the current one; the month index is an offset, not a month number.
		final DayArrayAdapter dmadapter = new DayArrayAdapter(context, cal);
		final YearArrayAdapter ymadapter = new YearArrayAdapter(context, cal);
		monts.setViewAdapter(dmadapter);
		yearss.setViewAdapter(ymadapter);

		monts.addScrollingListener(scrollListener);
		yearss.addScrollingListener(scrollListener);
		addChangingListener(monts, "month");
		addChangingListener(yearss, "year");

		hrs.setCurrentItem(hour);
		addChangingListener(hrs, "hr");
		hrs.addScrollingListener(scrollListener);
		mins.setCurrentItem(min);
		addChangingListener(mins, "min");
		mins.addScrollingListener(scrollListener);

		// SET days
		numericAdapter = new NumericWheelAdapter(screen, 1, 31, "%02d");
		days.setViewAdapter(numericAdapter);
		days.setCyclic(true);
		addChangingListener(days, "days");
		days.addScrollingListener(scrollListener);
		days.setCurrentItem((cal.get(Calendar.DAY_OF_MONTH) - 1));

		mm_text = (EditText) w.findViewById(R.id.mm_text);
		hh_text = (EditText) w.findViewById(R.id.hh_text);

		// Year wheel index plus the two-digit current year; index 2 with base 25 gives "27".
		selectYear = "" + (Integer.parseInt("" + yearss.getCurrentItem()) + Integer.parseInt("" + forcurrDate_nu));
		// The month is (current month + wheel offset) % 12 and stays 0-based; current month 10
		// with offset 3 gives 13 % 12 = 1, the second month.
		sele_date = (days.getCurrentItem() + 1) + ":" + ((cal.get(Calendar.MONTH) + monts.getCurrentItem()) % 12) + ":"
				+ hrs.getCurrentItem() + ":" + mins.getCurrentItem() + ":" + ampm.getCurrentItem() + ":" + selectYear;

		// Must run here so calcurrent2, sele_date2, sele_hr and sele_min exist before any checkbox
		// or submit handler reads them.
		rectifydates();

		// Rejects hours above 11: typing "15" shows a toast and leaves "1" with the cursor after
		// it. The setText call fires this watcher again on the shorter text, which then passes. A
		// second digit that keeps the value valid moves focus to minutes.
		hh_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String currentText = hh_text.getText().toString();
				try {
					if (currentText.trim().length() != 0) {
						if (Integer.parseInt(currentText) > 11) {
							Toast.makeText(screen, "Hour cannot be more than 11", Toast.LENGTH_SHORT).show();
							hh_text.setText("" + (currentText.substring(0, 1)));
							hh_text.setSelection(1);
						} else if (currentText.trim().length() == 2) {
							mm_text.requestFocus();
						}
					}
				} catch (Exception e) {
					hh_text.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Same trimming as the hour field with a limit of 59: "75" becomes "7". It never moves
		// focus.
		mm_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String currentText = mm_text.getText().toString();
				try {
					if ((currentText.trim().length() != 0) && (Integer.parseInt(currentText) > 59)) {
						Toast.makeText(screen, "Min cannot be more than 59", Toast.LENGTH_SHORT).show();
						mm_text.setText("" + (currentText.substring(0, 1)));
						mm_text.setSelection(1);
					}
				} catch (Exception e) {
					mm_text.setText("");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		chosedate = (TextView) w.findViewById(R.id.chosedate);
		chosetime = (TextView) w.findViewById(R.id.chosetime);
		main_popup_block = (LinearLayout) w.findViewById(R.id.duration_block);
		mainlayout = (LinearLayout) w.findViewById(R.id.mainlayout);
		hhdateblock = (LinearLayout) w.findViewById(R.id.hhdateblock);
		hhtimeblock = (LinearLayout) w.findViewById(R.id.hhtimeblock);
		timeblock = (LinearLayout) w.findViewById(R.id.timeblock);

		// Opening the date tab drops any repeat choice: both boxes are unchecked, every day is
		// painted white, and initweekly clears the flags before the repeat row is hidden.
		chosedate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				repeatsel.setChecked(false);
				repeatseld.setChecked(false);

				txtSun.setTextColor(Color.BLACK);
				txtSun.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

				txtMon.setTextColor(Color.BLACK);
				txtMon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

				txtTue.setTextColor(Color.BLACK);
				txtTue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

				txtWed.setTextColor(Color.BLACK);
				txtWed.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

				txtThu.setTextColor(Color.BLACK);
				txtThu.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

				txtFri.setTextColor(Color.BLACK);
				txtFri.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

				txtSat.setTextColor(Color.BLACK);
				txtSat.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.roundedwhit));

				initweekly();

				chosedate.setTextColor(Color.RED);
				chosetime.setTextColor(Color.BLACK);
				hhdateblock.setVisibility(View.VISIBLE);
				hhtimeblock.setVisibility(View.GONE);
				repeatlayout.setVisibility(View.GONE);
			}
		});

		// Opening the time tab shows the duration block; the repeat row appears only for profiles
		// whose time-based flag is "1".
		chosetime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chosedate.setTextColor(Color.BLACK);
				chosetime.setTextColor(Color.RED);
				hhdateblock.setVisibility(View.GONE);
				hhtimeblock.setVisibility(View.VISIBLE);
				if ((isChosenProfileTimeBased.trim()).equalsIgnoreCase("1")) {
					repeatlayout.setVisibility(View.VISIBLE);
				}
			}
		});
		alertDialog = alert.create();
		// The buttons are looked up and wired only once the dialog is showing, so playprofilesound
		// and the other buttons stay null until then.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				playprofilesound = (Button) w.findViewById(R.id.playprofilesound);
				playprofilesound.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Action code 1 starts playback and returns 1 when it started; only then
						// does the label change to Stop and the completion poller start.
						if (profileSoundPlaying == 0) {
							int playActionStatus = 0;
							if (!chosenStandardProfileId.trim().equalsIgnoreCase("")) {
								playActionStatus = appnterface.playRecordedAMRFile(chosenStandardProfileName,
										chosenStandardProfileId, 1, Integer.parseInt(CustomVal.trim()));
							} else {
								playActionStatus = appnterface.playRecordedAMRFile(chosenCustomProfileName,
										chosenCustomProfileId, 1, Integer.parseInt(CustomVal.trim()));
							}
							if (playActionStatus == 1) {
								playprofilesound.setText("Stop");
								profileSoundPlaying = 1;
								profileSoundPlayingTimerFunc();
							}
						} else {
							stopPlayingProfileSound();
						}
					}
				});

				profile_back = (Button) w.findViewById(R.id.profile_back);
				profile_back.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismissing through this button lowers the flag and stops playback here,
						// because dismiss does not run the cancel listener.
						alertDialog.dismiss();
						Scheduler.feedalertshowing = false;
						alert = null;
						if (profileSoundPlaying == 1) {
							stopPlayingProfileSound();
						}
					}
				});

				profile_submit = (Button) w.findViewById(R.id.profile_submit);
				profile_submit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Playback is stopped before validation, even when validation later
						// rejects the input and the dialog stays open.
						stopPlayingProfileSound();
						setChosenProfile();
					}
				});

				// The duration block is shown only when extraData[1] is "1", the time-based
				// profile case.
				if ((extraData[1]).equalsIgnoreCase("1")) {
					timeblock.setVisibility(View.VISIBLE);
				} else {
					timeblock.setVisibility(View.GONE);
				}

				// Reset on each show, so play and stop always use the custom profile pair from the
				// caller.
				chosenCustomProfileId = m_profileid;
				chosenStandardProfileId = "";
				chosenStandardProfileName = "";
			}
		});
		alertDialog.show();
		return 1;
	}

	/**
	 * Attaches a listener whose onChanged does nothing; the label is not used. The date is rebuilt
	 * only by scrollListener.
	 */
	private void addChangingListener(AbstractWheel wheel, String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			}
		});

	}

	/**
	 * Shared by all six wheels; each finished scroll rebuilds sele_date with the same formula as
	 * showFeedAlert, taking the month from a fresh Calendar, then calls rectifydates.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(AbstractWheel wheel) {

		}

		@Override
		public void onScrollingFinished(AbstractWheel wheel) {
			Calendar t = Calendar.getInstance();
			selectYear = "" + (Integer.parseInt("" + yearss.getCurrentItem()) + Integer.parseInt("" + forcurrDate_nu));
			sele_date = (days.getCurrentItem() + 1) + ":" + ((t.get(Calendar.MONTH) + monts.getCurrentItem()) % 12)
					+ ":" + hrs.getCurrentItem() + ":" + mins.getCurrentItem() + ":" + ampm.getCurrentItem() + ":"
					+ selectYear;
			rectifydates();
		}
	};

	/**
	 * Splits sele_date into its six fields and turns them into calcurrent2, sele_date2, sele_hr
	 * and sele_min; any field that is not an int throws here.
	 */
	private void rectifydates() {
		
		Calendar chosendate = Calendar.getInstance();
		String chooseds = sele_date;
		String ts[] = chooseds.split(":");

		String yearfinal = ts[5];
		// Only the last two digits of the year sum are kept and prefixed with "20", so a sum of
		// 105 becomes "05" and then 20 followed by 05.
		yearfinal = yearfinal.substring((yearfinal.length() - 2));
		int yearfinals = Integer.parseInt("20" + yearfinal);

		// Calendar is lenient by default, so a day past the month's end rolls into the next month;
		// day 31 in month 1 lands early in month 2. Seconds and milliseconds keep their current
		// values because only these fields are set.
		chosendate.set(yearfinals, Integer.parseInt(ts[1]), Integer.parseInt(ts[0]), Integer.parseInt(ts[2]),
				Integer.parseInt(ts[3]));
		// Setting HOUR and then AM_PM replaces the 24-hour value from the line above with the
		// 12-hour wheel value in the chosen half; hour 3 with PM gives 15.
		chosendate.set(Calendar.HOUR, Integer.parseInt(ts[2]));
		chosendate.set(Calendar.AM_PM, Integer.parseInt(sele_date.split(":")[4]));

		calcurrent2 = chosendate;
		Date selected2 = calcurrent2.getTime();
		// Formatted with the time and then cut at the space, so sele_date2 holds only
		// "dd-MM-yyyy".
		SimpleDateFormat utcFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
		sele_date2 = utcFormat.format(selected2);
		sele_date2 = sele_date2.split(" ")[0];
		// get hr n min
		int hr = Integer.parseInt(sele_date.split(":")[2]);
		int min = Integer.parseInt(sele_date.split(":")[3]);

		// Field 4 is the AM/PM index: 0 keeps the wheel hour, and 1 adds 12, so 3 PM gives sele_hr
		// 15.
		if (Integer.parseInt(sele_date.split(":")[4]) == 0) {
			// am
			sele_hr = hr;
			sele_min = min;
		} else {
			hr = hr + 12;
			sele_hr = hr;
			sele_min = min;
		}

	}

	// Wheel adapters

	private class YearArrayAdapter extends AbstractWheelTextAdapter {
		/**
		 * Year wheel adapter; it is built after forcurrDate_nu is set, because the constructor
		 * parses that field.
		 */
		Calendar calendar;
		int yearscount;

		protected YearArrayAdapter(Context context, Calendar cal) {
			super(context, R.layout.ampmitem, NO_RESOURCE);

			this.calendar = cal;
			// 100 minus the two-digit year, so the wheel ends at the last year of the current
			// century; a base of 25 gives 75 items.
			yearscount = (100) - (Integer.parseInt(forcurrDate_nu));
			setItemTextResource(R.id.textampm);
		}

		public int getToday() {
			return yearscount;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			Calendar item = (Calendar) calendar.clone();
			// Rolls the clone forward by the item index and shows it as four digits; index 0 is
			// the current year.
			item.roll(Calendar.YEAR, index);
			View view = super.getItem(index, cachedView, parent);
			SimpleDateFormat format = new SimpleDateFormat("yyyy");
			TextView monthTextView = (TextView) view.findViewById(R.id.textampm);
			String daymonth = format.format(item.getTime());
			monthTextView.setText(daymonth);
			return view;
		}

		@Override
		public int getItemsCount() {
			return yearscount;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}

	/**
	 * Month wheel adapter; despite its name, it lists months, labelled with the "MMM" short name.
	 */
	private class DayArrayAdapter extends AbstractWheelTextAdapter {
		Calendar calendar;
		int daysCount;

		protected DayArrayAdapter(Context context, Calendar cal) {
			super(context, R.layout.ampmitem, NO_RESOURCE);

			this.calendar = cal;
			// The Gregorian maximum month index is 11, so the wheel has 12 items.
			daysCount = (calendar.getMaximum(Calendar.MONTH)) + 1;
			setItemTextResource(R.id.textampm);

		}

		public int getToday() {
			return daysCount;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			Calendar item = (Calendar) calendar.clone();
			// roll moves MONTH without changing the year, so labels wrap from the last month back
			// to the first.
			item.roll(Calendar.MONTH, index);
			View view = super.getItem(index, cachedView, parent);
			SimpleDateFormat format = new SimpleDateFormat("MMM");
			TextView monthTextView = (TextView) view.findViewById(R.id.textampm);
			String daymonth = format.format(item.getTime());
			monthTextView.setText(daymonth);
			return view;
		}

		@Override
		public int getItemsCount() {
			return daysCount;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}

	/**
	 * Two fixed labels whose index order, 0 AM and 1 PM, matches Calendar.AM_PM.
	 */
	private class AMPMAdapter extends AbstractWheelTextAdapter {
		// 0-am 1-pm
		private String amPmLabels[] = { "AM", "PM" };

		protected AMPMAdapter(Context context) {
			super(context, R.layout.ampmitem, 0);
			setItemTextResource(R.id.textampm);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return amPmLabels.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return amPmLabels[index];
		}

	}

	/**
	 * Action code 0 stops playback and resets the button label and flag; playprofilesound must
	 * exist, which holds once the dialog has shown.
	 */
	private void stopPlayingProfileSound() {
		playprofilesound.setText("Play");
		profileSoundPlaying = 0;
		if (chosenStandardProfileId != "") {
			appnterface.playRecordedAMRFile(chosenStandardProfileName, chosenStandardProfileId, 0, custom);
		} else {
			appnterface.playRecordedAMRFile(chosenCustomProfileName, chosenCustomProfileId, 0, custom);
		}
	}

	/**
	 * Checks the entered duration and chosen date, then submits the schedule in the background.
	 * Each rejection shows a message and returns, leaving the dialog open.
	 */
	private void setChosenProfile() {
		String choolsedtimehh = hh_text.getText().toString().trim();
		String choolsedtimemm = mm_text.getText().toString().trim();
		// One digit is padded with 0 and an empty field becomes "0", so both fields always parse;
		// "2" and "30" give 2 * 60 + 30 = 150 minutes.
		if (choolsedtimehh.length() == 1) {
			choolsedtimehh = "0" + choolsedtimehh;
		} else if (choolsedtimehh.length() == 0) {
			choolsedtimehh = "0";
		}
		if (choolsedtimemm.length() == 1) {
			choolsedtimemm = "0" + choolsedtimemm;
		} else if (choolsedtimemm.length() == 0) {
			choolsedtimemm = "0";
		}
		int totaltimeinmin = Integer.parseInt(choolsedtimehh) * 60 + Integer.parseInt(choolsedtimemm);
		Calendar mycurrent = Calendar.getInstance();

		// Proper date validation checks
		try {
			// Getting how many days the scheduled date is allowed to be set
			int cyear = calcurrent2.get(Calendar.YEAR);
			boolean m_bCYearLeap = false;
			// Leap year when divisible by 4, except centuries not divisible by 400; a century
			// divisible only by 100 is not a leap year.
			if ((cyear % 4) == 0) {
				m_bCYearLeap = true;
			}

			if (m_bCYearLeap && ((cyear % 100) == 0) && ((cyear % 400) != 0)) {
				m_bCYearLeap = false;
			}

			// Removing all improper date entries for non-leap year
			if (!m_bCYearLeap) {
				// The month field is 0-based, so 1, 3, 5, 8 and 10 are February, April, June,
				// September and November; day 31 with month 3 is rejected, and so is day 29 with
				// month 1.
				if (((Integer.parseInt(sele_date.split(":")[1])) == 1
						&& (Integer.parseInt(sele_date.split(":")[0])) > 28)
						|| ((Integer.parseInt(sele_date.split(":")[1])) == 3
								&& (Integer.parseInt(sele_date.split(":")[0])) > 30)
						|| ((Integer.parseInt(sele_date.split(":")[1])) == 5
								&& (Integer.parseInt(sele_date.split(":")[0])) > 30)
						|| ((Integer.parseInt(sele_date.split(":")[1])) == 8
								&& (Integer.parseInt(sele_date.split(":")[0])) > 30)
						|| ((Integer.parseInt(sele_date.split(":")[1])) == 10
								&& (Integer.parseInt(sele_date.split(":")[0])) > 30)) {
					appInterface.Static_ShowMessageToUser("Please Select valid date", context);
					return;
				}
			}

			// Removing all improper date entries for leap year
			if (m_bCYearLeap) {
				if (((Integer.parseInt(sele_date.split(":")[1])) == 1
						&& (Integer.parseInt(sele_date.split(":")[0])) > 29)
						|| ((Integer.parseInt(sele_date.split(":")[1])) == 3
								&& (Integer.parseInt(sele_date.split(":")[0])) > 30)
						|| ((Integer.parseInt(sele_date.split(":")[1])) == 5
								&& (Integer.parseInt(sele_date.split(":")[0])) > 30)
						|| ((Integer.parseInt(sele_date.split(":")[1])) == 8
								&& (Integer.parseInt(sele_date.split(":")[0])) > 30)
						|| ((Integer.parseInt(sele_date.split(":")[1])) == 10
								&& (Integer.parseInt(sele_date.split(":")[0])) > 30)) {
					appInterface.Static_ShowMessageToUser("Please Select valid date", context);
					return;
				}
			}

			// Time of day is zeroed on both dates so this check compares whole days; a chosen day
			// before today gives the past-time warning.
			Date selected = calcurrent2.getTime();
			selected.setHours(0);
			selected.setMinutes(0);
			selected.setSeconds(0);

			Date current = new Date();
			current.setHours(0);
			current.setMinutes(0);
			current.setSeconds(0);

			SimpleDateFormat forseldate = new SimpleDateFormat("ddMMyyyy");

			String currdate = forseldate.format(current);
			String selDate = forseldate.format(selected);

			Log.i("forseldate", currdate + "<<>>" + selDate);

			if ((current.getTime() > selected.getTime()) && (!currdate.equalsIgnoreCase(selDate))) {
				appInterface.Static_ShowMessageToUser(appnterface
						.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_CALLCLOCK_WARN_TIME_PAST.ordinal()),
						context);
				return;
			}

			// The full chosen moment must not be earlier than now; a start earlier today gets this
			// error.
			Date selectedDate_verify = (calcurrent2.getTime());
			long chosenDateInMillis = selectedDate_verify.getTime();
			long curDateinMillse = System.currentTimeMillis();

			if (curDateinMillse > chosenDateInMillis) {
				appInterface.Static_ShowMessageToUser("Error! Please select a valid Time.", context);
				return;
			}
		} catch (Exception e) {
		}

		// For time-based profiles a duration with 0 hours and under 5 minutes is too short. From
		// the date tab, submit only switches to the time tab; from the time tab it shows the
		// minimum-duration warning.
		if (isChosenProfileTimeBased.trim().equalsIgnoreCase("1")) {
			if ((Integer.parseInt(choolsedtimehh) == 0 || choolsedtimehh.equalsIgnoreCase(""))
					&& (Integer.parseInt(choolsedtimemm) < 5 || choolsedtimemm.equalsIgnoreCase(""))) {
				if (hhdateblock.getVisibility() == View.VISIBLE) {
					try {
						chosedate.setTextColor(Color.BLACK);
						chosetime.setTextColor(Color.RED);
						hhdateblock.setVisibility(View.GONE);
						hhtimeblock.setVisibility(View.VISIBLE);

						if ((isChosenProfileTimeBased.trim()).equalsIgnoreCase("1")) {
							repeatlayout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}
				} else {

					appInterface.Static_ShowMessageToUser(
							appnterface.getUserMessageToShow(
									UserMessages.USR_MSG_TYPE.ENM_PROFILE_WARN_MIN_DURATION.ordinal()),
							context);
				}
				return;
			} else {
				// 719 minutes is 11 h 59 m, the largest value the hour and minute fields allow; 12
				// h or more is rejected.
				if (totaltimeinmin > 719) {
					appInterface.Static_ShowMessageToUser(
							appnterface.getUserMessageToShow(
									UserMessages.USR_MSG_TYPE.ENM_PROFILE_WARN_MAX_DURATION.ordinal()),
							context);
					return;
				}
			}

		}

		// Passing both limits goes on to the submission; failing either shows the invalid-time
		// message.
		if ((Integer.parseInt(choolsedtimehh) <= 23) && (Integer.parseInt(choolsedtimemm) <= 60)) {
			// Here goes the chosen date, time and profile details.
		} else {
			appInterface.Static_ShowMessageToUser(appnterface
					.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_CALLCLOCK_WARN_NOT_VALID_TIME.ordinal()),
					context);
			return;
		}

		// Submit the schedule in the background
		new AsyncTask<String, String, Integer>() {
			ProgressDialog pd;
			String scheduledString = "";

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				String defaultMsg = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DEAFULT_MSG.ordinal()];
				pd = new ProgressDialog(context);
				pd.setMessage(defaultMsg);
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			protected Integer doInBackground(String... params) {
				// Starts from the custom name and, when the saved subscription maps profileId to a
				// list, uses that list's first entry; any failure keeps the custom name.
				String proMame = chosenCustomProfileName;
				Subscription mSubDetails = ApplicationUtil.getInstance().getSavedObject(context);

				try {
					ArrayList<String> subprofilemap = mSubDetails.getProfilemap().get(Integer.parseInt(profileId.trim()));
					proMame = subprofilemap.get(0);
				} catch (Exception e) {
				}

				String sch_arr = "";
				// Weekly repeat joins the set days in Monday-to-Sunday order with commas, and the
				// trailing comma is removed; Mon and Fri give "Mon,Fri". Daily repeat sends all
				// seven, and no repeat sends an empty list.
				if (repeatalarm) {
					if (bMon || bTue || bWed || bThu || bFri || bSat || bSun) {
						StringBuilder sch_rls = new StringBuilder();
						if (bMon)
							sch_rls.append("Mon,");
						if (bTue)
							sch_rls.append("Tue,");
						if (bWed)
							sch_rls.append("Wed,");
						if (bThu)
							sch_rls.append("Thu,");
						if (bFri)
							sch_rls.append("Fri,");
						if (bSat)
							sch_rls.append("Sat,");
						if (bSun)
							sch_rls.append("Sun");

						if (sch_rls.charAt(0) == ',')
							sch_rls.deleteCharAt(0);
						if (sch_rls.charAt(sch_rls.length() - 1) == ',')
							sch_rls.deleteCharAt(sch_rls.length() - 1);

						sch_arr = sch_rls.toString();
					}

				} else if (repeatalarmdly) {
					sch_arr = "Mon,Tue,Wed,Thu,Fri,Sat,Sun";
				}

				// Returns the status code that onPostExecute branches on, with the hour, minute
				// and duration as strings.
				int result = appnterface.addProfileScheduleToCallClock(acti, isChosenProfileFree, custom, proMame,
						sele_hr + "", sele_min + "", totaltimeinmin + "", sele_date2, sch_arr);

				// Record saved on success: name, hour:minute, duration, date and, for repeats, the
				// days joined with colons, for example "Mon:Fri".
				if (sch_arr.trim().length() != 0) {
					scheduledString = proMame + "," + sele_hr + ":" + sele_min + "," + totaltimeinmin + "," + sele_date2
							+ "," + sch_arr.replaceAll(",", ":");
				} else {
					scheduledString = proMame + "," + sele_hr + ":" + sele_min + "," + totaltimeinmin + ","
							+ sele_date2;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer response) {
				super.onPostExecute(response);
				// Runs on the UI thread; the flag, the progress dialog and the schedule dialog are
				// cleared whatever the result code.
				Scheduler.feedalertshowing = false;
				pd.dismiss();
				alert = null;
				alertDialog.dismiss();

				// 1 means success: the schedule is recorded locally and saved, and the page is
				// refreshed. -1 is a server timeout, 0 means try again later, and -2 means no
				// internet. -5 means the time slot is taken, with %s replaced by the profile
				// already scheduled there. 1000 closes the dialog and has Scheduler ask for consent.
				if (response == 1) {
					MyCallManagerSettings.myCallClock.addToMyCallClock(chosenCustomProfileName, sele_hr, sele_min,
							totaltimeinmin, sele_date2);
					Subscription mSubDetails = ApplicationUtil.getInstance().getSavedObject(context);
					mSubDetails.appendScheduledData(scheduledString);

					ApplicationUtil.getInstance().saveObject(mSubDetails, context);

					alert = null;
					alertDialog.dismiss();
					((ACM) context).refrespag(id_2);
					// Clears the repeat flags so they do not carry over from this submission.
					initweekly();
					// Text to be given after appending scheduled data
					appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage, context);
				} else if (response == -1) {
					String warnMsg = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()];
					appInterface.Static_ShowMessageToUser(warnMsg, context);
				} else if (response == 0) {
					String warnMsg = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
							.ordinal()];
					appInterface.Static_ShowMessageToUser(warnMsg, context);
				} else if (response == -2) {
					String warnMsg = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
							.ordinal()];
					appInterface.Static_ShowMessageToUser(warnMsg, context);
				} else if (response == -5) {
					String warnMsg = appnterface
							.getUserMessageToShow(USR_MSG_TYPE.ENM_CALLCLOCK_WARN_TIME_TAKEN.ordinal())
							.replace("%s", appnterface.getAlreadyScheduledProfileInCallClock());
					appInterface.Static_ShowMessageToUser(warnMsg, context);
				} else if (response == 1000) {
					alert = null;
					alertDialog.dismiss();
					((Scheduler) ((ACM) context).getSupportFragmentManager().findFragmentById(id_2)).showconsentToUser(appnterface.getLastServerMessage());
				}
			}
		}.execute();
	}

	/**
	 * Polls once a second on the Timer's own thread until the interface reports that playback
	 * finished (1). The label change is posted to the button's UI thread, and the timer cancels
	 * itself; it is not cancelled anywhere else.
	 */
	private void profileSoundPlayingTimerFunc() {
		final Timer tplay = new Timer();
		tplay.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (appnterface.isAudioPlayCompleted() == 1) {
					playprofilesound.post(new Runnable() {
						@Override
						public void run() {
							playprofilesound.setText("Play");
						}
					});
					tplay.cancel();
					profileSoundPlaying = 0;
				}
			}
		}, 0, 1000);
	}
}
