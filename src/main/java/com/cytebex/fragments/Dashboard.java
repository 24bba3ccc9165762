/*
 * Shows the dashboard: the active profile name and the counts of blocked numbers, whitelisted
 * numbers and call-clock profiles, plus the entries that open each of those screens. onCreate
 * caches the host ACM activity and its appInterface, which onCreateView's listeners and
 * initializeDashBoardPage use later. initializeDashBoardPage reads the saved subscription status
 * and enables the three blocks only when it is 1. runnableList and both updateacm overloads call
 * it again to refresh the page. Each navigation tap first reports to appInterface, then replaces
 * content_frame with the target fragment sliding in from the right.
 */
package com.cytebex.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytebex.Utils.CommonUtilities;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;
import com.nineoldandroids.view.ViewHelper;

public class Dashboard extends Fragment implements OnClickListener {
	LinearLayout bl_block, wl_block, callclock_block,myprofile_click;
	TextView txtblknum, txtWhtnum, txtpres;
	appInterface appnterface;
	ACM acm;
	AlertDialog.Builder alert = null;
	Handler handler = new Handler();
	boolean bc_val = false;
	private static final String TITLE = "Dashboard Fragment Title";
	/**
	 * Written by initializeDashBoardPage from the saved object; 1 means subscribed, and any other
	 * value disables the three blocks.
	 */
	int subscriptionStatus;
	TextView txtMyprof;

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(TITLE);
		CommonUtilities.resumed=false;
		// The cast requires the host activity to be an ACM. onCreate runs before onCreateView, so
		// acm and appnterface are set before any listener below uses them.
		acm = (ACM) getActivity();
		appnterface = acm.getappInterface();
		acm.setbtfooter(2);
	}


	@Override
	public void onResume() {

		super.onResume();
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.deshboard, container, false);
		txtblknum = (TextView) view.findViewById(R.id.txtblknum);
		txtWhtnum = (TextView) view.findViewById(R.id.txtWhtnum);
		txtpres = (TextView) view.findViewById(R.id.txtpres);
		// Resets the shared back-navigation marker: MainFragment.goBack returns to Dashboard only
		// while prevscreen is 2, otherwise to HomeFrag.
		CommonUtilities.prevscreen=1;
		((ACM)getActivity()).setfragId(getId());
		int tipsstatus=ApplicationUtil.getInstance()
				.getSavedObject(getActivity()).getTipsstatus();

		final RelativeLayout tipbox = (RelativeLayout) view.findViewById(R.id.tipbox);
		final RelativeLayout toplayout=(RelativeLayout) view.findViewById(R.id.toplayout);
		final ImageButton dismiss=(ImageButton) tipbox.findViewById(R.id.dismiss);
		TextView contenttip=(TextView) tipbox.findViewById(R.id.content);
		// A tap on the tip text goes to this fragment's onClick, which checks the subscription
		// before opening Settings.
		contenttip.setOnClickListener(this);
		contenttip.setText("" + getResources().getString(R.string.tipsetting));
		ImageButton imagetip=(ImageButton)tipbox.findViewById(R.id.imagtip);
		
		imagetip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toplayout.setVisibility(View.VISIBLE);
				dismiss.setVisibility(View.VISIBLE);
			}
		});
		
		dismiss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tipbox.setVisibility(View.INVISIBLE);
				toplayout.setVisibility(View.INVISIBLE);
				dismiss.setVisibility(View.INVISIBLE);
			}
		});
		
		// Only a tipsstatus of 1 reveals the box; any other value leaves the visibility set in the
		// layout.
		if(tipsstatus==1)
		{
		tipbox.setVisibility(View.VISIBLE);
		}
		txtMyprof = (TextView) view.findViewById(R.id.txtMyprof);
		ImageView imageback=(ImageView)view.findViewById(R.id.imageback);
		imageback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ACM)getActivity()).loadlayout(HomeFrag.class, getActivity(), "HomeFrag");
			}
		});
		myprofile_click = (LinearLayout) view.findViewById(R.id.myprofile_click);
		myprofile_click.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appnterface.onD2P(1);
				// commitAllowingStateLoss lets the replacement commit even after the activity has
				// saved its state. If the transaction throws IllegalStateException, the dashboard
				// stays on screen.
				try {
					Fragment fragmentProfile = Fragment.instantiate(getActivity(),profileFrag.class.getName(), null);
					getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right).replace(R.id.content_frame, fragmentProfile,"profileFrag") .commitAllowingStateLoss();
				} catch (IllegalStateException stateException) {
					;
				}
				
			}
		});

		bl_block = (LinearLayout) view.findViewById(R.id.bl_block);
		bl_block.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appnterface.onD2B(1);
				try
				{
					Fragment fragmentBlocklist = Fragment.instantiate(getActivity(),Blocklist.class.getName(), null);
					getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right).replace(R.id.content_frame, fragmentBlocklist,"Blocklist").commitAllowingStateLoss();
				}
				catch(Exception e)
				{
					
				}

			}
		});

		wl_block = (LinearLayout) view.findViewById(R.id.wl_block);
		wl_block.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appnterface.onD2W(1);
				try
				{
					Fragment fragmentWhite = Fragment.instantiate(getActivity(),Whitelist.class.getName(), null);
					getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right).replace(R.id.content_frame, fragmentWhite,"Whitelist").commitAllowingStateLoss();
				}
				catch(Exception e)
				{
					
				}
			}
		});

		callclock_block = (LinearLayout) view.findViewById(R.id.callclock_block);
		callclock_block.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				appnterface.onD2S(1);
				try
				{
					Fragment fragmentScheduler = Fragment.instantiate(getActivity(),Scheduler.class.getName(), null);
					getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right).replace(R.id.content_frame, fragmentScheduler,"Scheduler").commitAllowingStateLoss();
				}
				catch(Exception e)
				{
					
				}
			}
		});

		
		// Runs after all views are looked up, because initializeDashBoardPage writes to txtMyprof
		// and the three blocks.
		initializeDashBoardPage();

		return view;
	}

	/**
	 * Refreshes the page and reselects footer item 2; it shares the same fields as the direct
	 * calls.
	 */
	private Runnable runnableList = new Runnable() {
		public void run() {
			initializeDashBoardPage();
			
			acm.setbtfooter(2);
		}
	};
	
	public void initializeDashBoardPage()
	{
		try {
			
			subscriptionStatus = ApplicationUtil.getInstance()
					.getSavedObject(getActivity()).getM_isSubscribed();
			String profileName = "No Profile";

			// If reading the name throws, "No Profile" is kept. A null name becomes the text
			// "null" through the + "" concatenation.
			try {
				profileName = ApplicationUtil.getInstance()
						.getSavedObject(getActivity()).getcurrentactiveProfileName() + "";
			} catch (Exception ex) {
			}

			// The General profile is displayed as "No Profile", case-insensitively.
			if(profileName.equalsIgnoreCase("General"))
			profileName="No Profile";
			
			txtMyprof.setText(profileName);

			// A subscribed user gets enabled blocks at full opacity and fresh counts. Any other
			// status disables and dims the blocks to 0.4 alpha, and the count labels keep their
			// previous text.
			if (subscriptionStatus == 1) {
				bl_block.setEnabled(true);
				ViewHelper.setAlpha(bl_block, 1f);
				wl_block.setEnabled(true);
				ViewHelper.setAlpha(wl_block, 1f);
				callclock_block.setEnabled(true);
				ViewHelper.setAlpha(callclock_block, 1f);
	
			
				// Details come as "name@@startTime@@customProfile"
				String act_prof_nam = appnterface.getProfileNameAndOtherDetails();
				// For example, "Work@@0@@NA" splits into ["Work", "0", "NA"] and prof_stime
				// becomes "0". Fewer than three parts, or a non-numeric start time, throws inside
				// the try. The outer catch then leaves the counts unchanged, even though the
				// blocks were already enabled.
				String arrayText[] = act_prof_nam.split("@@");
				act_prof_nam = arrayText[0];
				final String custom_prof = arrayText[2].trim();
				String prof_stime = arrayText[1];
				// For example, "Work@@3600@@Custom" keeps "3600". An "NA" custom field or a start
				// time of 0 forces "0".
				if ((custom_prof.equalsIgnoreCase("NA"))
						|| (Integer.parseInt(prof_stime) == 0)) {
					prof_stime = "0";
				} else {
					prof_stime = arrayText[1];
				}

				int blcount = appnterface.getNumberOfBlockedNumbers();
				// Each count is shown in parentheses, so 5 blocked numbers display as "(5)".
				txtblknum.setText("(" + blcount + ")");
			
				int wkcount = appnterface.getNumberOfWhiteListedNumbers();
				txtWhtnum.setText("(" + wkcount + ")");
	
				int precout = appnterface.getNumberOfProfilesIncallClock();
				txtpres.setText("(" + precout + ")");

			} else {
				bl_block.setEnabled(false);
				ViewHelper.setAlpha(bl_block, 0.4f);
				wl_block.setEnabled(false);
				ViewHelper.setAlpha(wl_block, 0.4f);
				callclock_block.setEnabled(false);
				ViewHelper.setAlpha(callclock_block, 0.4f);
			}


		}
		catch(Exception e)
		{
			
		}
		
		
	}
	
	/**
	 * Refreshes the page, then reselects footer item 2 even if the refresh failed.
	 */
	public void updateacm() {
		try {
			initializeDashBoardPage();

		} catch (Exception e) {
			e.printStackTrace();
		}

		acm.setbtfooter(2);

	}

	/**
	 * Saves the subscription first so that the following read and initializeDashBoardPage both see
	 * the new status. The local subscriptionStatus shadows the field and is passed on to the
	 * footer.
	 */
	public void updateacm(Subscription subs) {
		
		ApplicationUtil.getInstance().saveObject(subs, getActivity());
		int subscriptionStatus = ApplicationUtil.getInstance()
				.getSavedObject(getActivity()).getM_isSubscribed();
		initializeDashBoardPage();
		
		acm.setbtfooter(2,subscriptionStatus);
	}


	public void Static_ShowMessageToUser(String s, Context c) {
		// The "SUBS_STATUS_RSP" message is never shown to the user. Any other text is rendered as
		// HTML in an OK-only dialog built on the given context.
		if(s.equals("SUBS_STATUS_RSP"))
			return;

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);
		alertDialog.setTitle("Message");
		alertDialog.setMessage(Html.fromHtml(s));
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
			// Handles taps on the tip text. An unsubscribed user gets the need-subscription
			// message, looked up by the enum's ordinal. A subscribed user has Settings stored as
			// the target page with showtip set, and ACM then loads that page.
			if (ApplicationUtil.getInstance()
					.getSavedObject(getActivity()).getM_isSubscribed() != 1) {
				int iCode = UserMessages.USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS
						.ordinal();
				appInterface.Static_ShowUnsubsToUser(appnterface.getUserMessageToShow(iCode),
						getActivity());

			} else {
				CommonUtilities.topage = Settings.class.getName();
				CommonUtilities.showtip = true;

				((ACM)getActivity()).loadfromtip(CommonUtilities.topage);
			}
	}

}
