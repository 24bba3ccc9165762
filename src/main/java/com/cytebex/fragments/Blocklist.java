/*
 * Shows the blocked-number list and lets the user add numbers to it or remove them. The list comes
 * from DatabaseHelper.getAllBLKNums() through an LAdapter. A number can be typed in, or picked in
 * MyPhoneBook or CallSMSlog; picks come back through addfromactivity. Either way the number is
 * checked, confirmed in blacklstMessageToUser, and then sent by sendAddRequestToBlockList on a
 * background task. After a server answer, the list is reloaded from the database. onCreate must
 * run before the click handlers, because it resolves appnterface. The screen also reads and writes
 * shared statics such as CommonUtilities.prevscreen, AppConfigSettings.phnumber and
 * appInterface.from.
 */
package com.cytebex.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytebex.Customadapters.LAdapter;
import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.CommonUtilities;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.BlockedCallObserver;
import com.cytebex.acm.DatabaseHelper;
import com.cytebex.acm.Myapplication;
import com.cytebex.acm.R;
import com.cytebex.activities.CallSMSlog;
import com.cytebex.activities.MyPhoneBook;
import com.cytebex.models.AppConfigSettings;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.People;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;
import com.cytebex.networkservices.XMLInterface;

import java.util.ArrayList;
import java.util.List;

public class Blocklist extends Fragment implements OnClickListener {
	EditText enter_whitelist;
	/**
	 * Set as the activity title in onCreate.
	 */
	private static final String TITLE = "Home Fragment Title";

	/**
	 * Resolved in onCreate from the hosting ACM, falling back to ACM.myjstatic; the validation
	 * messages and both network calls go through it.
	 */
	appInterface appnterface;
	ListView listViewblk;
	LAdapter blocklistAdapter;
	ACM acm;
	Handler handler = new Handler();
	ImageButton entered_whitelistNum;

	BlockedCallObserver blockedCallObserver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A prevscreen of 0 becomes 1. The back button later reads this value: 2 means return to
		// Dashboard, anything else means HomeFrag.
		if (CommonUtilities.prevscreen == 0) {
			CommonUtilities.prevscreen = 1;
		}

		View view = inflater.inflate(R.layout.blocklist, container, false);

		ImageButton phonebook = (ImageButton) view
				.findViewById(R.id.addressbook_bl_activity);
		ImageButton iscallselect = (ImageButton) view
				.findViewById(R.id.call_log_selected);

		((ACM) getActivity()).setfragId(this.getId());

		entered_whitelistNum = (ImageButton) view
				.findViewById(R.id.entered_whitelistNum);

		enter_whitelist = (EditText) view.findViewById(R.id.enter_whitelist);

		// AppConfigSettings.phnumber pre-fills the input unless it is "000". It is cleared right
		// after, so a value is only used once.
		if (!AppConfigSettings.phnumber.equals("000")) {
			enter_whitelist.setText("" + AppConfigSettings.phnumber);
		}
		AppConfigSettings.phnumber = "";

