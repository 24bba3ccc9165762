package com.cytebex.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytebex.CustomViews.ShedulerAlert;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that schedules a standard profile for a later date and time ("Schedule Profile", the call
 * clock). The first page is the profile grid: a tap opens ShedulerAlert, which sends the schedule
 * and, when the server accepts it, saves it and calls refreshpag() through ACM.refrespag. The
 * second page lists the scheduled data saved in the Subscription, and a row's delete button goes
 * through ACM.removeProfile to removeProfile().
 */
public class Scheduler extends Fragment implements OnClickListener {
	private static final String TITLE = "Home Fragment Title";

	// True while a ShedulerAlert dialog is up, so a second tap does not open another. ShedulerAlert
	// sets and clears it.
	public static boolean feedalertshowing = false;

	appInterface appnterface;
	ACM acm;
	View scheduler1page;
	View scheduler2page;
	ImageView btn_set_profile;
	ImageView btn_list_profile;
	GridView profileGrid;
	GridAdapter gridAdapter;
	String[] standardProfiles = new String[0];
	ListView scheduledList;
	ScheduleAdapter scheduleAdapter;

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
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A prevscreen of 0 is treated as 1. The back button goes to Dashboard only when
		// prevscreen is 2, otherwise to HomeFrag.
		if (CommonUtilities.prevscreen == 0) {
			CommonUtilities.prevscreen = 1;
		}

		View view = inflater.inflate(R.layout.scheduler, container, false);

		// Without this, ACM cannot find this screen for updateacm, refrespag and removeProfile.
		((ACM) getActivity()).setfragId(this.getId());

