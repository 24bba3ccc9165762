package com.cytebex.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cytebex.Customadapters.LAdapter;
import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.CommonUtilities;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.DatabaseHelper;
import com.cytebex.acm.R;
import com.cytebex.activities.CallSMSlog;
import com.cytebex.activities.MyPhoneBook;
import com.cytebex.models.AppConfigSettings;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.ErrorCodes;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.People;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;
import com.cytebex.models.UserMessages.USR_MSG_TYPE;
import com.cytebex.networkservices.XMLInterface;

/**
 * "Always Allow Calls": lists the white-listed numbers and adds new ones by typed entry, phone
 * book, call log or SMS senders. It is the twin of Blocklist. Nothing is sent until the user
 * confirms in whitelstMessageToUser, and the list is always reloaded from DatabaseHelper, which
 * appInterface fills from the server's ADDED echo.
 */
public class Whitelist extends Fragment implements OnClickListener {
	private static final String LIMIT_MSG = "You have already exceeded the limit. You can whitelist maximum 100 numbers. For whitelisting a new number pls first remove an already whitelisted number from the list.";

	EditText enter_whitelist;
	appInterface appnterface;
	ListView listViewblk;
	LAdapter whitelistAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// As in Blocklist: a prevscreen of 0 is treated as 1, and back goes to Dashboard only
		// when prevscreen is 2.
		if (CommonUtilities.prevscreen == 0) {
			CommonUtilities.prevscreen = 1;
		}

		View view = inflater.inflate(R.layout.whitelist, container, false);

		((ACM) getActivity()).setfragId(this.getId());

		enter_whitelist = (EditText) view.findViewById(R.id.enter_whitelist);

		// A call-event prompt (Notifier) leaves the caller's number here. "000" means none, and
		// the value is cleared so a later visit does not show it again.
		if (!AppConfigSettings.phnumber.equals("000")) {
			enter_whitelist.setText("" + AppConfigSettings.phnumber);
		}
		AppConfigSettings.phnumber = "";

