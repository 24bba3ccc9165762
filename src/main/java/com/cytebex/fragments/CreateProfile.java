/*
 * Records a personalized voice message and saves it, under a name the user types, as a new custom
 * profile. Tapping the microphone image moves recordingDone between three states: 0 means nothing
 * is recorded, 1 means recording is in progress, and 2 means the recording is finished. While
 * recording, a one-second Timer counts down the allowed seconds and drives the progress ring. The
 * play button replays the take, with a second per-second Timer moving the seek bar. The create
 * button checks the name and state, stops timers and playback, and opens a confirmation dialog.
 * createprofiletask sends the profile in the background and, on result 1, returns to the profiles
 * screen.
 */
package com.cytebex.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.cytebex.CustomViews.Customdialogs;
import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.CommonUtilities;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.UserMessages;
import com.cytebex.networkservices.XMLInterface;

import java.util.Timer;
import java.util.TimerTask;

public class CreateProfile extends Fragment {

	/**
	 * Falls back to ACM.myjstatic when the activity returns no interface. Every recording,
	 * playback and message call goes through it.
	 */
	appInterface appnterface;
	/**
	 * id_2 holds the fragment's own id, taken in onAttach and passed to the confirmation dialog.
	 * totalCustomProfiles is the number of ';'-separated entries in the custom profile list, and
	 * createprofile refuses to create a profile once it equals 9.
	 */
	int id_2 = -1, totalCustomProfiles;
	ImageButton btcreateprofile;
	ProgressBar mProgress, btseek;
	Button btreset;
	ImageButton btplay;
	TextView timertxt, textheadtip, txtrecordertop, txtrecorderbotm;
	ImageView rec_image12;
	EditText etProfilename;
	LinearLayout donelayout;
	RelativeLayout playoptions;
	Timer timecounter;
	Timer timeseekcounter;
	String recFileName;
	/**
	 * recordingDurationAllowed counts down the seconds left to record. seekplayDurationAllowed
	 * counts down the playback seconds, and seekplayDurationAllowed2 keeps their starting total
	 * for the next replay. recordingDone is the 0/1/2 recording state.
	 */
	int recordingDurationAllowed, seekplayDurationAllowed, seekplayDurationAllowed2, recordingDone;
	int fileBeingPlayed;
	int fileBeingPaused;
	double playtime;
	double recordedtime;
	boolean showred = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appnterface = ((ACM) getActivity()).getappInterface();
		if (appnterface == null)
			appnterface = ACM.myjstatic;
		// Must run after appnterface is set. It relies on getCustomProfilesList, which is why it
		// comes after the fallback above.
		initializeCustomProfilecount();