		((ImageView) view.findViewById(R.id.imageback))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						MainFragment.goBack(Scheduler.this);
					}
				});

		MainFragment.showTipBox(this, view, R.string.tipschedule, this);

		// Two pages: the profiles to choose from, and the profiles already scheduled.
		scheduler1page = view.findViewById(R.id.scheduler1page);
		scheduler2page = view.findViewById(R.id.scheduler2page);
		btn_set_profile = (ImageView) view.findViewById(R.id.btn_set_profile);
		btn_list_profile = (ImageView) view.findViewById(R.id.btn_list_profile);

		btn_set_profile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPage(1);
			}
		});

		btn_list_profile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPage(2);
			}
		});

		profileGrid = (GridView) view.findViewById(R.id.listView2);
		gridAdapter = new GridAdapter(getActivity());
		profileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Items are "Name:id:icon", as GridAdapter reads them.
				chosen_standard_profile(standardProfiles[position].split(":")[1].trim());
			}
		});

		scheduledList = (ListView) view.findViewById(R.id.listView4);
		scheduleAdapter = new ScheduleAdapter();
		scheduledList.setEmptyView(view.findViewById(R.id.textEmpty));
		scheduledList.setAdapter(scheduleAdapter);

		showStandardProfiles();
		showScheduledProfiles();
		showPage(1);

		return view;
	}

	/**
	 * Page 1 is the profile grid and page 2 the scheduled list. The tab of the shown page gets its
	 * selected image.
	 */
	private void showPage(int page) {
		if (page == 1) {
			scheduler1page.setVisibility(View.VISIBLE);
			scheduler2page.setVisibility(View.GONE);
			btn_set_profile.setImageResource(R.drawable.btn_set_profile_sel);
			btn_list_profile.setImageResource(R.drawable.btn_schedule_profile);
		} else {
			scheduler1page.setVisibility(View.GONE);
			scheduler2page.setVisibility(View.VISIBLE);
			btn_set_profile.setImageResource(R.drawable.btn_set_profile);
			btn_list_profile.setImageResource(R.drawable.btn_schedule_profile_sel);
		}
	}

	/**
	 * Fills the grid with the standard profiles, free and paid. An empty list gives no items, since
	 * GridAdapter cannot show an item without an id field.
	 */
	private void showStandardProfiles() {
		String profiles = appnterface.getStandardProfilesList(2);
		if (profiles.trim().length() == 0) {
			standardProfiles = new String[0];
		} else {
			standardProfiles = profiles.split(";");
		}
		gridAdapter.setItems(standardProfiles);
		profileGrid.setAdapter(gridAdapter);
	}

	/**
	 * Reloads the list from the saved Subscription's scheduled data, entries
	 * "name,H:M,duration,dd-MM-yyyy[,Mon:Tue]" separated by ';'. getMyCallClock also rebuilds the
	 * local call clock from the same data. Entries with fewer than four fields are skipped.
	 */
	private void showScheduledProfiles() {
		List<String> scheduled = new ArrayList<String>();
		String allCallClockItems = appnterface.getMyCallClock();
		if (allCallClockItems != null) {
			for (String item : allCallClockItems.split(";")) {
				if (item.split(",").length >= 4) {
					scheduled.add(item);
				}
			}
		}
		scheduleAdapter.setItems(scheduled);
		scheduleAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the scheduling dialog for a standard profile. The extra data is the profile's name,
	 * time-based flag and free flag, as ShedulerAlert reads them; "0" marks a standard profile.
	 */
	private void chosen_standard_profile(String profileId) {
		if (ApplicationUtil.getInstance().getSavedObject(getActivity())
				.getM_isSubscribed() != 1) {
			appInterface.Static_ShowUnsubsToUser(appnterface
					.getUserMessageToShow(USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS
							.ordinal()), getActivity());
			return;
		}
		if (Scheduler.feedalertshowing) {
			return;
		}
		String[] prof;
		try {
			// This throws when the saved profile map has no entry for the id.
			prof = appnterface.getStandardProfileDisplayNameForThisId(profileId).split(":");
		} catch (Exception e) {
			appInterface.Static_ShowMessageToUser(
					UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
							.ordinal()], getActivity());
			return;
		}
		new ShedulerAlert(getActivity(), getId()).showFeedAlert(getActivity(), prof, profileId, "0");
	}

	/**
	 * Called through ACM.refrespag after ShedulerAlert saved a new schedule. It shows the list with
	 * the new entry.
	 */
	public void refreshpag() {
		showScheduledProfiles();
		showPage(2);
	}

	/**
	 * Called after push or SMS events, for example a schedule added, deleted or fired (types 7 and
	 * 11), which have already updated the saved scheduled data.
	 */
	public void updateacm() {
		acm.setbtfooter(1);
		showStandardProfiles();
		showScheduledProfiles();
	}

	public void updateacm(Subscription s) {
		ApplicationUtil.getInstance().saveObject(s, getActivity());
		// Reads the flag back from storage after saving, so the footer shows the stored value.
		int subsStatus = ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
		acm.setbtfooter(1, subsStatus);
		showStandardProfiles();
		showScheduledProfiles();
	}

	/**
	 * Reached from a row's delete button through ACM.removeProfile. day is the schedule date
	 * (dd-MM-yyyy), starttime is "H:M" and endtime is the duration in minutes, which the local
	 * delete matches on. type is 0 for a standard profile and 1 for a custom one. Nothing is sent
	 * until the user confirms.
	 */
	public void removeProfile(final String day, final String profilename, String profileid, int type,
			final String starttime, final String endtime) {
		String displayname = profilename.replace("_", " ");
		try {
			displayname = ACM.profilemap.get(Integer.parseInt(profileid.trim())).get(1);
		} catch (Exception e) {
		}
		String msg = appnterface.getUserMessageToShow(
				USR_MSG_TYPE.ENM_CALLCLOCK_CFM_REMOVE.ordinal()).replace("%s", displayname);

		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle("Confirmation");
		alertDialog.setMessage(Html.fromHtml(msg));
		alertDialog.setButton(
				DialogInterface.BUTTON_POSITIVE,
				"OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendRemoveRequest(day, profilename, starttime, endtime);
					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		alertDialog.show();
	}

	/**
	 * Deletes a schedule on a background task. On success appInterface also removes it from the
	 * saved scheduled data. Results: 111 SIM mismatch, 1 and -5 server text, -1 timeout, 0 try
	 * later, -2 no internet, -40 already handled. The list is reloaded whatever the result.
	 */
	private void sendRemoveRequest(final String day, final String profilename,
			final String starttime, final String duration) {

		new AsyncTask<String, String, Integer>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				String usrMsg = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_CALLCLOCK_DELETE_REQUEST_SENDING
						.ordinal()];
				pd = ProgressDialog.show(getActivity(), "", usrMsg, true);
				pd.setCancelable(false);
			}

			@Override
			protected Integer doInBackground(String... arg0) {
				// A time without ':' means minute 0, as setCallClock reads it.
				String[] time = starttime.split(":");
				String hh = time[0];
				String mm = time.length == 2 ? time[1] : "0";
				return appnterface.deleteProfileScheduleFromCallClock(profilename, hh, mm, day, duration);
			}

			@Override
			protected void onPostExecute(Integer rsvalue) {

				super.onPostExecute(rsvalue);
				pd.dismiss();
				if (rsvalue == 111) {
					appInterface
							.Static_ShowMessageToUser(
									UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING
											.ordinal()], getActivity());
				} else if (rsvalue == 1 || rsvalue == -5) {
					appInterface
							.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
									getActivity());
				} else if (rsvalue == -1) {
					appInterface
							.Static_ShowMessageToUser(
									UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT
											.ordinal()], getActivity());
				} else if (rsvalue == 0) {
					appInterface
							.Static_ShowMessageToUser(
									UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
											.ordinal()], getActivity());
				} else if (rsvalue == -2) {
					appInterface
							.Static_ShowMessageToUser(
									UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
											.ordinal()], getActivity());
				}

				showScheduledProfiles();
			}
		}.execute();
	}

	/**
	 * Called by ShedulerAlert when the server answers a schedule with WF_RESP (1000): the profile
	 * is chargeable and waits for the user's consent. msg is the server's text, shown as HTML.
	 * "Yes" sends the consent (0,1), "No" declines it (0,0) without a message.
	 */
	public void showconsentToUser(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Confirmation");
		builder.setMessage(Html.fromHtml(msg));
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sendConsent(1);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sendConsent(0);
			}
		});
		builder.show();
	}

	/**
	 * Sends the schedule consent. appInterface must be the same instance that got the 1000, since
	 * it holds the pending schedule. After an accepted consent the subscriber data is fetched again,
	 * so the list shows the schedule as the server saved it.
	 */
	private void sendConsent(final int consent) {
		new AsyncTask<String, String, Integer>() {
			ProgressDialog pd;
			String message = "";

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (consent == 1) {
					String usrMsg = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_CALLCLOCK_ADD_REQUEST_SENDING
							.ordinal()];
					pd = ProgressDialog.show(getActivity(), "", usrMsg, true);
					pd.setCancelable(false);
				}
			}

			@Override
			protected Integer doInBackground(String... params) {
				int ret = -1;
				try {
					ret = appnterface.sendChargeableProfileConsent(0, consent);
					message = XMLInterface.lastResponseMessage;
					if (consent == 1 && ret == 1) {
						appnterface.getSubscriptionDataFromServer();
					}
				} catch (Exception e) {
				}
				return ret;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// A declined consent shows nothing.
				if (consent == 0) {
					return;
				}
				pd.dismiss();
				if (result == 1 || result == -5) {
					appInterface.Static_ShowMessageToUser(message, getActivity());
					showScheduledProfiles();
					if (result == 1) {
						showPage(2);
					}
				} else if (result == -1) {
					appInterface.Static_ShowMessageToUser(
							UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()],
							getActivity());
				} else if (result == 0) {
					appInterface.Static_ShowMessageToUser(
							UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
									.ordinal()], getActivity());
				} else if (result == -2) {
					appInterface.Static_ShowMessageToUser(
							UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
									.ordinal()], getActivity());
				}
			}
		}.execute();
	}

	/**
	 * Rows of the scheduled list, one per scheduled-data entry. The delete button hands the row's
	 * fields to ACM.removeProfile with this screen's id.
	 */
	class ScheduleAdapter extends BaseAdapter {
		List<String> items = new ArrayList<String>();

		public void setItems(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.schedlistitem, parent, false);
				holder = new ViewHolder();
				holder.cprof_name = (TextView) convertView.findViewById(R.id.cprof_name);
				holder.cprof_date = (TextView) convertView.findViewById(R.id.cprof_date);
				holder.ctime = (TextView) convertView.findViewById(R.id.ctime);
				holder.cdays = (TextView) convertView.findViewById(R.id.cdays);
				holder.btdelete = (ImageButton) convertView.findViewById(R.id.btdelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// name,H:M,duration,dd-MM-yyyy and, for a repeat, Mon:Tue...
			String[] fields = items.get(position).split(",");
			final String name = fields[0].trim();
			final String time = fields[1].trim();
			final String duration = fields[2].trim();
			final String date = fields[3].trim();
			String days = fields.length > 4 ? fields[4].trim() : "";

			final String profileId = profileIdForName(name);

			holder.cprof_name.setText(displayName(name, profileId));
			holder.cprof_date.setText(date);
			holder.ctime.setText(showTime(time, duration));
			holder.cdays.setText(showDays(days));

			// Reattached on every bind so that a recycled row acts on its current entry.
			holder.btdelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int type = 0;
					try {
						if (MyCallManagerSettings.profileManager.getCustomProfile(profileId) != null) {
							type = 1;
						}
					} catch (Exception e) {
					}
					((ACM) getActivity()).removeProfile(date, name, profileId, getId(), type, time, duration);
				}
			});

			return convertView;
		}
	}

	static class ViewHolder {
		TextView cprof_name;
		TextView cprof_date;
		TextView ctime;
		TextView cdays;
		ImageButton btdelete;
	}

	/**
	 * The id of the profile whose first profile-map field is this name, or "" when there is none.
	 */
	private String profileIdForName(String name) {
		try {
			for (Integer id : ACM.profilemap.keySet()) {
				if (ACM.profilemap.get(id).get(0).trim().equalsIgnoreCase(name)) {
					return "" + id;
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * The profile map's display name, as the grid shows it. Without one, underscores in the stored
	 * name are shown as spaces.
	 */
	private String displayName(String name, String profileId) {
		try {
			return ACM.profilemap.get(Integer.parseInt(profileId)).get(1);
		} catch (Exception e) {
			return name.replace("_", " ");
		}
	}

	/**
	 * "9:5" with duration 60 becomes "09:05 (60 min)". A duration of 0 (a profile that is not
	 * time-based) shows the time alone.
	 */
	private String showTime(String time, String duration) {
		String shown = time;
		try {
			String[] parts = time.split(":");
			int hh = Integer.parseInt(parts[0]);
			int mm = parts.length == 2 ? Integer.parseInt(parts[1]) : 0;
			shown = String.format("%02d:%02d", hh, mm);
		} catch (Exception e) {
		}
		try {
			if (Integer.parseInt(duration) > 0) {
				shown = shown + " (" + duration + " min)";
			}
		} catch (Exception e) {
		}
		return shown;
	}

	/**
	 * Repeat days are stored joined by ':'. All seven show as "Daily", none as "Once".
	 */
	private String showDays(String days) {
		if (days.length() == 0) {
			return "Once";
		}
		if (days.split(":").length == 7) {
			return "Daily";
		}
		return days.replace(":", ", ");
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
}