		((ImageView) view.findViewById(R.id.imageback))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							// getCurrentFocus() can return null when nothing has focus; the try
							// swallows the resulting exception, so navigation still happens.
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(), 0);
						} catch (Exception e) {

						}

						if (CommonUtilities.prevscreen == 2) {
							try {

								// The transaction uses commitAllowingStateLoss, so the replace
								// goes through even if the activity state was already saved.
								Fragment fragment = Fragment.instantiate(
										getActivity(), Dashboard.class.getName(), null);
								FragmentManager fm = getActivity()
										.getSupportFragmentManager();
								fm.beginTransaction().setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left)
								// Replace whatever is in the fragment_container view with this
								// fragment,
										.replace(R.id.content_frame, fragment,
												"Dashboard")
										.commitAllowingStateLoss(); // save the
																	// changes

							} catch (Exception e) {

							}
							// Resets the marker so that the next back press from this screen goes
							// to HomeFrag.
							CommonUtilities.prevscreen = 1;
						} else {
							try {

								Fragment fragment = Fragment.instantiate(
										getActivity(), HomeFrag.class.getName(), null);
								FragmentManager fm = getActivity()
										.getSupportFragmentManager();
								fm.beginTransaction().setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_left)
								// Replace whatever is in the fragment_container view with this
								// fragment,
										.replace(R.id.content_frame, fragment,
												"HomeFrag")
										.commitAllowingStateLoss(); // save the
																	// changes

							} catch (Exception e) {

							}
						}

					}
				});

		final RelativeLayout tipbox = (RelativeLayout) view
				.findViewById(R.id.tipbox);
		final RelativeLayout toplayout = (RelativeLayout) view
				.findViewById(R.id.toplayout);

		final ImageButton dismissis = (ImageButton) tipbox
				.findViewById(R.id.dismiss);

		TextView contents = (TextView) tipbox.findViewById(R.id.content);
		// Tapping the tip text goes to this fragment's onClick, which opens Settings or shows a
		// subscription message.
		contents.setOnClickListener(this);
		contents.setText(getResources().getString(R.string.tipblack) + "");

		((ImageButton) tipbox.findViewById(R.id.imagtip))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The tip icon shows the top layout and the dismiss button again after
						// they were hidden.
						toplayout.setVisibility(View.VISIBLE);
						dismissis.setVisibility(View.VISIBLE);

					}
				});

		dismissis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismiss only hides the three views; it does not change the saved tips status.
				tipbox.setVisibility(View.INVISIBLE);
				toplayout.setVisibility(View.INVISIBLE);
				dismissis.setVisibility(View.INVISIBLE);

			}
		});

		// The tip box is shown only when the saved tips status is exactly 1.
		if (ApplicationUtil.getInstance().getSavedObject(getActivity())
				.getTipsstatus() == 1) {
			tipbox.setVisibility(View.VISIBLE);
		}

		// Builds the list before any handler can refresh it; the handlers and async tasks assume
		// blocklistAdapter is set.
		showBlockpersons(view);

		entered_whitelistNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> blackListNums = DatabaseHelper.getInstance(getActivity())
						.getAllBLKNums();
				// Here the limit test is exact equality with 100. A 100th entry is allowed from
				// 99, and any count other than 100 passes this test. addfromactivity instead
				// checks the sum against 100 with >.
				if (blackListNums.size() == 100) {
					appInterface
							.Static_ShowMessageToUser(
									"You have already exceeded the limit. You can blacklist maximum 100 numbers. For blacklisting a new number pls first remove an already blacklisted number from the list.",
									getActivity());
					
				} else {
					String temp = "", temp2 = "", temp4 = "Error! Please enter 7 to 15 digit number.";
					temp = enter_whitelist.getText().toString().trim();

					// Only spaces are removed. Dashes, brackets and a leading '+' stay in the
					// value that is checked and sent.
					temp2 = temp.replaceAll(" ", "").trim();
					
					try {
						temp2.substring(temp2.length() - 10);
						
					} catch (Exception e) {
					}
					// The checks run in this order: empty, shorter than 7, already blocked,
					// already whitelisted, and only then a confirmation. The default temp4 text is
					// used when appnterface is null or the lookup throws.
					if (temp2.length() == 0) {
						try {
							if (appnterface != null) {
								temp4 = appnterface
										.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_BWL_WARN_NUMBER_NOT_ENETERD
												.ordinal());
							}
						} catch (Exception e) {
						}

						appInterface.Static_ShowMessageToUser(temp4,
								getActivity());

					} else if (temp2.length() < 7) {
						
						try {
							if (appnterface != null) {
								temp4 = appnterface
										.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_BWL_WARN_NUMBER_LENGTH
												.ordinal());
							}
						} catch (Exception e) {
						}

						appInterface.Static_ShowMessageToUser(temp4,
								getActivity());

					} else if (isUserExist(temp2, appnterface.getMyBlackList())) {
						// isUserExist compares last-10-digit suffixes, so "+919876543210" already
						// on the list matches a typed "09876543210".
						String temp3 = "";
						if (appnterface != null) {
							temp3 = appnterface
									.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_BL_WARN_ALREADY_ADDED
											.ordinal());
						}
						// The "%s" in the message is replaced by the contact name found for the
						// simplified number. If the name is blank, or the lookup throws, the raw
						// number is used instead.
						String temp5 = CommonFunctions.getname2num(
								CommonFunctions.simplyfynum(temp2));

						try {
							if (temp5.trim().length() != 0) {
								temp3 = temp3.replace("%s", temp5);
							} else {

								temp3 = temp3.replace("%s", temp2);
							}
						} catch (Exception e) {
							temp3 = temp3.replace("%s", temp2);
						}
						appInterface.Static_ShowMessageToUser(temp3,
								getActivity());

					} else if (isUserExist(temp2, appnterface.getMyWhiteList())) {
						String temp3 = "";
						temp3 = appnterface
								.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_BL_WARN_ALREADY_ADDED_IN_WL
										.ordinal());
						String temp5 = CommonFunctions.getname2num(
								CommonFunctions.simplyfynum(temp2));
						try {
							if (temp5.trim().length() != 0) {
								temp3 = temp3.replace("%s", temp5);
							} else {

								temp3 = temp3.replace("%s", temp2);
							}
						} catch (Exception e) {
							temp3 = temp3.replace("%s", temp2);
						}

						appInterface.Static_ShowMessageToUser(temp3,
								getActivity());

					}

					else {

						if (temp2.charAt(0) == '+' && temp2.length() == 5) {
							appInterface
									.Static_ShowMessageToUser(
											appnterface
													.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_BWL_WARN_NUMBER_LENGTH
															.ordinal()),
											getActivity());
							return;
						}
						String temp3 = "";
						temp3 = appnterface
								.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_BL_CFM_ADD
										.ordinal());
						// temp5 starts as the number, is replaced by the looked-up name, and falls
						// back to the number again if the lookup throws or returns null. It then
						// becomes the "%s" text shown in the dialog.
						String temp5 = temp2;
						try {
							temp5 = CommonFunctions.getname2num(CommonFunctions
									.simplyfynum(temp2));
						} catch (Exception e) {
							temp5 = temp2;
						}
						temp5 = (temp5 == null ? temp2 : temp5);

						if (!temp5.trim().equalsIgnoreCase("")) {
							temp3 = temp3.replace("%s", temp5);
						} else {

							temp3 = temp3.replace("%s", temp2);
						}

						// Nothing is sent yet: the request is made only when the user presses OK
						// in the confirmation dialog.
						blacklstMessageToUser(temp3, getActivity(),
								"Confirmation", temp5, temp2);

					}

				}

			}

		});

		phonebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The static flag blocks a second launch. Once it is true, taps do nothing until
				// something else sets it back to false.
				if (ACM.clickedPhbook == false) {
					ACM.clickedPhbook = true;

					// Both pickers receive this fragment's id and "from" = "blocklist". They are
					// started through the activity's startActivityForResult, so the result is
					// delivered to ACM, not to this fragment.
					Intent intent = new Intent(getActivity(), MyPhoneBook.class);
					intent.putExtra("identifier", getId());
					intent.putExtra("caller", "PhoneBook");
					intent.putExtra("from", "blocklist");
					((ACM) getActivity()).startActivityForResult(intent, appInterface.RESULT_OK1);

				}

			}
		});

		iscallselect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getActivity(), CallSMSlog.class);
				intent.putExtra("identifier", getId());
				intent.putExtra("caller", "IncomingCalls");
				intent.putExtra("from", "blocklist");
				((ACM) getActivity()).startActivityForResult(intent, appInterface.RESULT_OK1);

			}
		});

		return view;
	}

	/**
	 * Removes a number on a background task behind a non-cancelable progress dialog. In
	 * onPostExecute, the integer result picks the message: 111 is a SIM mismatch, 1 success, -5 a
	 * server message, -1 a timeout, 0 try later, -2 no internet.
	 */
	public void removefrombalck(final String mobile, final String namebalc) {

		new AsyncTask<String, String, Integer>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// The app-initialize text is used when set; an empty string falls back to the
				// default progress text.
				String usrMsg = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_APP_INITIALIZE
						.ordinal()];
				if (usrMsg.equals(""))
					usrMsg = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_DEAFULT_MSG
							.ordinal()];
				pd = ProgressDialog.show(getActivity(), "", usrMsg, true);
				pd.setCancelable(false);
			}

			@Override
			protected Integer doInBackground(String... arg0) {
				return appnterface.removeFromblacklist(mobile,
						namebalc);
			}

			@Override
			protected void onPostExecute(Integer rsvalue) {

				super.onPostExecute(rsvalue);
				pd.dismiss();
				// 111 is tested apart from the else-if chain below; no later branch matches it, so
				// only the list refresh follows.
				if (rsvalue == 111) {

					appInterface
							.Static_ShowMessageToUser(
									UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING
											.ordinal()], getActivity());

				}

				if (rsvalue == 1) {

					// On success, a number that has a saved name in namenum is also passed to
					// addtophBook.
					if (ApplicationUtil.getInstance()
							.getSavedObject(getActivity()).namenum
							.containsKey(mobile)) {
						addtophBook(mobile);

					}

					appInterface
							.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
									getActivity());
				} else if (rsvalue == -5) {
					appInterface
							.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
									getActivity());
				}

				else if (rsvalue == -1) {
					appInterface
							.Static_ShowMessageToUser(
									UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT
											.ordinal()], getActivity());
				} else if (rsvalue == 0) {
					appInterface
							.Static_ShowMessageToUser(
									UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
											.ordinal()], getActivity());
				} else if (rsvalue == -2) {

					appInterface
							.Static_ShowMessageToUser(
									UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
											.ordinal()], getActivity());
				}

				// The list is reloaded from the database after every result code, not only after
				// success.
				List<String> blackListNums = DatabaseHelper.getInstance(getActivity())
						.getAllBLKNums();
				blocklistAdapter.setItems(blackListNums);
				blocklistAdapter.notifyDataSetChanged();

			}
		}.execute();
	}

	/**
	 * Builds a People entry with the saved name and the normalized number, unselected. It appends
	 * the entry to the list from MyCallManagerSettings.getFilterPhoneBook(); if that call throws
	 * or returns null, a new local list is used instead.
	 */
	protected void addtophBook(String mobilenum) {

		String validNum = validNumber(mobilenum);
		People temp = new People();
		temp.setName(ApplicationUtil.getInstance().getSavedObject(getActivity())
				.getName(mobilenum));
		temp.setPhoneNumber(validNum);
		temp.setSelected(false);

		ArrayList<People> blockedcontacts = new ArrayList<People>();

		try {

			blockedcontacts = MyCallManagerSettings.getFilterPhoneBook();
		} catch (Exception e) {

		}

		if (blockedcontacts == null) {

			blockedcontacts = new ArrayList<People>();
		}

		blockedcontacts.add(temp);

	}

	// ----------------Check number Validity------------------
	/**
	 * Convert phone number to internal format
	 * 
	 * @param src
	 *            phone number to convert
	 * @return the number without "+91", "91" or "0" prefix, spaces, dashes
	 *         and brackets
	 */
	private String validNumber(String src) {
		// The steps run in order: trim, strip "+91", strip one "0", strip "91" only at length 12,
		// then remove separators. For "+91 98765-43210", "+91" goes first, the leading space stops
		// the "0" check, and the final replace gives "9876543210".
		String ret = src.trim();
		if (ret.startsWith("+91")) {
			// Remove: "+91"
			ret = ret.substring(3);
		}
		if (ret.startsWith("0")) {
			// Remove: "0"
			ret = ret.substring(1);
		}
		// for 12 digit numbers with "91" stripping 2 chars..
		if ((ret.length() == 12) && (ret.startsWith("91"))) {
			// Length is tested before separators are removed. So "919876543210" becomes
			// "9876543210", but "91 98765 43210" (14 chars) keeps its "91" and ends as
			// "919876543210".
			ret = ret.substring(2);
		}
		ret = ret.replaceAll("[\\s\\-()]", "");
		return ret;
	}

	/**
	 * Takes the result of the phonebook or call-log picker as one comma-separated string. It
	 * checks the limit, builds a confirmation, and sends the whole string on as a single number
	 * argument.
	 */
	public void addfromactivity(String num) {

		try {
			String sourcePhone = num;
			sourcePhone=sourcePhone.trim();
			// An empty string still splits into one element, but the charAt(0) below then throws,
			// and the outer catch ends the method with no message.
			String mobilenum[] = sourcePhone.split(",");

			List<String> blackListNums = DatabaseHelper.getInstance(getActivity())
					.getAllBLKNums();
			// The picked numbers are counted too: 98 stored plus 3 picked is 101, so all three are
			// rejected.
			if (blackListNums.size() + mobilenum.length > 100) {
				appInterface
						.Static_ShowMessageToUser(
								"You have already exceeded the limit. You can blacklist maximum 100 numbers. For blacklisting a new number pls first remove an already blacklisted number from the list.",
								getActivity());
				
			} else {
				// Only a whole string of exactly five characters that begins with '+' is rejected
				// here. A multi-number string is not checked number by number.
				if (sourcePhone.charAt(0) == '+'
						&& sourcePhone.length() == 5) {
					appInterface
							.Static_ShowMessageToUser(
									appnterface
											.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_BWL_WARN_NUMBER_LENGTH
													.ordinal()),
									getActivity());
					return;
				}

				String temp3 = "";
				temp3 = appnterface
						.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_BL_CFM_ADD
								.ordinal());
				try {
					if (mobilenum.length > 1) {
						// With more than one number, the server-supplied text is replaced by a
						// count message such as "3 numbers added to Block Calls! Do you want to
						// proceed?"
						temp3 = mobilenum.length
								+ " numbers added to Block Calls! Do you want to proceed?";
					}
				} catch (Exception e) {
				}
				String temp5 = "";
				try {
					// The name lookup uses the full picked string. For several numbers this
					// usually finds nothing, and the string itself fills "%s".
					temp5 = ApplicationUtil
							.getInstance()
							.getSavedObject(getActivity())
							.getName(sourcePhone);
				} catch (Exception e) {
				}
				try {
					if (temp5.trim().length() != 0) {
						temp3 = temp3.replace("%s", temp5);
					} else {

						temp3 = temp3.replace("%s", sourcePhone);
					}
				} catch (Exception e) {
					temp3 = temp3.replace("%s", sourcePhone);
					temp5 = sourcePhone;
				}

				blacklstMessageToUser(temp3, getActivity(), "Confirmation",
						temp5, sourcePhone);

			}

		} catch (Exception e) {

		}

	}

	private boolean isUserExist(String temp, List<String> list) {
		boolean userExist = false;
		for (String myList : list) {
			String num2 = myList.split("@@")[0];

			if (num2.length() >= 10) {
				num2 = num2.substring(num2.length() - 10);
			}

			if (num2.equals(temp.length() >= 10 ? temp.substring(temp.length() - 10) : temp)) {
				userExist = true;
				return userExist;

			}
		}
		return userExist;
	}

	/**
	 * The indices in the trailing comments must match COLUMN_DISPLAY_NAME (1) and
	 * COLUMN_DISPLAY_NUM (2) below.
	 */
	public static final String[] CONTACT_PROJECTION = new String[] {
		Phone._ID, // 0
		Phone.DISPLAY_NAME, // 1
		Phone.NUMBER, // 2
	};
	private static final int COLUMN_DISPLAY_NAME = 1;
	private static final int COLUMN_DISPLAY_NUM = 2;

	Myapplication myApp;

	/**
	 * Any failure while wiring the list is swallowed, which would leave blocklistAdapter null for
	 * the later refresh calls.
	 */
	private void showBlockpersons(View view) {
		try {

			listViewblk = (ListView) view.findViewById(R.id.listViewblk);

			List<String> blackListNums = DatabaseHelper.getInstance(getActivity())
					.getAllBLKNums();
			blocklistAdapter = new LAdapter(getActivity(), "Blocklist");

			blocklistAdapter.setItems(blackListNums);

			blocklistAdapter.setidentifier(this.getId());
			View emptyView = view.findViewById(R.id.emptyData);

			// The emptyData view is shown by the ListView whenever the adapter has no blocked
			// numbers.
			listViewblk.setEmptyView(emptyView);
			listViewblk.setAdapter(blocklistAdapter);

		} catch (Exception e) {

		}

	}

	/**
	 * Cursor adapter over phone contacts. Each row shows number and name, and the number is the
	 * text produced when a row is converted to a string.
	 */
	public static class ContactListAdapter extends CursorAdapter implements
			Filterable {
		private ContentResolver mContent;

		public ContactListAdapter(Context ctx, Cursor cursor) {
			super(ctx, cursor);

			mContent = ctx.getContentResolver();

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.phbooktem, parent, false);
			TextView num = (TextView) view.findViewById(R.id.textnum);
			TextView name = (TextView) view.findViewById(R.id.textname);

			// newView fills the row as well as bindView, so a freshly inflated row is populated
			// even before binding.
			num.setText(cursor.getString(COLUMN_DISPLAY_NUM));
			name.setText(cursor.getString(COLUMN_DISPLAY_NAME));

			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			TextView num = (TextView) view.findViewById(R.id.textnum);
			TextView name = (TextView) view.findViewById(R.id.textname);

			num.setText(cursor.getString(COLUMN_DISPLAY_NUM));
			name.setText(cursor.getString(COLUMN_DISPLAY_NAME));

		}

		@Override
		public String convertToString(Cursor cursor) {
			return cursor.getString(COLUMN_DISPLAY_NUM);
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// A FilterQueryProvider, if one is set, takes precedence. Otherwise the constraint is
			// appended, URL-encoded, to the contacts phone filter URI. A null constraint throws
			// inside the try and leaves uri null for the query.
			FilterQueryProvider filter = getFilterQueryProvider();

			Uri uri = null;
			if (filter != null) {
				return filter.runQuery(constraint);
			}

			try {
				uri = Uri.withAppendedPath(
						ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
						Uri.encode(constraint.toString()));
			} catch (Exception e) {
			}

			return mContent.query(uri, CONTACT_PROJECTION, null, null, null);
		}

	}

	private Runnable runnableList = new Runnable() {
		@Override
		public void run() {

			// Reloads the blocked numbers from the database into the adapter, the same steps as
			// updateacm.
			List<String> blackListNums = DatabaseHelper.getInstance(getActivity())
					.getAllBLKNums();
			blocklistAdapter.setItems(blackListNums);

			blocklistAdapter.notifyDataSetChanged();

		}

	};

	/**
	 * Shows an HTML-formatted confirmation. OK dismisses and starts sendAddRequestToBlockList with
	 * the display text and the number; Cancel only dismisses.
	 */
	public void blacklstMessageToUser(String temp3, Context context,
			String alerttitle, final String temp5, final String num) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("" + alerttitle);
		alertDialog.setMessage(Html.fromHtml(temp3));
		alertDialog.setButton(
				DialogInterface.BUTTON_POSITIVE,
				"OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendAddRequestToBlockList(temp5, num);
					}
				});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});

		alertDialog.show();

	};

	public void sendAddRequestToBlockList(final String temp5,
			final String mobilenum) {
		// The saved name is read on the UI thread before the task starts; the result messages
		// below branch on it.
		final String namebalc = ApplicationUtil.getInstance()
				.getSavedObject(getActivity()).getName(mobilenum);

		new AsyncTask<String, String, Integer>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				String usrMsg = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_APP_INITIALIZE
						.ordinal()];
				if (usrMsg.equals(""))
					usrMsg = UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_PB_DEAFULT_MSG
							.ordinal()];
				pd = ProgressDialog.show(getActivity(), "", usrMsg, true);
				pd.setCancelable(false);
			}

			@Override
			protected Integer doInBackground(String... arg0) {
				// Runs off the main thread. The integer it returns is interpreted in
				// onPostExecute.
				return appnterface.addSelectedNumberToBlockList(
						getActivity(), mobilenum, namebalc, 1, 1, 1);
			}

			@Override
			protected void onPostExecute(Integer result) {

				super.onPostExecute(result);
				pd.dismiss();
				String temp4 = "";

				if (result == 111) {

					appInterface
							.Static_ShowMessageToUser(
									UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING
											.ordinal()], getActivity());

				}

				else if (result == 1) {
					// The input is cleared only on success and on -5/-6, so after other failures
					// the user's text stays in place.
					enter_whitelist.setText("");
					appInterface
							.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
									getActivity());

					List<String> blackListNums = DatabaseHelper.getInstance(
							getActivity()).getAllBLKNums();
					// Only success reloads the list from the database; the -5/-6 branch shows the
					// server text without refreshing.
					blocklistAdapter.setItems(blackListNums);
					blocklistAdapter.notifyDataSetChanged();

				}

				else if (result == -5 || result == -6) {
					enter_whitelist.setText("");
					appInterface
							.Static_ShowMessageToUser(XMLInterface.lastResponseMessage,
									getActivity());
				} else if (result == -2 || result == -1) {

					// -1 and -2 both get this fixed text and return before any name-based
					// branching.
					appInterface.Static_ShowMessageToUser(
							"No response! Please try again after sometime",
							getActivity());
					return;
				}

				else {
					temp4 = temp4.replace("%s", mobilenum);
				}
				// -77 and 0 get their message here, whatever the number's name; -1 and -2 were
				// answered above. For -77 it shows lastResponseMessage2 instead of
				// lastResponseMessage.
				if (namebalc == null
						|| namebalc.trim().length() == 0
						|| namebalc.trim().equalsIgnoreCase(
								"Unknown") || result == -77 || result == 0) {
					if (result == -77) {
						appInterface
								.Static_ShowMessageToUser(
										""
												+ XMLInterface.lastResponseMessage2,
										getActivity());

						return;

					}

					else if (result == -1) {
						appInterface
								.Static_ShowMessageToUser(
										UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT
												.ordinal()], getActivity());

						return;
					}

					else if (result == 0) {

						appInterface
								.Static_ShowMessageToUser(
										UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER
												.ordinal()], getActivity());

						return;
					} else if (result == -2) {

						appInterface
								.Static_ShowMessageToUser(
										UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
												.ordinal()], getActivity());

						appInterface.Static_ShowMessageToUser(
								appnterface.getUserMessageToShowWithReplacement(
										temp4, ""), getActivity());
					}

					return;

				} else {
					temp4 = temp4.replace("%s", namebalc);
				}

			}
		}.execute();
		
		
	}

	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
	}

	@Override
	public void onDetach() {
		

		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Shared statics are reset here, and appInterface.from marks the blacklist screen as
		// current for other code.
		CommonUtilities.resumed=false;
		getActivity().setTitle(TITLE);

		
		CommonUtilities.locaChange="";
		// onCreate runs before onCreateView, so this lookup finishes before any click handler can
		// use appnterface.
		appnterface=((ACM)getActivity()).getappInterface();
		   if(appnterface==null){
			   appnterface=ACM.myjstatic;
		   }
		
		appInterface.from=appInterface.BLACKLIST;
		acm=((ACM)getActivity());
		myApp = Myapplication.getInstance();
		// Passes 1 to the activity's footer method setbtfooter.
		acm.setbtfooter(1);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}

	/**
	 * Reloads the adapter from the database.
	 */
	public void updateacm() {
		ApplicationUtil.getInstance().getSavedObject(getActivity());
		List<String> blackListNums = DatabaseHelper.getInstance(getActivity())
				.getAllBLKNums();

		blocklistAdapter.setItems(blackListNums);
		blocklistAdapter.notifyDataSetChanged();

	}

	@Override
	public void onResume() {

		super.onResume();

	}

	public void updateacm(Subscription sub) {


		// Same reload as updateacm() above; the Subscription argument is not read.
		List<String> blackListNums = DatabaseHelper.getInstance(getActivity())
				.getAllBLKNums();

		blocklistAdapter.setItems(blackListNums);
		blocklistAdapter.notifyDataSetChanged();

	}

	public void Static_ShowMessageToUser(String msg, Context context) {

		// The exact text "SUBS_STATUS_RSP" shows nothing; any other text appears as HTML in a
		// dialog with a single OK button.
		if (msg.equals("SUBS_STATUS_RSP")) {
			return;
		  }
		  
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Message");
		alertDialog.setMessage(Html.fromHtml(msg));
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert11 = alertDialog.create();
		alert11.show();
	}

	@Override
	public void onClick(View v) {
		// Only a subscription status of exactly 1 opens Settings, by setting topage and showtip
		// and asking the activity to load it. Any other value shows the need-subscription message.
		if (ApplicationUtil.getInstance().getSavedObject(getActivity())
				.getM_isSubscribed() == 1) {
			CommonUtilities.topage=Settings.class.getName();
			CommonUtilities.showtip=true;
			((ACM)getActivity()).loadfromtip( Settings.class.getName());

		} else {

			appInterface
					.Static_ShowUnsubsToUser(
							appnterface
									.getUserMessageToShow(UserMessages.USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS
											.ordinal()), getActivity());

		}
	
	}
}
