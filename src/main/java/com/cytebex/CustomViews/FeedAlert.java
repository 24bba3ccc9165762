/*
 * Shows a dialog where the user sets a duration in hours and minutes and optional repeat weekdays
 * for a profile, previews the profile's sound, and submits the choice. showFeedAlert inflates the
 * layout and wires listeners that write into shared fields: the seven weekday flags, the
 * sound-playing state and the chosen profile id and name. Submitting calls setChosenProfile, which
 * checks the duration and runs a background task that sends a change request through the app
 * interface. Depending on the result code, that task saves the active profile name, stores a
 * weekly repeat record and starts a service, asks for consent through showconsentToUser, or shows
 * a message. showFeedAlert must run first, because it sets the views and the app interface that
 * every later method uses.
 */
package com.cytebex.CustomViews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.acm.ScheduleProfile;
import com.cytebex.activities.MainActivity;
import com.cytebex.fragments.profileFrag;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.ErrorCodes;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;
import com.cytebex.networkservices.XMLInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FeedAlert
{
	/**
	 * Created in showFeedAlert and set to null by the back button and after the submit result
	 * arrives.
	 */
	Dialog dialog;
	Context ctx;
	/**
	 * The type passed to showFeedAlert, forwarded unchanged to the sound playback calls and to the
	 * change-profile request.
	 */
	int custom;
	/**
	 * Must be non-empty for doInBackground to send a request; when it is empty the task returns -1
	 * and the user sees the timeout message.
	 */
	String chosenCustomProfileId="";
	/**
	 * Cleared to an empty string by showFeedAlert. While it is empty, play and stop both use the
	 * custom profile's name and id.
	 */
	String chosenStandardProfileId="";
	AlertDialog.Builder alert = null;
	AlertDialog alertDialog;
	boolean repeatalarm=false;
	EditText hh_text,mm_text;
	/**
	 * One flag per weekday. Tapping a label toggles its flag, checking the repeat box presets
	 * today's flag and unchecking it clears them all. If any flag is true at a successful submit,
	 * a weekly repeat is stored.
	 */
	boolean bSun=false,bMon=false ,bTue=false,bWed=false ,bThu=false,bFri=false,bSat=false;
	CheckBox checkBoxtkBKP;
	/**
	 * Taken from the ACM context in showFeedAlert, so every method that uses it depends on
	 * showFeedAlert having run.
	 */
	appInterface appnterface;
	int activateClassicSelected;
	
	TextView txtSun,txtMon,txtTue,txtWed,txtThu,txtFri,txtSat;
	LinearLayout repeatlayout,main_popup_block;
	CheckBox repeatsel;
	Button playprofilesound;
	TextView displayProfileName,err_msg_txt;
	Button profile_back,profile_submit;
	/**
	 * 0 means idle and 1 means playing. The play button sets it to 1 only when playback starts,
	 * and stopPlayingProfileSound or the polling timer sets it back to 0.
	 */
	int profileSoundPlaying;
	String chosenStandardProfileName="";
	String chosenCustomProfileName="";
	/**
	 * The profile that is currently active. If it equals the chosen profile, ignoring case, no
	 * request is sent and the task returns -4.
	 */
	String activeProfileName;
	
	View alertView;

	/**
	 * popup_whattoshow selects the message for myTimer_pm: 1 shows the server's last message and 0
	 * shows the already-set warning. id_2 is passed to ACM.refreshstatus after a successful
	 * change.
	 */
	int popup_whattoshow,id_2;
	
	/**
	 * Only stores the context; showFeedAlert replaces it with the context it is given.
	 */
	public FeedAlert(Context context){		
		ctx=context;
	}
	

	/**
	 * The context must be an ACM, because it is cast for the inflater and the app interface.
	 * profileData needs two entries: [0] is the profile name, and [1] is "0" for a
	 * plain profile (repeat row hidden) or "1" for a timed one (duration block shown). The method
	 * always returns 1.
	 */
	public int  showFeedAlert(Context context,int type,String [] profileData, String chosenCustomProfileId,String acProfileName,int id)
	{
		// Raised before the dialog is built. The cancel and dismiss listeners, the back button and
		// the submit result lower it again.
		profileFrag.feedalertshowing=true;
		
		dialog = new Dialog(context, R.style.ActivatorDialog);
		ctx=context;
		id_2=id;
		
		LayoutInflater inflater=((ACM) context).getLayoutInflater();
		// Inflating against a throwaway LinearLayout with attachToRoot false lets the layout's
		// root parameters be resolved without attaching the view anywhere.
		alertView = inflater.inflate(R.layout.feedbackalert, new LinearLayout(context), false);
		dialog.addContentView(alertView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Both listeners clear the flag and stop any playing sound. On Android, cancel also leads
		// to dismiss, so both can run. The check on profileSoundPlaying keeps the second one from
		// sending another stop, because the first call resets the state to 0.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				profileFrag.feedalertshowing=false;
						if(profileSoundPlaying==1)
							stopPlayingProfileSound();
				
			}
		});

		dialog.setOnDismissListener(new  DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				profileFrag.feedalertshowing=false;
				if(profileSoundPlaying==1)
					stopPlayingProfileSound();
			}


		});

		appnterface=((ACM) context).getappInterface();
		activeProfileName=acProfileName;
		chosenCustomProfileName=profileData[0];
		custom=type;
		
		// "0" means a plain profile and "1" a timed one. The value is captured by the submit
		// listener and passed to setChosenProfile, which checks the duration only for "1".
		String passortime = profileData[1];
		this.chosenCustomProfileId=chosenCustomProfileId;

		repeatlayout=(LinearLayout) alertView.findViewById(R.id.repeatlayout);
		
		// If the display-name lookup throws, profdispname stays an empty string and the header
		// reads just "Set Profile for " or "Set Time for ".
		Subscription temp = ApplicationUtil.getInstance().getSavedObject(context);
		String profdispname="";
		try{
		 profdispname = temp.profiledisplayname(chosenCustomProfileName);
		}
		catch(Exception e){}
		
		err_msg_txt = (TextView) alertView.findViewById(R.id.err_msg_txt);
		displayProfileName = (TextView) alertView.findViewById(R.id.displayProfileName);


		// This test trims the value but the duration-block test further down does not, and it
		// matches exactly "1". So a value such as "2" shows the "Set Time" header and the repeat
		// row but hides the duration block.
		if(passortime.trim().equalsIgnoreCase("0"))
		{
			repeatlayout.setVisibility(View.GONE);
			displayProfileName.setText("Set Profile for "+profdispname);
		}
		else
		{
			displayProfileName.setText("Set Time for "+profdispname);
		}

		repeatsel=(CheckBox) alertView.findViewById(R.id.repeatsel);
		txtSun=(TextView) alertView.findViewById(R.id.txtSun);
		txtMon=(TextView) alertView.findViewById(R.id.txtMon);
		txtTue=(TextView) alertView.findViewById(R.id.txtTue);
		txtWed=(TextView) alertView.findViewById(R.id.txtWed);
		txtThu=(TextView) alertView.findViewById(R.id.txtThu);
		txtFri=(TextView) alertView.findViewById(R.id.txtFri);
		txtSat=(TextView) alertView.findViewById(R.id.txtSat);



		// All day labels start enabled. Their click handlers do nothing unless the repeat box is
		// checked, and the checkbox listener switches their clickable state.
		txtSun.setEnabled(true);
		txtMon.setEnabled(true);
		txtTue.setEnabled(true);
		txtWed.setEnabled(true);
		txtThu.setEnabled(true);
		txtFri.setEnabled(true);
		txtSat.setEnabled(true);


		mm_text=(EditText) alertView.findViewById(R.id.mm_text);
		hh_text=(EditText) alertView.findViewById(R.id.hh_text);
		// Keeps the hour between 0 and 11. Typing "15" shows a toast, cuts the text to "1" and
		// puts the cursor after it. A valid two-digit entry such as "09" moves focus to the
		// minutes field. Non-numeric input fails to parse and clears the field.
		hh_text.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}


			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try{
					String input=hh_text.getText().toString();
					if(input.trim().length()!=0)
					{
						if(Integer.parseInt(input)>11)
						{
							Toast.makeText(context, "Hour cannot be more than 11", Toast.LENGTH_SHORT).show();
							// Setting the text from inside the watcher runs onTextChanged again.
							// The single digit left behind is at most 9, so that second pass
							// passes the check and stops.
							hh_text.setText(input.substring(0, 1));
							hh_text.setSelection(1);
							return;	
						}
						else if(input.trim().length()==2)
						{
							mm_text.requestFocus();
							return;
						}
					}
				}
				catch(Exception e)
				{
					// Clearing the text also runs the watcher again, but the empty string skips
					// every branch.
					hh_text.setText("");
				}
			}
		});

		// Same idea for minutes, with 59 as the limit. Typing "75" shows a toast and cuts the text
		// to "7". There is no automatic focus change here.
		mm_text.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}


			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try{
					String input2=mm_text.getText().toString();

					if(input2.trim().length()!=0 && Integer.parseInt(input2)>59)
					{
						Toast.makeText(context, "Min cannot be more than 59", Toast.LENGTH_SHORT).show();
						mm_text.setText(""+input2.substring(0, 1));
						mm_text.setSelection(1);
						return;	
					}
				}
				catch(Exception e)
				{
					mm_text.setText("");
				}

			}
		});

		// When the saved subscription reports 0, the repeat box cannot be checked. The day labels
		// then ignore clicks, so the weekday flags are not set through this dialog and no weekly
		// repeat is stored.
		Subscription subsc = ApplicationUtil.getInstance().getSavedObject(ctx);
		if(subsc.getM_isSubscribed()==0)
			repeatsel.setEnabled(false);

		repeatsel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checking the box makes every day label clickable and preselects today.
				// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so for example a
				// Wednesday gives 4 and turns on bWed.
				if(arg1)
				{
					repeatalarm=true;
					repeatsel.setChecked(true);
					txtMon.setClickable(true);
					txtSun.setClickable(true);
					txtMon.setClickable(true);
					txtTue.setClickable(true);
					txtWed.setClickable(true);
					txtThu.setClickable(true);
					txtFri.setClickable(true);
					txtSat.setClickable(true);

					// preselect today's weekday
					Calendar mcurrentDate=Calendar.getInstance();
					int day= mcurrentDate.get(Calendar.DAY_OF_WEEK);
					if(day==1)
					{
						bSun=true;
						txtSun.setTextColor(Color.WHITE);
						txtSun.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));

					}
					else if(day==2)
					{
						bMon=true;
						txtMon.setTextColor(Color.WHITE);
						txtMon.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));

					}
					else if(day==3)
					{
						bTue=true;
						txtTue.setTextColor(Color.WHITE);
						txtTue.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));

					}
					else if(day==4)
					{
						bWed=true;
						txtWed.setTextColor(Color.WHITE);
						txtWed.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));

					}
					else if(day==5)
					{
						bThu=true;
						txtThu.setTextColor(Color.WHITE);
						txtThu.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));

					}
					else if(day==6)
					{
						bFri=true;
						txtFri.setTextColor(Color.WHITE);
						txtFri.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));
					}
					else if(day==7)
					{
						bSat=true;
						txtSat.setTextColor(Color.WHITE);
						txtSat.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));
					}
				}
				else
				{
					repeatalarm=true;
					repeatsel.setChecked(false);
					txtMon.setClickable(false);
					txtSun.setClickable(false);
					txtMon.setClickable(false);
					txtTue.setClickable(false);
					txtWed.setClickable(false);
					txtThu.setClickable(false);
					txtFri.setClickable(false);
					txtSat.setClickable(false);

					bSun=false;txtSun.setTextColor(Color.BLACK);txtSun.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
					bMon=false;txtMon.setTextColor(Color.BLACK);txtMon.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
					bTue=false;txtTue.setTextColor(Color.BLACK);txtTue.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
					bWed=false;txtWed.setTextColor(Color.BLACK);txtWed.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
					bThu=false;txtThu.setTextColor(Color.BLACK);txtThu.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
					bFri=false;txtFri.setTextColor(Color.BLACK);txtFri.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
					bSat=false;txtSat.setTextColor(Color.BLACK);txtSat.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));

				}

			}
		});

		// Each day label works the same way: it ignores clicks unless repeat is checked, then
		// flips its flag. Selected days show white text on rounded_button, and unselected days
		// show black text on roundedwhit.
		txtSun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!repeatsel.isChecked())
					return;
				if(bSun)
				{
					bSun=false;
					txtSun.setTextColor(Color.BLACK);
					txtSun.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
				}
				else
				{
					bSun=true;
					txtSun.setTextColor(Color.WHITE);
					txtSun.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));
				}
			}
		});

		txtMon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!repeatsel.isChecked())
					return;
				if(bMon)
				{
					bMon=false;
					txtMon.setTextColor(Color.BLACK);
					txtMon.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
				}
				else
				{
					bMon=true;
					txtMon.setTextColor(Color.WHITE);
					txtMon.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));
				}
			}
		});

		txtTue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!repeatsel.isChecked())
					return;
				if(bTue)
				{
					bTue=false;
					txtTue.setTextColor(Color.BLACK);
					txtTue.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
				}
				else
				{
					bTue=true;
					txtTue.setTextColor(Color.WHITE);
					txtTue.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));
				}
			}
		});

		txtWed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!repeatsel.isChecked())
					return;
				if(bWed)
				{
					bWed=false;
					txtWed.setTextColor(Color.BLACK);
					txtWed.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
				}
				else
				{
					bWed=true;
					txtWed.setTextColor(Color.WHITE);
					txtWed.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));
				}
			}
		});

		txtThu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!repeatsel.isChecked())
					return;
				if(bThu)
				{
					bThu=false;
					txtThu.setTextColor(Color.BLACK);
					txtThu.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
				}
				else
				{
					bThu=true;
					txtThu.setTextColor(Color.WHITE);
					txtThu.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));
				}
			}
		});

		txtFri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!repeatsel.isChecked())
					return;
				if(bFri)
				{
					bFri=false;
					txtFri.setTextColor(Color.BLACK);
					txtFri.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
				}
				else
				{
					bFri=true;
					txtFri.setTextColor(Color.WHITE);
					txtFri.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));
				}
			}
		});

		txtSat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!repeatsel.isChecked())
					return;
				if(bSat)
				{
					bSat=false;
					txtSat.setTextColor(Color.BLACK);
					txtSat.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.roundedwhit));
				}
				else
				{
					bSat=true;
					txtSat.setTextColor(Color.WHITE);
					txtSat.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.rounded_button));
				}
			}
		});


		playprofilesound=(Button) alertView.findViewById(R.id.playprofilesound);
		// When idle, a click asks the interface to play, with 1 as the start flag. The label
		// changes to "Stop" and the completion poller starts only if that call returns 1. When
		// playing, a click stops playback.
		playprofilesound.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v2)
			{
				int return_val=0;
				if(profileSoundPlaying==0)
				{
					// Uses the standard profile when its id is non-empty and the custom profile
					// otherwise. showFeedAlert clears the standard id, so after it runs the custom
					// branch is the one taken.
					if(chosenStandardProfileId.trim().equalsIgnoreCase(""))
						return_val =appnterface.playRecordedAMRFile(chosenCustomProfileName, chosenCustomProfileId,1,custom);
					else
						return_val =appnterface.playRecordedAMRFile(chosenStandardProfileName, chosenStandardProfileId,1,custom);
					if(return_val==1)
					{
						playprofilesound.setText("Stop");
						profileSoundPlaying=1;
						profileSoundPlayingTimerFunc();
					}
				}
				else
				stopPlayingProfileSound();
			}
		});


		// Lowers the showing flag, dismisses the dialog and drops the reference, then stops any
		// playing sound. The stop call is guarded by profileSoundPlaying, so nothing is sent when
		// no sound is playing.
		profile_back=(Button) alertView.findViewById(R.id.profile_back);

		profile_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v2) {
				profileFrag.feedalertshowing=false;
				dialog.dismiss();
				dialog=null;
				if(profileSoundPlaying==1)
					stopPlayingProfileSound();
			}
		});


		
		profile_submit=(Button) alertView.findViewById(R.id.profile_submit);
		main_popup_block=(LinearLayout) alertView.findViewById(R.id.duration_block);
		profile_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v2) {

				// Sends the stop request even when nothing is playing. Then the duration is
				// checked and the request is started; the dialog stays open until the task's
				// result arrives.
				stopPlayingProfileSound();
				setChosenProfile(passortime);

			}});

		// The duration block is shown only for exactly "1"; any other value hides it.
		if(profileData[1].equalsIgnoreCase("1"))
			main_popup_block.setVisibility(View.VISIBLE);
		else
			main_popup_block.setVisibility(View.GONE);

		
		this.chosenCustomProfileId=chosenCustomProfileId;
		// Cleared after the listeners are wired but before the dialog is shown, so the first play
		// and stop calls go to the custom profile.
		chosenStandardProfileId="";
		chosenStandardProfileName="";
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
			}
		});

		dialog.show();
		// Returns 1 whatever happened above; the dialog is already showing at this point.
		return 1;


	}
	/**
	 * Resets the label and state first, then sends the play call with 0 as the stop flag. The
	 * standard profile is used when its id is not the empty-string literal, otherwise the custom
	 * profile is used.
	 */
	private void stopPlayingProfileSound() {
		playprofilesound.setText("Play");
		profileSoundPlaying=0;
		if(chosenStandardProfileId!="")
			appnterface.playRecordedAMRFile(chosenStandardProfileName, chosenStandardProfileId,0,custom);
		else
			appnterface.playRecordedAMRFile(chosenCustomProfileName, chosenCustomProfileId,0,custom);
	}


	/**
	 * Builds one repeat record as "key##value" pairs joined by "~" and ended by "@@", saves it
	 * through CommonFunctions.saveRepeat, then starts the ScheduleProfile service. The bundle must
	 * hold "hh", "mm" and "chosenCustomProfileName". The weekday values come from this object's
	 * fields, not from the bundle.
	 */
	public void startAlarmWeekly(Bundle bun) {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("hhmmss");
		String mydate = df.format(date);

		SimpleDateFormat dform = new SimpleDateFormat("dd-MM-yyyy");
		String schdate = dform.format(date);
		
		String repeatData = "";

		// The id is the current time as HH:mm:ss in 24-hour form, for example "14:05:09".
		repeatData +="id##"+mydate;
		// Total length in minutes. hh "02" and mm "30" give 2*60+30 = 150. A missing or
		// non-numeric hh or mm throws NumberFormatException.
		repeatData +="~totalDuration##"+(Integer.parseInt(bun.getString("hh")) * 60 + Integer.parseInt(bun.getString("mm")));
		repeatData +="~schdate##"+schdate;
		repeatData +="~Name##"+bun.getString("chosenCustomProfileName");
		repeatData +="~bMon##"+bMon;
		repeatData +="~bTue##"+bTue;
		repeatData +="~bWed##"+bWed;
		repeatData +="~bThu##"+bThu;
		repeatData +="~bFri##"+bFri;
		repeatData +="~bSat##"+bSat;
		repeatData +="~bSun##"+bSun;
		repeatData +="@@";
		
		CommonFunctions.saveRepeat(repeatData,ctx);
		Intent acivateprof = new Intent(ctx,ScheduleProfile.class);
		ctx.startService(acivateprof);
	}


	/**
	 * Pads the hour and minute text and, for timed profiles, checks the duration before starting
	 * the background request. Empty fields become "0", single digits get a leading zero, so "7"
	 * becomes "07", and two digits are kept.
	 */
	private void setChosenProfile(String profile_type)
	{


		String hr="";
		String mins="";

		hr=hh_text.getText().toString().trim();
		if(hr.length()==1)
			hr="0"+hr;
		else if(hr.length()==0)
			hr="0";

		mins=mm_text.getText().toString().trim();
		if(mins.length()==1)
			mins="0"+mins;
		else if(mins.length()==0)
			mins="0";

		if(profile_type.trim().equalsIgnoreCase("1"))
		{
			// Timed profiles must last at least 5 minutes and at most 719 minutes, which is 11:59.
			// For example 0 h 4 min is rejected with the minimum warning, 0 h 5 min passes, 11 h
			// 59 min gives 719 and passes, and 12 h 0 min gives 720 and is rejected. Plain
			// profiles skip both checks.
			if(((Integer.parseInt(hr.trim())==0 || hr.trim().equalsIgnoreCase(""))) && ((Integer.parseInt(mins.trim())<5) || mins.trim().equalsIgnoreCase("")))
			{
				appInterface.ShowMessageToUser(appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_PROFILE_WARN_MIN_DURATION.ordinal()));
				return;
			}
			else if((Integer.parseInt(hr)*60+(Integer.parseInt(mins)))>719)
			{
				appInterface.ShowMessageToUser(appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_PROFILE_WARN_MAX_DURATION.ordinal()));
				return;
			}
		}


		// Final copies are needed because the local task class captures them, and the padded
		// values are also reused in onPostExecute.
		final String hh=hr;
		final String minsF=mins;

		// A local AsyncTask: the progress dialog opens on the UI thread, the request runs in
		// doInBackground, and the result is handled back on the UI thread.
		class contactServerAsyncTask extends AsyncTask<String, String, Integer> {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// The progress dialog cannot be cancelled, so the user must wait for onPostExecute
				// to dismiss it.
				String pdtext = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_DEAFULT_MSG.ordinal()];
				pd = new ProgressDialog(ctx);
				pd.setMessage(pdtext);
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			protected Integer doInBackground(String... arg0) {
				// Stays -1 when the custom id is empty or the request throws, and that value leads
				// to the server-timeout message.
				int return_val=-1;

				try {
					if(!chosenCustomProfileId.equalsIgnoreCase("")){
						// Submitting the profile that is already active returns -4 without
						// contacting the server. No branch below matches -4, so it reaches the
						// final else and shows the already-set warning.
						if(activeProfileName.equalsIgnoreCase(chosenCustomProfileName))
							return -4;
						int hr=Integer.parseInt(hh);
						int mins=Integer.parseInt(minsF);
						return_val=appnterface.sendChangeProfileRequest(custom,chosenCustomProfileId, chosenCustomProfileName,hr,mins);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return return_val;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				pd.dismiss();
				
				// Any exception here is ignored, for example when the back button has already set
				// dialog to null.
				try{
				dialog.cancel();
				dialog.dismiss();
				}
				catch(Exception e){
				
				}
				dialog=null;
				profileFrag.feedalertshowing=false;

				// startAlarmWeekly reads only "chosenCustomProfileName", "hh" and "mm" from this
				// bundle; the weekday values it writes come from the fields.
				Bundle bun = new Bundle();
				bun.putString("chosenCustomProfileName", chosenCustomProfileName);
				bun.putString("hh", hh);
				bun.putString("mm", minsF);
				// Same formula as in startAlarmWeekly: "01" and "15" give 75 minutes.
				int totalduration = Integer.parseInt(hh) * 60 + Integer.parseInt(minsF);
				bun.putInt("totalduration", totalduration);
				bun.putBoolean("bMon",bMon);
				bun.putBoolean("bTue",bTue);
				bun.putBoolean("bWed",bWed);
				bun.putBoolean("bThu",bThu);
				bun.putBoolean("bFri",bFri);
				bun.putBoolean("bSat",bSat);
				bun.putBoolean("bSun",bSun);
				
				Date date = Calendar.getInstance().getTime();
				
				SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss");
				String fulldate = df.format(date);

				SimpleDateFormat dform = new SimpleDateFormat("dd-MM-yyyy");
				String schdate = dform.format(date);
				
				SimpleDateFormat sdf = new SimpleDateFormat("hhmmss");
				String hourmsc = sdf.format(date);
				
				// The id comes from the 12-hour "hhmmss" text, so the leading zero is lost when
				// parsed. At 14:05:09 the text is "020509" and the id is 20509.
				bun.putInt("id", Integer.parseInt(hourmsc.toString()));
				
				bun.putString("timestring", fulldate.toString());
				bun.putString("schdate", schdate.toString());
			
				
				// Result codes: 111 means the SIM does not match, 1000 asks for consent with the
				// server's message, 1 means success, -5 shows the server's second response
				// message, -1 and -2 show the timeout message, 0 asks to try later, and anything
				// else shows the already-set warning.
				if(result == ErrorCodes.EC_APP_EXIT_ERROR)
				{
					// no message is shown for this result
				}
				else if(result == 111)
				{
					appInterface.Static_ShowMessageToUser(UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING.ordinal()],ctx);

				}else if (result == 1000) {
					
					showconsentToUser(""+appnterface.getLastServerMessage(),ctx,"Confirmation");
					
				}else  if(result == 1){
				// A weekly repeat is stored only when at least one day was selected; otherwise
				// only the active name is saved.
				if(bMon || bTue || bWed || bThu || bFri || bSat || bSun){		
					startAlarmWeekly(bun);
				}
				calProElapseTime(totalduration);
				
				// After a successful change, the new active name is saved into the stored
				// subscription, the ACM screen is refreshed for id_2, and the server's last
				// message is shown through myTimer_pm(1).
				Subscription temp = ApplicationUtil.getInstance().getSavedObject(ctx);
				temp.setcurrentactiveProfileName(chosenCustomProfileName);
				ApplicationUtil.getInstance().saveObject(temp, ctx);
								((ACM) ctx).refreshstatus(id_2);
				activateClassicSelected=0;
				popup_whattoshow=1;
				myTimer_pm(popup_whattoshow);
				}else if(result == -5)
				{
					appInterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage2,ctx);
				}else if(result == -1)
				{
					appInterface.Static_ShowMessageToUser(UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()],ctx);
				}else if(result == -2)
				{
					appInterface.Static_ShowMessageToUser(UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()],ctx);
				}else if(result == 0)
				{
					appInterface.Static_ShowMessageToUser(UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER.ordinal()],ctx);
				}
				else
				{
					popup_whattoshow=0;
					myTimer_pm(popup_whattoshow);
				}
			}
		}

		contactServerAsyncTask contactServerNow = new contactServerAsyncTask(); 
		contactServerNow.execute(new String[] {});



	}
	
	/**
	 * Maps a profile name, ignoring case, to its icon, and falls back to icon80 for any name not
	 * listed. Callers pass names with underscores replaced by spaces, so "Not_Well" becomes "Not
	 * Well" and gets icon_not_well.
	 */
	public int getImage(String profilename)
	{
		if(profilename.equalsIgnoreCase("Meeting"))
		{
			return R.drawable.icon_meeting;
		}
		else if(profilename.equalsIgnoreCase("Busy in Prayer"))
		{
			return R.drawable.icon_prayer;
		}
		else if(profilename.equalsIgnoreCase("Driving"))
		{
			return R.drawable.icon_driving;
		}
		else if(profilename.equalsIgnoreCase("Not Available"))
		{
			return R.drawable.icon_not_available;
		}
		else if(profilename.equalsIgnoreCase("Not Well"))
		{
			return R.drawable.icon_not_well;
		}
		else if(profilename.equalsIgnoreCase("Holiday"))
		{
			return R.drawable.icon_holiday;
		}
		else if(profilename.equalsIgnoreCase("9"))
		{
			return R.drawable.icon_roaming;
		}
		else if(profilename.equalsIgnoreCase("Busy"))
		{
			return R.drawable.icon_busy;
		}
		else if(profilename.equalsIgnoreCase("Watching Movie"))
		{
			return R.drawable.icon_movie;
		}
		else if(profilename.equalsIgnoreCase("Training"))
		{
			return R.drawable.icon_training;
		}
		else if(profilename.equalsIgnoreCase("Low Battery"))
		{
			return R.drawable.icon_low_battery;
		}
		else if(profilename.equalsIgnoreCase("Gym"))
		{
			return R.drawable.icon_gym;
		}
		else if(profilename.equalsIgnoreCase("Urgent Calls Only"))
		{
			return R.drawable.icon_urgent_calls;
		}
		else if(profilename.equalsIgnoreCase("My Call Only"))
		{
			return R.drawable.icon_mycallonly;
		}

		else
		{
			return R.drawable.icon80;
		}
	}
	/**
	 * Sends launcher broadcasts to manage home-screen shortcuts that open MainActivity. Shortcut
	 * names have underscores turned into spaces, and getImage picks the icon.
	 */
	private void ShortcutIcon()
	{
		// When "General" is active, only the new shortcut is installed, with "duplicate" set to
		// false.
		if(activeProfileName.equals("General"))
		{
			String display_name = chosenCustomProfileName.replace("_", " ");
			Intent shortcutIntent = new Intent(ctx, MainActivity.class)
				    .setAction(Intent.ACTION_MAIN);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Intent addIntent = new Intent();
			addIntent.putExtra("duplicate",false);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,display_name );
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(ctx, getImage(display_name)));
			addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			ctx.sendBroadcast(addIntent);
		}
		else
		{
			// For any other active profile, the shortcut named with the raw active name is removed
			// first, then one for the chosen profile is installed.
			Intent shortcutIntent = new Intent(ctx, MainActivity.class)
			    .setAction(Intent.ACTION_MAIN);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Intent addIntent = new Intent();
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,activeProfileName);
			addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
			ctx.sendBroadcast(addIntent);
			String display_name = chosenCustomProfileName.replace("_", " ");
			Intent shortcutIntent2 = new Intent(ctx, MainActivity.class)
			    .setAction(Intent.ACTION_MAIN);
			shortcutIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Intent addIntent2 = new Intent();
			addIntent2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent2);
			addIntent2.putExtra(Intent.EXTRA_SHORTCUT_NAME,display_name );
			addIntent2.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(ctx, getImage(display_name)));
			addIntent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			ctx.sendBroadcast(addIntent2);
		}
	}
	/**
	 * 0 shows the already-set warning with the active profile name (underscores replaced by
	 * spaces) put into it. Any other value shows the server's last message.
	 */
	private void myTimer_pm(int success)
	{
		String f="";
		if(success==0)
		{
			f=appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_PROFILE_WARN_ALREADY_SET.ordinal());
			String pn=activeProfileName.replace("_", " ");
			
			// On SDK level 13 or lower the interface does the substitution; on newer levels "%s"
			// in the template is replaced directly.
			int android_ver=appnterface.getAndroidSDKLevel();
			if(android_ver<=13){
				f=appnterface.getUserMessageToShowWithReplacement(f,pn);
			}
			else
				f=f.replace("%s",pn);
			
		}else{
			f=appnterface.getLastServerMessage();
		}


		appnterface.Static_ShowMessageToUser(f,ctx);
	}

	/**
	 * Polls the interface every 1000 ms, starting at once, on the Timer's background thread.
	 */
	private void profileSoundPlayingTimerFunc()
	{
		final Timer tplay = new Timer();

		tplay.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				int playcompleted = appnterface.isAudioPlayCompleted();
				// When playback reports completion, the label is reset through View.post because
				// views must be changed on the UI thread. The timer is then cancelled and the
				// state set back to idle. The Stop button does not cancel this timer, so polling
				// continues until completion is reported.
				if(playcompleted==1)
				{
					playprofilesound.post(new Runnable() {
						@Override
						public void run() {
							playprofilesound.setText("Play");
						}
					});
					tplay.cancel();
					profileSoundPlaying=0;
				}
			}
		}, 0, 1000);
	}
	

	/**
	 * Shows msg as HTML in a Yes/No dialog. Yes sends consent (1,1) with a progress dialog and
	 * handles the result. No sends (1,0) in the background and shows nothing afterwards.
	 */
	public void showconsentToUser(String msg,Context context,String title)
	{
		class sendconsent extends AsyncTask<String,String,Integer>
		{
			ProgressDialog pd;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				String pdtext = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_APP_INITIALIZE.ordinal()];
				if(pdtext.equals("")){
					pdtext = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_DEAFULT_MSG.ordinal()];
				}
				// This progress dialog is built on appInterface.mContext rather than on the
				// context passed in.
				pd = ProgressDialog.show(appInterface.mContext, "", pdtext,true);
				pd.setCancelable(false);

			}

			@Override
			protected Integer doInBackground(String... params) {

				int ret=-1;
				try {
					// Stays -1 if the call throws, which leads to the timeout message.
					ret = appnterface.sendChargeableProfileConsent(1,1);
				} catch (Exception e) {

				}

				return ret;
			}

			@Override
			protected void onPostExecute(Integer result) {

				super.onPostExecute(result);
				pd.dismiss();
				
				// On 1, the chosen name is saved both into the stored subscription and into
				// ApplicationUtil, the screen is refreshed and the server's response message is
				// shown. -5 shows nothing, and codes not listed show the second response message.
				if(result == 1)
				{
					Subscription temp = ApplicationUtil.getInstance().getSavedObject(ctx);
					temp.setcurrentactiveProfileName(chosenCustomProfileName);
					ApplicationUtil.getInstance().setCurrentProfileName(chosenCustomProfileName);
					ApplicationUtil.getInstance().saveObject(temp, ctx);
					((ACM) context).refreshstatus(id_2);
				}
				
				if(result == 1)
				{
					appnterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,ctx);
					
				}else if(result == -1)
				{
					appnterface.Static_ShowMessageToUser(UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()],ctx);
				}else if(result == -2)
				{
					appnterface.Static_ShowMessageToUser(UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()],ctx);
				}else if(result == 0)
				{
					appnterface.Static_ShowMessageToUser(UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER.ordinal()],ctx);
				}else if(result == -5)
				{
					// no message is shown for this result
				}else{
					appnterface.Static_ShowMessageToUser(XMLInterface.lastResponseMessage2,ctx);
				}
			}

		}


		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(""+title);
		// Html.fromHtml renders any markup in the server's message; the title is forced to a
		// string, so a null title shows as "null".
		builder.setMessage(Html.fromHtml(msg));
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {


			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				sendconsent sendcspref= new  sendconsent();
				sendcspref.execute(new String[]{});


			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// Declining still reports to the server, using 0 as the second argument.
				sendso_async sendcspref= new  sendso_async();
				sendcspref.execute(new String[]{});
			}
		});

		builder.show();
	}
	
	/**
	 * An inner class so that it can reach appnterface. It has no onPostExecute, so the result of
	 * the declined-consent call is not used.
	 */
	class sendso_async extends AsyncTask<String,String,Integer>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {

			int ret=-1;
			try {
				ret = appnterface.sendChargeableProfileConsent(1,0);
			} catch (Exception e) {

			}

			return ret;
		}
		
	}
	void calProElapseTime(int totalduration){}

}