		((ImageView) view.findViewById(R.id.imageback))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(), 0);
						} catch (Exception e) {

						}

						MainFragment.goBack(Whitelist.this);
					}
				});

		MainFragment.showTipBox(this, view, R.string.tipwhite, this);

		showWhitepersons(view);

		view.findViewById(R.id.entered_whitelistNum).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						addTyped();
					}
				});

		view.findViewById(R.id.addressbook_bl_activity).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Blocks a second phone-book launch from quick repeated taps; MyPhoneBook
						// clears the flag in onResume.
						if (ACM.clickedPhbook == false) {
							ACM.clickedPhbook = true;
							openPicker(MyPhoneBook.class, "PhoneBook");
						}
					}
				});

		view.findViewById(R.id.call_log_selected).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						openPicker(CallSMSlog.class, "IncomingCalls");
					}
				});

		view.findViewById(R.id.ImageView01).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						openPicker(CallSMSlog.class, "SMSSenders");
					}
				});

		return view;
	}

	/**
	 * The typed number's checks, in order: the cap of 100, nothing entered, 7 to 15 characters,
	 * already on this list, already blocked. Then the confirmation.
	 */
	private void addTyped() {
		if (DatabaseHelper.getInstance(getActivity()).getAllWTNums().size() >= 100) {
			appInterface.Static_ShowMessageToUser(LIMIT_MSG, getActivity());
			return;
		}

		// Only spaces are removed, as in Blocklist.
		String num = enter_whitelist.getText().toString().replaceAll(" ", "")
				.trim();

		if (num.length() == 0) {
			showUserMessage(USR_MSG_TYPE.ENM_BWL_WARN_NUMBER_NOT_ENETERD);
			return;
		}
		if (num.length() < 7 || num.length() > 15) {
			showUserMessage(USR_MSG_TYPE.ENM_BWL_WARN_NUMBER_LENGTH);
			return;
		}

		// The same check appInterface makes before sending, on the number without its prefix so
		// that any stored form matches: -5 already in this list, -6 already blocked, 1 neither.
		int status = DatabaseHelper.getInstance(getActivity())
				.checkifNumberCanBeAddedToWhiteList(
						CommonFunctions.simplyfynum(num), "", 1);
		if (status == -5) {
			appInterface.Static_ShowMessageToUser(
					withName(message(USR_MSG_TYPE.ENM_WL_WARN_ALREADY_ADDED), num),
					getActivity());
		} else if (status == -6) {
			appInterface.Static_ShowMessageToUser(
					withName(message(USR_MSG_TYPE.ENM_WL_WARN_ALREADY_ADDED_IN_BL), num),
					getActivity());
		} else {
			whitelstMessageToUser(
					withName(message(USR_MSG_TYPE.ENM_WL_CFM_ADD), num),
					getActivity(), num);
		}
	}

	/**
	 * The pickers return the chosen numbers, comma-joined, to ACM.onActivityResult (1236), which
	 * hands them to addfromactivity of the fragment with this id.
	 */
	private void openPicker(Class<?> picker, String caller) {
		Intent intent = new Intent(getActivity(), picker);
		intent.putExtra("identifier", getId());
		intent.putExtra("caller", caller);
		intent.putExtra("from", "whitelist");
		((ACM) getActivity()).startActivityForResult(intent, appInterface.RESULT_OK1);
	}

	/**
	 * Puts the saved contact name in place of "%s", or the number when there is none.
	 */
	private String withName(String msg, String num) {
		String name = "";
		try {
			name = CommonFunctions.getname2num(CommonFunctions.simplyfynum(num));
		} catch (Exception e) {
		}
		return msg.replace("%s", (name == null || name.trim().length() == 0) ? num : name);
	}

	/**
	 * Called through ACM from the row delete button of LAdapter, once confirmed. Results: 111 SIM
	 * mismatch, 1 done, -5 server text, -1 timeout, 0 try later, -2 no internet, -40 auth failure
	 * (which appInterface.removeFromWhitelist, unlike removeFromblacklist, leaves to its caller).
	 * The list is reloaded whatever the result.
	 */
	public void removefrombalck(final String mobile, final String namebalc) {

		new AsyncTask<String, String, Integer>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = showProgress();
			}

			@Override
			protected Integer doInBackground(String... arg0) {
				return appnterface.removeFromWhitelist(mobile, namebalc);
			}

			@Override
			protected void onPostExecute(Integer rsvalue) {

				super.onPostExecute(rsvalue);
				pd.dismiss();
				if (rsvalue == 111) {
					showUserMessage(USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING);
				} else if (rsvalue == 1) {
					// A number with a saved name goes back to the phone-book picker's list.
					if (ApplicationUtil.getInstance()
							.getSavedObject(getActivity()).namenum
							.containsKey(mobile)) {
						addtophBook(mobile);
					}
					appInterface.Static_ShowMessageToUser(
							XMLInterface.lastResponseMessage, getActivity());
				} else if (rsvalue == -5) {
					appInterface.Static_ShowMessageToUser(
							XMLInterface.lastResponseMessage, getActivity());
				} else if (rsvalue == ErrorCodes.EC_APP_EXIT_ERROR) {
					ApplicationUtil.getInstance().setmsisdn("error", getActivity());
					appInterface.Static_ShowMessageToUser(
							MyCallManagerSettings.otp_msg_response, getActivity());
				} else {
					showFailure(rsvalue);
				}

				reloadList();
			}
		}.execute();
	}

	protected void addtophBook(String mobilenum) {
		Subscription sub = ApplicationUtil.getInstance().getSavedObject(
				getActivity());
		People temp = new People();
		temp.setName(sub.getName(mobilenum));
		temp.setPhoneNumber(sub.validNumber(mobilenum));
		temp.setSelected(false);

		if (MyCallManagerSettings.getFilterPhoneBook() != null) {
			MyCallManagerSettings.getFilterPhoneBook().add(temp);
		}
	}

	/**
	 * The pickers' result: one or more numbers joined by commas. The limit counts every part, so
	 * 98 stored plus 3 picked is 101 and is refused. The whole string goes to the server in one
	 * request.
	 */
	public void addfromactivity(String num) {

		try {
			String sourcePhone = num.trim();
			String mobilenum[] = sourcePhone.split(",");

			if (DatabaseHelper.getInstance(getActivity()).getAllWTNums().size()
					+ mobilenum.length > 100) {
				appInterface.Static_ShowMessageToUser(LIMIT_MSG, getActivity());
				return;
			}

			String temp3;
			if (mobilenum.length > 1) {
				temp3 = mobilenum.length
						+ " numbers added to Always Allow Calls! Do you want to proceed?";
			} else {
				temp3 = withName(message(USR_MSG_TYPE.ENM_WL_CFM_ADD),
						sourcePhone);
			}

			whitelstMessageToUser(temp3, getActivity(), sourcePhone);

		} catch (Exception e) {

		}

	}

	private void showWhitepersons(View view) {
		try {
			listViewblk = (ListView) view.findViewById(R.id.listViewblk);

			whitelistAdapter = new LAdapter(getActivity(), "Whitelist");
			whitelistAdapter.setItems(DatabaseHelper.getInstance(getActivity())
					.getAllWTNums());
			whitelistAdapter.setidentifier(this.getId());

			listViewblk.setEmptyView(view.findViewById(R.id.emptyData));
			listViewblk.setAdapter(whitelistAdapter);

		} catch (Exception e) {

		}
	}

	private void reloadList() {
		if (whitelistAdapter == null || getActivity() == null) {
			return;
		}
		whitelistAdapter.setItems(DatabaseHelper.getInstance(getActivity())
				.getAllWTNums());
		whitelistAdapter.notifyDataSetChanged();
	}

	/**
	 * The message is shown as HTML. Only OK sends the add request, and Cancel just closes the
	 * dialog.
	 */
	public void whitelstMessageToUser(String temp3, Context context,
			final String num) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Confirmation");
		alertDialog.setMessage(Html.fromHtml(temp3));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendAddRequestToWhiteList(num);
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
	 * Results: 111 SIM mismatch, 1 added (input cleared; appInterface has stored the numbers the
	 * server echoed), -5/-6 server or list refusal with input cleared, -77 the server's "invalid"
	 * text, -1/-2/0 no answer. The list is reloaded whatever the result.
	 */
	public void sendAddRequestToWhiteList(final String mobilenum) {
		final String namebalc = ApplicationUtil.getInstance()
				.getSavedObject(getActivity()).getName(mobilenum);

		new AsyncTask<String, String, Integer>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = showProgress();
			}

			@Override
			protected Integer doInBackground(String... arg0) {
				return appnterface.addSelectedNumberToWhiteList(getActivity(),
						mobilenum, namebalc, 1, 1, 1);
			}

			@Override
			protected void onPostExecute(Integer result) {

				super.onPostExecute(result);
				pd.dismiss();

				if (result == 111) {
					showUserMessage(USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING);
				} else if (result == 1 || result == -5 || result == -6) {
					enter_whitelist.setText("");
					appInterface.Static_ShowMessageToUser(
							XMLInterface.lastResponseMessage, getActivity());
				} else if (result == -77) {
					appInterface.Static_ShowMessageToUser(""
							+ XMLInterface.lastResponseMessage2, getActivity());
				} else if (result != ErrorCodes.EC_APP_EXIT_ERROR) {
					// -40 was already shown by appInterface.
					showFailure(result);
				}

				reloadList();
			}
		}.execute();
	}

	private ProgressDialog showProgress() {
		String usrMsg = message(USR_MSG_TYPE.ENM_PB_APP_INITIALIZE);
		if (usrMsg.equals(""))
			usrMsg = message(USR_MSG_TYPE.ENM_PB_DEAFULT_MSG);
		ProgressDialog pd = ProgressDialog.show(getActivity(), "", usrMsg, true);
		pd.setCancelable(false);
		return pd;
	}

	private static String message(USR_MSG_TYPE type) {
		return UserMessages.m_arrUserMessages[type.ordinal()];
	}

	private void showUserMessage(USR_MSG_TYPE type) {
		appInterface.Static_ShowMessageToUser(message(type), getActivity());
	}

	/**
	 * -1 timeout, -2 no internet, anything else (0) try later.
	 */
	private void showFailure(int result) {
		if (result == -1) {
			showUserMessage(USR_MSG_TYPE.ENM_SERVER_TIMEOUT);
		} else if (result == -2) {
			showUserMessage(USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED);
		} else {
			showUserMessage(USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Hosted by ACM only. appInterface.from routes ACM's picker results and row deletes to
		// this screen, and sets the 100-number limit of MyPhoneBook and CallSMSlog to this list.
		CommonUtilities.resumed = false;
		CommonUtilities.locaChange = "";
		appnterface = ((ACM) getActivity()).getappInterface();
		if (appnterface == null) {
			appnterface = ACM.myjstatic;
		}

		appInterface.from = appInterface.WHITELIST;
		((ACM) getActivity()).setbtfooter(1);
	}

	/**
	 * Reloads the list from the database; ACM calls these after a push or a sync.
	 */
	public void updateacm() {
		reloadList();
	}

	public void updateacm(Subscription sub) {
		reloadList();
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

			appInterface.Static_ShowUnsubsToUser(
					message(USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS),
					getActivity());

		}

	}
}
