package com.cytebex.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytebex.CustomViews.FeedAlert;
import com.cytebex.CustomViews.LView;
import com.cytebex.CustomViews.MyGView;
import com.cytebex.Customadapters.CListAdapter;
import com.cytebex.Customadapters.GridAdapter;
import com.cytebex.Utils.CommonUtilities;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;
import com.cytebex.models.UserMessages.USR_MSG_TYPE;
import com.cytebex.networkservices.XMLInterface;

/**
 * "Manage Profiles": the active profile, the standard profiles as a grid and the user's custom
 * profiles as a list. A standard profile goes through HomeFrag's own activation flow (hosted here
 * by ActivationFlow), a custom one straight to FeedAlert. A custom row's delete button and its name
 * reach chosen_deleteprofile and chosen_custom_profile through CListAdapter and ACM.
 */
public class profileFrag extends MainFragment implements OnClickListener {
	private static final String TITLE = "Home Fragment Title";

	// True while a FeedAlert dialog is up, so a second tap does not open another. FeedAlert sets
	// and clears it.
	public static boolean feedalertshowing = false;

	appInterface appnterface;
	ACM acm;
	TextView tvactiveprofile;
	MyGView profileGrid;
	GridAdapter gridAdapter;
	LView customList;
	CListAdapter customAdapter;
	TextView textEmpty;
	ActivationFlow activation;
	String profiletxt = "Current Active Profile";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This fragment must be hosted by ACM, since getActivity() is cast to it here and in the
		// click handlers.
		CommonUtilities.resumed = false;
		getActivity().setTitle(TITLE);
		CommonUtilities.locaChange = "";
		appnterface = ((ACM) getActivity()).getappInterface();
		// Falls back to the static instance when the activity has none yet.
		if (appnterface == null) {
			appnterface = ACM.myjstatic;
		}
		acm = ((ACM) getActivity());
		acm.setbtfooter(1);