		if (ActivityCompat.checkSelfPermission(getActivity(),
				android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(getActivity(),
					new String[] { android.Manifest.permission.RECORD_AUDIO }, 10);

	}

	/**
	 * Any exception, for example a null list, is caught and leaves the count at 0, so opening the
	 * screen does not fail.
	 */
	public void initializeCustomProfilecount() {
		try {
			String profilesArray[] = appnterface.getCustomProfilesList().split(";");
			totalCustomProfiles = profilesArray.length;
		} catch (Exception e) {
			totalCustomProfiles = 0;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		id_2 = getId();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends any recording in progress and stores its file name. It also pauses playback, so
		// audio does not keep running after the views are gone; failures are ignored.
		stopRecording();
		try {
			if (fileBeingPlayed == 1) {
				appnterface.pauseresumeAudio(0);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.manageprofile, container, false);
		showred = false;

		txtrecorderbotm = (TextView) v.findViewById(R.id.txtrecorderbotm1);

		rec_image12 = (ImageView) v.findViewById(R.id.rec_image12);
		rec_image12.setImageResource(R.drawable.btn_circle);
		mProgress = (ProgressBar) v.findViewById(R.id.circle_progress_bar1);

		etProfilename = (EditText) v.findViewById(R.id.etProfilename);
		etProfilename.setOnClickListener(new View.OnClickListener() {
			Handler hh = new Handler();

			@Override
			public void onClick(View v) {
				etProfilename.requestFocus();
			}
		});

		playoptions = (RelativeLayout) v.findViewById(R.id.playoptions);
		donelayout = (LinearLayout) v.findViewById(R.id.donelayout);
		donelayout.setVisibility(View.GONE);
		playoptions.setVisibility(View.GONE);

		ImageView rp_img_back = (ImageView) v.findViewById(R.id.imageback);
		btseek = (ProgressBar) v.findViewById(R.id.btseek);
		timertxt = (TextView) v.findViewById(R.id.timertxt);
		textheadtip = (TextView) v.findViewById(R.id.textheadtip);
		txtrecordertop = (TextView) v.findViewById(R.id.txtrecordertop);
		btplay = (ImageButton) v.findViewById(R.id.btplay);
		rp_img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ACM) getActivity()).loadlayout(profileFrag.class, getActivity(), "profileFrag");

			}
		});

		btcreateprofile = (ImageButton) v.findViewById(R.id.btcreateprofile);
		btcreateprofile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createprofile();
			}
		});

		btreset = (Button) v.findViewById(R.id.btreset);
		textheadtip.setText("Tap on the Microphone to Start Recording Personalized Voice Message");
		btplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Raises the media stream to its maximum volume before anything else, so the
					// replay is audible.
					AudioManager audioManager = (AudioManager) getActivity()
							.getSystemService(Context.AUDIO_SERVICE);
					int i = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
				} catch (Exception e) {
				}
				if (recordingDone == 1) { // no player action can happen
											// while
											// recording in progress
					ShowBMessageToUser(appnterface
							.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_CUSTOM_WARN_AUD_REC_IN_PROGRESS
									.ordinal()),
							getActivity());
					return;
				}

				if (fileBeingPlayed == 1) { // first and foremost check if the
					// file is being played and set to
					// paused
					fileBeingPlayed = 0;
					fileBeingPaused = 1;
					btplay.setImageResource(R.drawable.btn_play);
					appnterface.pauseresumeAudio(0);
					timeseekcounter.cancel();
					return;
				}
				// A paused take is resumed only while the interface reports that playback has not
				// completed. Otherwise the take restarts from the beginning below.
				int playcomp = appnterface.isAudioPlayCompleted();
				if (fileBeingPaused == 1 && playcomp == 0) { // if the file is
																// paused(but not
																// completed)
																// then just
																// resume
					appnterface.pauseresumeAudio(1);
					// A cancelled java.util.Timer cannot schedule again, so each resume and each
					// play start builds a new Timer before myTimer_seek.
					timeseekcounter = new Timer();
					myTimer_seek();
					fileBeingPlayed = 1;
					return;
				}
				int ret = appnterface.playLastRecordedAMRFile(1);
				// Results -2 and 0 mean playback could not start. Only result 1 switches the
				// button to pause and starts the seek timer.
				if (ret == -2 || ret == 0) {
					ShowBMessageToUser(appnterface
							.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_CUSTOM_AUDIO_PLAY_FAILED.ordinal()),
							getActivity());
					return;
				}
				if (ret == 1) {
					fileBeingPaused = 0;
					btplay.setImageResource(R.drawable.btn_pause);
					timeseekcounter = new Timer();
					fileBeingPlayed = 1;
					myTimer_seek();
				}
			}
		});
		txtrecorderbotm = (TextView) v.findViewById(R.id.txtrecorderbotm1);

		rec_image12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				imageClicked();

			}

		});
		timecounter = new Timer();

		return v;
	}

	/**
	 * Checks run in a set order: non-blank name, no inner space, at most 20 characters, a finished
	 * recording (state 2), and then a name not already in use. The name is trimmed first, so any
	 * space found by indexOf is an inner one.
	 */
	protected void createprofile() {

		String profileName = etProfilename.getText().toString().trim();

		if (profileName.length() == 0) {
			ShowBMessageToUser(appnterface
					.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_CUSTOM_WARN_NAME_BLANK.ordinal()),
					getActivity());
			return;
		}
		if (profileName.indexOf(" ") > 0) {
			ShowBMessageToUser("Error! Custom profile name cannot have blank space", getActivity());
			return;
		}
		if (profileName.length() > 20) {
			ShowBMessageToUser("Error! Profile Name can only be 20 chars long.", getActivity());
			return;
		}
		if (recordingDone == 0) {
			ShowBMessageToUser(appnterface
					.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_CUSTOM_WARN_AUDIO_NOT_REC.ordinal()),
					getActivity());
			return;
		}
		if (recordingDone != 2) {
			ShowBMessageToUser(appnterface
					.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_CUSTOM_WARN_AUD_REC_IN_PROGRESS.ordinal()),
					getActivity());
			return;
		}

		if (appnterface.checkIfTheCustomProfileNameExists(
				profileName) == 1) { /* let's show that the profile exists! */

			ShowBMessageToUser(appnterface
					.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_CUSTOM_WARN_NAME_EXIST.ordinal()),
					getActivity());
			return;
		}

		/* If not, we ready and good to create! */
		recordingDone = 0; // to make sure we restrict any sort of recording
							// related commands!

		recordingDurationAllowed = 0;

		fileBeingPlayed = 0;

		if (timecounter != null) {
			timecounter.cancel();
		}
		if (timeseekcounter != null) {
			timeseekcounter.cancel();
		}
		appnterface.playLastRecordedAMRFile(0);

		// At the 9-profile limit the take is discarded through cancelCreation, and the user is
		// warned instead of seeing the confirmation dialog.
		if (totalCustomProfiles == 9) {
			cancelCreation();

			ShowBMessageToUser(appnterface
					.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_CUSTOM_WARN_MAX_COUNT.ordinal()),
					getActivity());
			return;
		}
		if (recordingDurationAllowed > 0)
			recFileName = appnterface.recordAudioMsgForNewCustomProfile(0);
		// The confirmation text comes from a user message template whose %s is replaced by the
		// profile name.
		String msg = appnterface
				.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_CUSTOM_CFM_CREATE.ordinal())
				.replace("%s", profileName);
		new Customdialogs().cp_popup(getActivity(), "Confirmation", msg, 0, 0, 8, profileName, recFileName, id_2);
	}

	/**
	 * Stops playback if it is running, deletes the recorded file, clears the name field, and
	 * returns the recorder to state 0 through resetrecording.
	 */
	public void cancelCreation() {

		if (fileBeingPlayed != 0) { // make sure, if any audio file is being
									// played that it is stopped!
			fileBeingPlayed = 0;
			appnterface.playLastRecordedAMRFile(0);
		}

		if (recordingDurationAllowed > 0)
			recFileName = appnterface.recordAudioMsgForNewCustomProfile(0);

		appnterface.deleteAudioRecFile(recFileName);

		recordingDone = 0;

		etProfilename.setText("");
		recordingDurationAllowed = 0;
		resetrecording();

	}

	public void createprofiletask(final String profileName, final String fileName, final int id_2,
			final String recFilepath) {
		// Defined locally so its callbacks can reach the method's final arguments and the
		// fragment's fields.
		class createprofiletask extends AsyncTask<String, String, Integer> {

			ProgressDialog pd;
			int ret = -1;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				String msg = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_DEAFULT_MSG.ordinal()];
				pd = new ProgressDialog(getActivity());
				pd.setMessage(msg);
				pd.setCancelable(false);
				// The dialog cannot be cancelled, so the user stays on this screen until
				// onPostExecute dismisses it.
				pd.show();
			}

			@Override
			protected Integer doInBackground(String... params) {
				// Runs on the AsyncTask worker thread. The integer it returns selects the message
				// shown in onPostExecute.
				ret = appnterface.createCustomProfile(profileName, fileName, recFilepath);
				return ret;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				pd.dismiss();
				// Puts the state back to finished, so the existing take still passes
				// createprofile's checks if the attempt fails and the user tries again.
				recordingDone = 2;
				// Result handling: 111 shows the SIM mismatch message, -1 a server timeout, 0 the
				// server's last response text, and -2 the no-internet message. Only 1 reloads the
				// profile list and leaves this screen.
				if (ret == 111) {
					appInterface.Static_ShowMessageToUser(
							UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING.ordinal()],
							getActivity());
					return;
				}

				if (result == -1) {
					appInterface.Static_ShowMessageToUser(
							UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()],
							getActivity());
					return;
				}
				if (result == 0) {
					appInterface.Static_ShowMessageToUser(
							"" + XMLInterface.lastResponseMessage,
							getActivity());
					return;
				}
				if (result == -2) {
					appInterface.Static_ShowMessageToUser(
							UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
									.ordinal()],
							getActivity());
					return;
				}

				if (ret == 1) {
					CommonFunctions.readCustomProfileAndAudioRecordingName(MyCallManagerSettings.profileManager);
					appInterface.Static_ShowMessageToUser("" + XMLInterface.lastResponseMessage, getActivity());

					// go back to the profiles screen so the new profile is listed
					CommonUtilities.prevscreen = 1;
					((ACM) getActivity()).loadlayout(profileFrag.class, getActivity(), "profileFrag");

				}

			}
		}
		createprofiletask msp = new createprofiletask();
		msp.execute();
	}

	/**
	 * Called once per second by myTimer_seek on the Timer thread, so the views are updated through
	 * post. For example, playtime 7 shows "00:07" and playtime 12 shows "00:12".
	 */
	protected void updateseekprog(int current) {

		seekplayDurationAllowed--;
		playtime += 1;

		btseek.post(new Runnable() {
			public void run() {
				btseek.setProgress((int) playtime);
			}
		});
		timertxt.post(new Runnable() {
			public void run() {
				if (playtime < 10) {
					timertxt.setText("00:0" + (int) playtime);
				} else {
					timertxt.setText("00:" + (int) playtime);
				}

			}
		});
	}

	/**
	 * Called once per second by myTimer_cp. It counts down the remaining seconds, counts up the
	 * recorded seconds, and updates the ring and the two-digit seconds label on the UI thread.
	 */
	protected void updateprog(int current) {
		recordingDurationAllowed--;
		recordedtime += 1;
		// On devices whose brand or hardware string matches these two checks, the progress ring is
		// left unchanged during recording.
		if (Build.BRAND.contains("google") || Build.HARDWARE.contains("hammerhead")) {

		} else {
			mProgress.post(new Runnable() {
				public void run() {
					if (getActivity() != null)
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Log.i("recording", "recordedtime:" + recordedtime + ">>" + (int) recordedtime + "<<"
										+ mProgress.getMax());
								mProgress.setProgress((int) recordedtime);
							}
						});
				}
			});
		}
		// Flipping showred on every tick switches the microphone image between red and normal, so
		// it blinks once a second while recording.
		if (!showred) {
			showred = true;
			rec_image12.post(new Runnable() {
				public void run() {
					rec_image12.setImageResource(R.drawable.btn_circle_red);
				}
			});

		} else if (showred) {
			showred = false;
			rec_image12.post(new Runnable() {
				public void run() {
					rec_image12.setImageResource(R.drawable.btn_circle);
				}
			});
		}
		txtrecorderbotm.post(new Runnable() {
			public void run() {
				if (getActivity() != null)
					getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (recordedtime < 10) {
							txtrecorderbotm.setText("0" + (int) recordedtime);
						} else {
							txtrecorderbotm.setText("" + (int) recordedtime);
						}

					}
				});
			}
		});

	}

	/**
	 * Ignored while a take is playing. Otherwise the action depends on recordingDone: state 0
	 * starts recording, state 2 offers a reset, and state 1 stops the recording.
	 */
	protected void imageClicked() {

		if (fileBeingPlayed == 1) {
			ShowBMessageToUser(appnterface
					.getUserMessageToShow(
							UserMessages.USR_MSG_TYPE.ENM_CUSTOM_WARN_ANOTHER_FILE_IS_PLAYED.ordinal()),
					getActivity());
			return;
		}

		if (recordingDone == 0) {

			rec_image12.setImageResource(R.drawable.btn_circle_red);
			textheadtip.setText("Tap on the Microphone to Stop Recording");
			textheadtip.setTextColor(Color.RED);
			donelayout.setVisibility(View.GONE);
			playoptions.setVisibility(View.GONE);
			int max = appnterface.getMaxAudioRecordingDuration();
			// Divided by 1000 to get the number of one-second ticks. For example, 30000 gives 30
			// ticks, which is also the maximum of the progress ring.
			recordingDurationAllowed = max / 1000;
			mProgress.setMax(recordingDurationAllowed);
			// An argument of 1 starts recording. The returned name is kept only in this local
			// variable, and the field is filled when recording stops with argument 0. A blank name
			// means recording failed.
			String recFileName = appnterface.recordAudioMsgForNewCustomProfile(1);
			if (recFileName.trim().equalsIgnoreCase("")) {
				ShowBMessageToUser(appnterface
						.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_CUSTOM_AUDIO_REC_FAILED.ordinal()),
						getActivity());
				return;
			}
			btseek.setVisibility(View.VISIBLE);
			recordingDone = 1;
			myTimer_cp();

		} else if (recordingDone == 2) {
			donelayout.setVisibility(View.VISIBLE);
			playoptions.setVisibility(View.VISIBLE);

			ShowRMessageToUser("Recording completed. Click OK to reset.", getActivity());
		} else {
			donelayout.setVisibility(View.VISIBLE);
			playoptions.setVisibility(View.VISIBLE);
			rec_image12.setImageResource(R.drawable.btn_circle);
			textheadtip.setText("Tap on the Microphone to Start Recording Personalized Voice Message");
			textheadtip.setTextColor(Color.BLACK);
			stopRecording();

		}

	}

	/**
	 * Static, so it can be called with any Context. A message equal to "SUBS_STATUS_RSP" is
	 * dropped without showing a dialog.
	 */
	public static void ShowBMessageToUser(String message, Context ctxt) {
		if (message.equals("SUBS_STATUS_RSP"))
			return;

		AlertDialog.Builder dialog = new AlertDialog.Builder(ctxt);
		dialog.setTitle("Message");
		dialog.setMessage(message);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void stopRecording() {

		// An argument of 0 stops the recorder and gives back the recorded file's name, which is
		// later passed to the confirmation dialog and to deleteAudioRecFile.
		recFileName = appnterface.recordAudioMsgForNewCustomProfile(0);
		recordingDone = 2;
		timecounter.cancel();
		// A fresh Timer replaces the cancelled one so myTimer_cp can schedule on it the next time
		// recording starts.
		timecounter = new Timer();
		btseek.setVisibility(View.VISIBLE);
		playtime = 0;
		// The playback length is the recorded seconds, that is, the allowed total minus the
		// seconds left. For example, 30 minus 18 gives 12 seconds on the seek bar.
		seekplayDurationAllowed = (appnterface.getMaxAudioRecordingDuration() / 1000 - recordingDurationAllowed);
		seekplayDurationAllowed2 = seekplayDurationAllowed;
		btseek.setMax(seekplayDurationAllowed);
		btseek.setProgress(0);
		donelayout.setVisibility(View.VISIBLE);
		playoptions.setVisibility(View.VISIBLE);
		timertxt.setText("00:00");
		mProgress.setProgress(0);
	}

	private void myTimer_cp() {

		// The first tick runs with no delay and then every 1000 ms. With 30 seconds allowed, ticks
		// 1 to 30 count down to 0 and tick 31 stops the recording, about 30 seconds after the
		// start.
		timecounter.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				if (recordingDurationAllowed == 0) {
					// The view updates repeat stopRecording's work, but on the UI thread, because
					// this code runs on the Timer thread. Since the remaining time is 0 here, the
					// seek bar covers the full allowed length.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							donelayout.setVisibility(View.VISIBLE);
							playoptions.setVisibility(View.VISIBLE);
							textheadtip
									.setText("Tap on the Microphone to Start Recording Personalized Voice Message");
							textheadtip.setTextColor(Color.BLACK);
							btseek.setVisibility(View.VISIBLE);
							playtime = 0;
							seekplayDurationAllowed = (appnterface.getMaxAudioRecordingDuration() / 1000
									- recordingDurationAllowed);
							seekplayDurationAllowed2 = seekplayDurationAllowed;
							btseek.setMax(seekplayDurationAllowed);
							btseek.setProgress(0);
							donelayout.setVisibility(View.VISIBLE);
							playoptions.setVisibility(View.VISIBLE);
							timertxt.setText("00:00");
							mProgress.setProgress(0);
						}
					});

					// recording time is used up: stop the timer and the recording
					timecounter.cancel();
					timecounter = new Timer();
					recordingDone = 2;
					recFileName = appnterface.recordAudioMsgForNewCustomProfile(0);
					return;
				}
				updateprog(1);
			}
		}, 0, 1000);

	}

	/**
	 * Used only when a recording is already finished. OK discards the take through resetrecording,
	 * and Cancel keeps it.
	 */
	public void ShowRMessageToUser(String message, Context ctxt) {
		if (message.equals("SUBS_STATUS_RSP"))
			return;

		AlertDialog.Builder dialog = new AlertDialog.Builder(ctxt);
		dialog.setTitle("Message");
		dialog.setMessage(message);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				resetrecording();
			}
		});
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Refuses while a take is playing or being recorded. Otherwise it stops the recorder, deletes
	 * the file, and returns every counter and label to its starting value.
	 */
	private void resetrecording() {
		if (fileBeingPlayed == 1) {
			ShowBMessageToUser(appnterface
					.getUserMessageToShow(
							UserMessages.USR_MSG_TYPE.ENM_CUSTOM_WARN_ANOTHER_FILE_IS_PLAYED.ordinal()),
					getActivity());
			return;
		}

		if (recordingDone == 1) {
			ShowBMessageToUser(appnterface
					.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_CUSTOM_WARN_AUD_REC_IN_PROGRESS.ordinal()),
					getActivity());
			return;
		}

		donelayout.setVisibility(View.GONE);
		playoptions.setVisibility(View.GONE);

		recFileName = appnterface.recordAudioMsgForNewCustomProfile(0);
		appnterface.deleteAudioRecFile(recFileName);
		timecounter = new Timer();
		recordingDone = 0;
		recordingDurationAllowed = 0;
		seekplayDurationAllowed = 0;
		seekplayDurationAllowed2 = 0;
		mProgress.setProgress(0);
		fileBeingPlayed = 0;
		playtime = 0;
		recordedtime = 0;
		rec_image12.setEnabled(true);
		timertxt.setText("00:00");
		btseek.setProgress(0);
		btseek.setVisibility(View.VISIBLE);
		txtrecorderbotm.setText("00");
	}

	/**
	 * Counts one second per tick until seekplayDurationAllowed reaches 0. It then stops, rewinds
	 * the display, and restores the count from seekplayDurationAllowed2, so the next press of play
	 * runs the full length again.
	 */
	private void myTimer_seek() {

		timeseekcounter.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {

				if (seekplayDurationAllowed == 0) {
					timeseekcounter.cancel();
					fileBeingPlayed = 0;
					playtime = 0;
					timertxt.post(new Runnable() {

						public void run() {
							timertxt.setText("00:00");
						}
					});
					btseek.setProgress(0);
					// Without this restore, the next replay would find the count already at 0 and
					// stop on its first tick.
					seekplayDurationAllowed = seekplayDurationAllowed2;
					btplay.post(new Runnable() {

						public void run() {
							btplay.setImageResource(R.drawable.btn_play);
						}
					});

				} else {
					updateseekprog(1);
					btplay.post(new Runnable() {
						@Override
						public void run() {
							btplay.setImageResource(R.drawable.btn_pause);
						}
					});
				}
			}
		}, 0, 1000);

	}

}
