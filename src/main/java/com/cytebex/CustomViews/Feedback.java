/*
 * Shows a title-less dialog in which the user sets a duration in hours and minutes, can pick
 * repeat days and can preview a sound before a profile is activated. The constructor looks up the
 * views, attaches listeners and then sets the ids and the 00:05 default. The listeners read these
 * shared fields only after construction. Submit stops the preview and runs setChosenProfile, which
 * checks for 1 to 719 minutes, sends the change request through appInterface, dismisses and passes
 * the outcome to myTimer_pm for a follow-up popup. A failed check swaps the form for an error view
 * that Back undoes.
 */
package com.cytebex.CustomViews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.models.ErrorCodes;
import com.cytebex.models.UserMessages;

public class Feedback extends Dialog{
	String activeProfileName;
	String chosenCustomProfileId;
	String chosenStandardProfileId;
	String chosenStandardProfileName;
	String chosenCustomProfileName;
	/**
	 * 0 while no preview plays and 1 while one does; the play button, stopPlayingProfileSound and
	 * profileSoundPlayingTimerFunc read or reset it.
	 */
	int profileSoundPlaying;
	int activateClassicSelected;
	int popup_whattoshow;
	appInterface appnterface;
	/**
	 * repeatalarm decides whether the seven day toggles are enabled, and the flags below record
	 * which days are selected (shown red).
	 */
	boolean repeatalarm = false;
	boolean bSun =false;
	boolean bMon =false;
	boolean bTue=false;
	boolean bWed=false;
	boolean bThu=false;
	boolean bFri=false;
	boolean bSat=false;


	TextView err_msg_txt, mm_text, hh_text, displayProfileName, repeatsel,txtSun,txtMon,txtTue,txtWed,txtThu,txtFri,txtSat;
	LinearLayout err_msg_div, main_popup_block;
	Button playprofilesound, profile_submit, profile_back;
	Context C;

	public Feedback(Context context, String[] profileData, String customProfileId, String activeProfName, int custom) {
		super(context);

		String str;
		String prof_id;
		String prof_name; 
		C = context; //get classReference of caller

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.feedback);
		setCancelable(true);

		final Window window = getWindow(); 

		appnterface = new appInterface(C);
		activeProfileName = activeProfName;
		// Index 0 is the display name, and index 1 decides whether the duration block is shown: it
		// is shown only when that value equals "0".
		chosenCustomProfileName = profileData[0];
		str = profileData[1];
		prof_id = profileData[2];
		prof_name = chosenCustomProfileName;

		err_msg_txt = (TextView) window.findViewById(R.id.err_msg_txt);
		displayProfileName = (TextView) window.findViewById(R.id.displayProfileName);
		// Underscores become spaces only for display, e.g. "Night_Mode" shows "Set Time for Night
		// Mode"; chosenCustomProfileName keeps the underscores for comparisons and requests.
		prof_name = prof_name.replace("_", " ");
		displayProfileName.setText("Set Time for " + prof_name);

		err_msg_div = (LinearLayout) window.findViewById(R.id.err_msg_div);

		repeatsel =  (TextView) window.findViewById(R.id.repeatsel);
		txtSun =  (TextView) window.findViewById(R.id.txtSun);
		txtMon =  (TextView) window.findViewById(R.id.txtMon);
		txtTue =  (TextView) window.findViewById(R.id.txtTue);
		txtWed =  (TextView) window.findViewById(R.id.txtWed);
		txtThu =  (TextView) window.findViewById(R.id.txtThu);
		txtFri =  (TextView) window.findViewById(R.id.txtFri);
		txtSat =  (TextView) window.findViewById(R.id.txtSat);