		// A restored screen gets its flow back from the child fragment manager.
		activation = (ActivationFlow) getChildFragmentManager()
				.findFragmentByTag("activation");
		if (activation == null) {
			activation = new ActivationFlow();
			getChildFragmentManager().beginTransaction()
					.add(activation, "activation").commitNow();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A prevscreen of 0 is treated as 1, and so is 5, which only means "back from
		// CreateProfile comes here". The back button goes to Dashboard only when prevscreen is 2,
		// otherwise to HomeFrag.
		if (CommonUtilities.prevscreen == 0 || CommonUtilities.prevscreen == 5) {
			CommonUtilities.prevscreen = 1;
		}

		View view = inflater.inflate(R.layout.profilefrag, container, false);

		// Without this, ACM cannot find this screen for updateacm, refreshstatus and the
		// custom-profile rows. It also takes the id back from the flow, whose HomeFrag.onCreate
		// set its own.
		((ACM) getActivity()).setfragId(this.getId());

		((ImageView) view.findViewById(R.id.imageback))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						MainFragment.goBack(profileFrag.this);
					}
				});

		MainFragment.showTipBox(this, view, R.string.tipprofile, this);

		tvactiveprofile = (TextView) view.findViewById(R.id.tvactiveprofile);

		// Standard profiles: entries are "name:id:icon", and GridAdapter picks the icon and the
		// label by the id.
		profileGrid = (MyGView) view.findViewById(R.id.listView2);
		gridAdapter = new GridAdapter(getActivity());
		profileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (!isSubscribed()) {
					return;
				}
				String profileId = ((String) gridAdapter.getItem(position)).split(":")[1];
				activation.chosen_standard_profile(profileId.trim());
			}
		});

		// Custom profiles: entries are "name:id". A row's name and delete button come back
		// through ACM to chosen_custom_profile and chosen_deleteprofile.
		customList = (LView) view.findViewById(R.id.listView4);
		textEmpty = (TextView) view.findViewById(R.id.textEmpty);
		customAdapter = new CListAdapter(getActivity());
		customAdapter.setidentifier(getId());
		// GridAdapter has no items until setItems, so both lists are filled before they are shown.
		showProfiles();
		profileGrid.setAdapter(gridAdapter);
		customList.setAdapter(customAdapter);

		view.findViewById(R.id.createprofl).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isSubscribed()) {
							return;
						}
						// Back from CreateProfile (ACM.onKeyDown) comes here. CreateProfile's own
						// back arrow and a created profile come here by themselves.
						CommonUtilities.prevscreen = 5;
						acm.loadlayout(CreateProfile.class, getActivity(), "CreateProfile");
					}
				});

		updateCurrentProfile();

		return view;
	}

	/**
	 * Loads both lists again from the profile manager. An empty list gives an empty array, not
	 * one blank entry, which the adapters could not split.
	 */
	private void showProfiles() {
		String standard = appnterface.getStandardProfilesList(2);
		gridAdapter.setItems(standard.trim().length() == 0 ? new String[0] : standard.split(";"));
		gridAdapter.notifyDataSetChanged();

		String custom = appnterface.getCustomProfilesList();
		String[] customProfiles = custom.trim().length() == 0 ? new String[0] : custom.split(";");
		customAdapter.setItems(customProfiles);
		customAdapter.notifyDataSetChanged();
		textEmpty.setVisibility(customProfiles.length == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the saved active profile, with underscores as spaces. "General" means none is active,
	 * as on the Dashboard.
	 */
	private void updateCurrentProfile() {
		String pn = "";
		try {
			pn = ApplicationUtil.getInstance().getSavedObject(getActivity())
					.getcurrentactiveProfileName() + "";
		} catch (Exception e) {
		}
		if (pn.trim().equalsIgnoreCase("general") || pn.trim().length() == 0) {
			pn = "No Profile";
		}
		tvactiveprofile.setText(Html.fromHtml(profiletxt + ": <b>" + pn.replace("_", " ") + "</b>"));
	}

	/**
	 * Shows the need-subscription message when the user is not subscribed.
	 */
	private boolean isSubscribed() {
		if (ApplicationUtil.getInstance().getSavedObject(getActivity())
				.getM_isSubscribed() == 1) {
			return true;
		}
		appInterface.Static_ShowUnsubsToUser(
				appnterface.getUserMessageToShow(USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS
						.ordinal()), getActivity());
		return false;
	}

	/**
	 * A custom profile's name was tapped. Its time-based flag decides whether FeedAlert asks for a
	 * duration; type 1 tells FeedAlert and the server that the profile is a custom one.
	 */
	@Override
	public void chosen_custom_profile(String profileId) {
		if (!isSubscribed() || feedalertshowing) {
			return;
		}
		// sts[0] is the time-based flag, sts[1] the free flag.
		int[] sts = new int[2];
		String profileName = MyCallManagerSettings.profileManager
				.getCustomProfileDisplayNameForThisId(profileId, sts);
		String activeProfileName = ApplicationUtil.getInstance()
				.getSavedObject(getActivity()).getcurrentactiveProfileName();
		new FeedAlert(getActivity()).showFeedAlert(getActivity(), 1,
				new String[] { profileName, "" + sts[0] }, profileId,
				activeProfileName, getId());
	}

	/**
	 * A custom profile's delete button was tapped. The active profile and a profile in the
	 * Scheduled Profiles cannot be deleted; any other is deleted on the server after the user
	 * confirms.
	 */
	@Override
	public void chosen_deleteprofile(final String profileName, final String profileId) {
		if (!isSubscribed()) {
			return;
		}
		if (ApplicationUtil.getInstance().getSavedObject(getActivity())
				.getcurrentactiveProfileName().trim().equalsIgnoreCase(profileName.trim())) {
			appInterface.Static_ShowMessageToUser(
					appnterface.getUserMessageToShow(USR_MSG_TYPE.ENM_CUSTOM_WARN_PROFILE_ACTIVE
							.ordinal()), getActivity());
			return;
		}
		if (MyCallManagerSettings.myCallClock.checkIfCustomProfileExistInCallClock1(profileName) == -100) {
			appInterface.Static_ShowMessageToUser(
					appnterface.getUserMessageToShow(USR_MSG_TYPE.ENM_CUSTOM_WARN_USED_IN_CALL_CLOCK
							.ordinal()), getActivity());
			return;
		}

		String msg = appnterface.getUserMessageToShow(USR_MSG_TYPE.ENM_CUSTOM_CFM_DELETE.ordinal())
				.replace("%s", profileName.replace("_", " "));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Confirmation");
		builder.setMessage(Html.fromHtml(msg));
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteCustomProfile(profileName, profileId);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Deletes on a background task. Results: 1 done, 0 the server's text, -1 timeout, -2 no
	 * internet; -40 (auth failed) was already shown by appInterface. The lists are reloaded
	 * whatever the result.
	 */
	private void deleteCustomProfile(final String profileName, final String profileId) {

		new AsyncTask<String, String, Integer>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				String usrMsg = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_APP_INITIALIZE
						.ordinal()];
				// An empty initialise message falls back to the default progress text.
				if (usrMsg.equals(""))
					usrMsg = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DEAFULT_MSG
							.ordinal()];
				pd = ProgressDialog.show(getActivity(), "", usrMsg, true);
				pd.setCancelable(false);
			}

			@Override
			protected Integer doInBackground(String... arg0) {
				return appnterface.deleteCustomProfile(profileName, profileId, getActivity());
			}

			@Override
			protected void onPostExecute(Integer rsvalue) {

				super.onPostExecute(rsvalue);
				pd.dismiss();
				if (rsvalue == 1 || rsvalue == 0) {
					appInterface.Static_ShowMessageToUser(
							"" + XMLInterface.lastResponseMessage, getActivity());
				} else if (rsvalue == -1) {
					appInterface.Static_ShowMessageToUser(
							UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT
									.ordinal()], getActivity());
				} else if (rsvalue == -2) {
					appInterface.Static_ShowMessageToUser(
							UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
									.ordinal()], getActivity());
				}

				showProfiles();
			}
		}.execute();
	}

	/**
	 * Redraws the lists and the active profile after a push or SMS event. It runs on the UI
	 * thread, as ACM calls it from its receivers.
	 */
	public void updateacm() {
		acm.setbtfooter(1);
		showProfiles();
		updateCurrentProfile();
	}

	public void updateacm(Subscription s) {
		ApplicationUtil.getInstance().saveObject(s, getActivity());
		// Reads the flag back from storage after saving, so the footer shows the stored value.
		int subsStatus = ApplicationUtil.getInstance().getSavedObject(getActivity())
				.getM_isSubscribed();
		acm.setbtfooter(1, subsStatus);
		showProfiles();
		updateCurrentProfile();
	}

	/**
	 * Called through ACM.refreshstatus when FeedAlert has changed the active profile.
	 */
	public void refreshstatus() {
		updateCurrentProfile();
	}

	/**
	 * Tapping the tip text opens Settings only for subscribed users. Others get the
	 * subscription-required message.
	 */
	@Override
	public void onClick(View v) {
		if (ApplicationUtil.getInstance().getSavedObject(getActivity())
				.getM_isSubscribed() == 1) {
			CommonUtilities.topage = Settings.class.getName();
			CommonUtilities.showtip = true;
			((ACM) getActivity()).loadfromtip(Settings.class.getName());

		} else {

			appInterface
					.Static_ShowUnsubsToUser(
							appnterface
									.getUserMessageToShow(USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS
											.ordinal()), getActivity());

		}

	}

	/**
	 * HomeFrag's standard-profile activation (the replace warning, the backup-first step, FeedAlert
	 * and its consent step), added to this screen as a child without a view so that HomeFrag's own
	 * screen is never built. Its FeedAlert reports to this screen's id, so a successful activation
	 * refreshes the active profile shown here, and it opens no second FeedAlert.
	 */
	public static class ActivationFlow extends HomeFrag {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			feedback = new FeedAlert(getActivity()) {
				@Override
				public int showFeedAlert(Context context, int type, String[] arr,
						String profileId, String acProfileName, int id) {
					if (profileFrag.feedalertshowing) {
						return 1;
					}
					return super.showFeedAlert(context, type, arr, profileId, acProfileName,
							ActivationFlow.this.getParentFragment().getId());
				}
			};
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup parent,
				Bundle savedInstanceState) {
			return null;
		}
	}
}