		repeatsel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Turning repeat on only enables the day toggles. Turning it off also clears every
				// day flag and resets its colour, so no day stays selected while repeat is off.
				if(repeatalarm == false){
					repeatalarm = true; 
					repeatsel.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.button_onoff_indicator_on, 0, 0);
					txtSun.setEnabled(true);
					txtMon.setEnabled(true);
					txtTue.setEnabled(true);
					txtWed.setEnabled(true);
					txtThu.setEnabled(true);
					txtFri.setEnabled(true);
					txtSat.setEnabled(true);
				}
				else {
					repeatalarm = false;
					repeatsel.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.button_onoff_indicator_off, 0, 0);
					txtSun.setEnabled(false);
					txtMon.setEnabled(false);
					txtTue.setEnabled(false);
					txtWed.setEnabled(false);
					txtThu.setEnabled(false);
					txtFri.setEnabled(false);
					txtSat.setEnabled(false);
					bSun=false;
					txtSun.setTextColor(Color.BLACK);
					bMon=false;
					txtMon.setTextColor(Color.BLACK);
					bTue=false;
					txtTue.setTextColor(Color.BLACK);
					bWed=false;
					txtWed.setTextColor(Color.BLACK);
					bThu=false;
					txtThu.setTextColor(Color.BLACK);
					bFri=false;
					txtFri.setTextColor(Color.BLACK);
					bSat=false;
					txtSat.setTextColor(Color.BLACK);
				}
			}
		});	

		txtSun.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				// Each click toggles the day's flag, red meaning selected and black unselected;
				// the six listeners below repeat this pattern.
				if(bSun){
					bSun=false;
					txtSun.setTextColor(Color.BLACK);
				}
				else {
					bSun=true;
					txtSun.setTextColor(Color.RED);
				}
			}
		});
		txtMon.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				if(bMon){
					bMon=false;
					txtMon.setTextColor(Color.BLACK);
				}
				else {
					bMon=true;
					txtMon.setTextColor(Color.RED);
				}
			}
		});
		txtTue.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				if(bTue){
					bTue=false;
					txtTue.setTextColor(Color.BLACK);
				}
				else {
					bTue=true;
					txtTue.setTextColor(Color.RED);
				}
			}
		});
		txtWed.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				if(bWed){
					bWed=false;
					txtWed.setTextColor(Color.BLACK);
				}
				else {
					bWed=true;
					txtWed.setTextColor(Color.RED);
				}
			}
		});
		txtThu.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				if(bThu){
					bThu=false;
					txtThu.setTextColor(Color.BLACK);
				}
				else {
					bThu=true;
					txtThu.setTextColor(Color.RED);
				}
			}
		});
		txtFri.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				if(bFri){
					bFri=false;
					txtFri.setTextColor(Color.BLACK);
				}
				else {
					bFri=true;
					txtFri.setTextColor(Color.RED);
				}
			}
		});

		txtSat.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				if(bSat){
					bSat=false;
					txtSat.setTextColor(Color.BLACK);
				}
				else {
					bSat=true;
					txtSat.setTextColor(Color.RED);
				}
			}
		});

		main_popup_block = (LinearLayout)window.findViewById(R.id.duration_block);

		playprofilesound =  (Button) window.findViewById(R.id.playprofilesound);
		playprofilesound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// chosenStandardProfileId is assigned later in the constructor, which works
				// because clicks arrive only after construction. A non-empty standard id takes
				// precedence over the custom one, and a third argument of 1 starts playback where
				// stopPlayingProfileSound passes 0.
				if(profileSoundPlaying == 0) {
					int play_permission;

					if(!chosenStandardProfileId.trim().equalsIgnoreCase(""))
						play_permission = appnterface.playRecordedAMRFile(chosenStandardProfileName, chosenStandardProfileId, 1, custom);
					else
						play_permission = appnterface.playRecordedAMRFile(chosenCustomProfileName, chosenCustomProfileId, 1, custom);

					// Only a return of 1 switches the button to Stop; any other result leaves it
					// on Play with the state at 0.
					if(play_permission == 1) {
						playprofilesound.setText("Stop");
						profileSoundPlaying = 1;
						// Checks completion right after starting and puts the button back to Play
						// if playback already reports done.
						profileSoundPlayingTimerFunc();
					}
				}
				else {
					stopPlayingProfileSound();
				}
			}
		});

		profile_submit =  (Button) window.findViewById(R.id.profile_submit);
		profile_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Playback stops before validation so the preview does not keep running after the
				// dialog closes or the error view hides the play button.
				stopPlayingProfileSound();
				setChosenProfile();
			}
		});

		profile_back =  (Button) window.findViewById(R.id.profile_back);
		profile_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When an error is showing, Back returns from the error view and restores submit,
				// play and the duration block as first shown. Otherwise Back closes the dialog.
				if(err_msg_div.isShown()) {
					err_msg_div.setVisibility(View.GONE);					
					// Uses the same test as the initial visibility below, so the duration block
					// returns to the state it had when the dialog opened.
					main_popup_block.setVisibility(profileData[1].equalsIgnoreCase("0") ? View.VISIBLE : View.GONE);
					profile_submit.setVisibility(View.VISIBLE);
					playprofilesound.setVisibility(View.VISIBLE);
				} else {
					dismiss();
				}
			}
		});

		if(profileData[1].equalsIgnoreCase("0")) {
			main_popup_block.setVisibility(View.VISIBLE);
		} else {
			main_popup_block.setVisibility(View.GONE);
		}

		// These assignments must come before the stopPlayingProfileSound call at the end, which
		// reads both ids.
		chosenCustomProfileId = customProfileId;
		chosenStandardProfileId = "";
		chosenStandardProfileName = "";

		mm_text = (TextView) window.findViewById(R.id.mm_text);
		hh_text = (TextView) window.findViewById(R.id.hh_text);
		// The 00:05 default passes both the minimum check and the 719-minute maximum unchanged.
		mm_text.setText("05");
		hh_text.setText("00");

		// Runs last because it needs playprofilesound and the ids set above; it sets the label to
		// Play, the state to 0, and sends a stop for the current id.
		stopPlayingProfileSound();
	}

	private void stopPlayingProfileSound() {
		playprofilesound.setText("Play");
		profileSoundPlaying = 0;
		// Both branches pass 1 as the fourth argument rather than the constructor's custom value.
		if(chosenStandardProfileId != "")
			appnterface.playRecordedAMRFile(chosenStandardProfileName, chosenStandardProfileId, 0, 1);
		else
			appnterface.playRecordedAMRFile(chosenCustomProfileName, chosenCustomProfileId, 0, 1);
	}

	private void setChosenProfile() {
		// Only the exact strings "0", "00" and empty count as zero in the minimum check: hh "00"
		// with mm "05" passes, while hh "0" with mm "" shows the minimum-duration message.
		String hh_str = hh_text.getText().toString().trim();
		String mm_str = mm_text.getText().toString().trim();


		/*
		 * Checking for minimum set time
		 */
		if(!((!hh_str.equalsIgnoreCase("0") && !hh_str.equalsIgnoreCase("00") && !hh_str.equalsIgnoreCase("")) || (!mm_str.equalsIgnoreCase("0")
				&& !mm_str.equalsIgnoreCase("00") && !mm_str.equalsIgnoreCase("")))) {
			String msg = appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_PROFILE_WARN_MIN_DURATION.ordinal());
			// The error view replaces the duration block, submit and play. Back restores them.
			main_popup_block.setVisibility(View.GONE);
			profile_submit.setVisibility(View.GONE);
			playprofilesound.setVisibility(View.GONE);
			err_msg_div.setVisibility(View.VISIBLE);
			err_msg_txt.setText(msg);
			return;
		}

		// An empty field counts as 0, so it parses below.
		if(hh_str.equalsIgnoreCase(""))
			hh_str = "0";
		if(mm_str.equalsIgnoreCase(""))
			mm_str = "0";

		/*
		 * Checking for maximum set time (in minutes)
		 */
		if(Integer.parseInt(hh_str) * 60 + Integer.parseInt(mm_str) > 719) {
			// Reached when the total tops 719 minutes: 11 h 59 m gives 719 and passes, 12 h 0 m
			// gives 720 and fails. Non-digit text makes Integer.parseInt throw
			// NumberFormatException, which this method does not catch.
			String msg = appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_PROFILE_WARN_MAX_DURATION.ordinal());
			main_popup_block.setVisibility(View.GONE);
			profile_submit.setVisibility(View.GONE);
			playprofilesound.setVisibility(View.GONE);
			err_msg_div.setVisibility(View.VISIBLE);
			err_msg_txt.setText(msg);
			return;
		}


		/*
		 * Ok, lets send Activate request
		 */

			
		int activate_return_code = -1;
		// If both ids are empty, no request is sent and the code stays -1, which leads to the
		// failure branch below.
		String profileName = "";
		if(!chosenStandardProfileId.equalsIgnoreCase("")) {
			
			// The name match ignores case, and this exit shows no follow-up popup.
			if(activeProfileName.equalsIgnoreCase(chosenStandardProfileName)) {
				// Requested profile is already set, Close this pop-up
				dismiss();
				return;
			}
			
			profileName = chosenStandardProfileName;
			// The first argument is 0 for a standard profile and 1 for a custom one.
			activate_return_code = appnterface.sendChangeProfileRequest(0, chosenStandardProfileId, profileName, Integer.parseInt(hh_str), Integer.parseInt(mm_str));
		}
		else if(!chosenCustomProfileId.equalsIgnoreCase("")) {
			
			if(activeProfileName.equalsIgnoreCase(chosenCustomProfileName)) {
				// Requested profile is already set, Close this pop-up
				dismiss();
				return;
			}
			
			profileName = chosenCustomProfileName;
			activate_return_code = appnterface.sendChangeProfileRequest(1, chosenCustomProfileId, profileName, Integer.parseInt(hh_str), Integer.parseInt(mm_str));
		}

		// This code returns with the dialog still open and no popup.
		if(activate_return_code == ErrorCodes.EC_APP_EXIT_ERROR) {
			return;
		}
		else if(activate_return_code == 1000) {
			// 1000 counts as success, and popup_whattoshow 1 selects the confirmation popup.
			activateClassicSelected = 0;
			popup_whattoshow = 1;
			dismiss();

			myTimer_pm(popup_whattoshow);
		}
		else { //Failed
			// Any other code, including -1 when no id was set, selects popup 0.
			popup_whattoshow = 0;
			dismiss();

			myTimer_pm(popup_whattoshow);
		}
	}

	/**
	 * Builds the follow-up popup. A value of 0 gives a "Message" with the already-set text filled
	 * with the active profile name and only the third button. Any other value gives a
	 * "Confirmation" with the last server message and the first two buttons.
	 */
	private void myTimer_pm(int popup_show) {
		final String activated_profile_name, message_title, suc_msg;
		int first_bt_visibility; int second_bt_visibility; int third_bt_visibility;

		if(popup_show == 0) {
			dismiss();
			String msg = appnterface.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_PROFILE_WARN_ALREADY_SET.ordinal());
			activated_profile_name = activeProfileName.replace("_", " ");
			suc_msg = appnterface.getUserMessageToShowWithReplacement(msg, activated_profile_name);
			message_title = "Message";
			first_bt_visibility = View.GONE; second_bt_visibility = View.GONE; third_bt_visibility = View.VISIBLE;
		} else {
			suc_msg = appnterface.getLastServerMessage();
			message_title = "Confirmation";
			first_bt_visibility = View.VISIBLE; second_bt_visibility = View.VISIBLE; third_bt_visibility = View.GONE;
		}

		Customdialogs customdialogs = new Customdialogs();
		// The static appInterface.mContext must hold an ACM here, or the cast throws
		// ClassCastException.
		customdialogs.pm_popup((ACM)appInterface.mContext, message_title, suc_msg, first_bt_visibility, second_bt_visibility, third_bt_visibility);
	}

	private void profileSoundPlayingTimerFunc() {
		// Checks completion once; a result of 1 resets the button to Play and the state to 0.
		if(appnterface.isAudioPlayCompleted() == 1) {
			playprofilesound.setText("Play");
			profileSoundPlaying = 0;
		}
	}
}
