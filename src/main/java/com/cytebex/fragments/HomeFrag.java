/*
 * Builds the home screen: it inflates the layout, cycles a four-image slideshow on a Timer, shows
 * the saved active profile name with a tap-to-deactivate button, and routes icon taps either to
 * other fragments or into profile activation. Activation runs from chosen_standard_profile through
 * showWarningbox and showChngConfirmation, then ShowBKPMessage, then a TakeBKP task, and ends in
 * the FeedAlert dialog. Deactivation runs from showmyalert to a background request that switches
 * to "General" and then collapses the profile area. Most decisions re-read the Subscription saved
 * through ApplicationUtil rather than caching it. onCreate must run first because it sets acm and
 * appnterface, and updateCurrentProfile needs the views that onCreateView binds.
 */
package com.cytebex.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cytebex.CustomViews.FeedAlert;
import com.cytebex.Utils.CommonUtilities;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.Myapplication;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.ErrorCodes;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;
import com.cytebex.models.UserMessages.USR_MSG_TYPE;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFrag extends Fragment
{
	/**
	 * Icon views bound in onCreateView; each gets its own click listener there.
	 */
	private ImageView tvcallclk,tvwhte,tvblock,tvdnd,tvprofile;
	private TextView txtprofile;
	/**
	 * Shows the active profile name as HTML; tapping it offers deactivation through showmyalert.
	 */
	private TextView mButton;
	private static final String TITLE="Home Fragment Title";
	ACM acm;
	appInterface appnterface;
	/**
	 * Re-read from the saved Subscription on every icon tap, so a change saved elsewhere applies
	 * at once; the tap handlers treat only the value 1 as subscribed.
	 */
	int subscriptionStatus;
	Myapplication myApp;
	private RelativeLayout profilelayout;
	RelativeLayout dndlayout;
	/**
	 * Created in onCreateView and cancelled in onDestroyView; its task runs on the Timer's own
	 * thread, not the UI thread.
	 */
	Timer slideshowTimer;
	ImageSwitcher imagfader;
	/**
	 * Static, so the slideshow index is shared by all HomeFrag instances and resumes where it
	 * stopped when the view is rebuilt.
	 */
	public static int position;
	int popup_whattoshow;
	int tip_staus;
	FeedAlert feedback;
	LinearLayout centrallayout;
	/**
	 * Guard for ShowBKPMessage so a second backup prompt cannot stack on an open one; either of
	 * that dialog's buttons clears it.
	 */
	boolean dialgOpen=false;
	/**
	 * Checked before every showFeedAlert call in this class; while it is true, no further feedback
	 * alert is opened from here.
	 */
	public boolean feedalertshowing= false;
	/**
	 * Doubles as the reentrancy guard for showmyalert: while it is non-null, that method returns
	 * without building a new dialog.
	 */
	AlertDialog.Builder alert = null;
	/**
	 * Holds the most recently started TakeBKP task; each new start overwrites it.
	 */
	AsyncTask<String, String, Integer> takeBKPTask;
		
	/**
	 * Active profile name from the saved Subscription; once the view is built, underscores are
	 * replaced by spaces for display.
	 */
	String pn="";
	String profiletxt="Current Active Profile";
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the repeating slideshow task, which would otherwise keep calling getActivity()
		// every 5000 ms after the view is gone; the catch covers a timer that was never created.
		try{
			slideshowTimer.cancel();
		}
		
			catch( NullPointerException e) {
				e.printStackTrace();
		    }
	}

/**
 * Shows s, rendered as HTML, in a single-button "Message" dialog. The exact text "SUBS_STATUS_RSP"
 * returns early and shows nothing.
 */
public void Static_ShowMessageToUser(String s, Context mContext)
{
	
if (s.equals("SUBS_STATUS_RSP")) {
	return;
	
}
   AlertDialog.Builder  builder= new AlertDialog.Builder(mContext);
   builder.setTitle("Message");
   builder.setMessage(Html.fromHtml(s));
   builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
   	 
       dialog.dismiss();
    }
});
   AlertDialog  alert=builder.create();
   alert.show();
   
}

/**
 * Resets the footer and redraws the profile area; it touches views, so it must run on the UI
 * thread.
 */
private Runnable runnableList = new Runnable() {
    public void run() {
             
acm.setbtfooter(1);
    	updateCurrentProfile();
    }
};


@Override
public void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	
	getActivity().setTitle(TITLE);
	// The cast requires the host activity to be ACM; any other host throws ClassCastException
	// here.
	acm=(ACM)getActivity();
	appnterface=acm.getappInterface();
	acm.setfragId(getId());
	// termsAccepted(1) doubles as a probe: if the interface throws, a new one is set up on the
	// activity and fetched again before any other use.
	try{
		appnterface.termsAccepted(1);
	}
	catch (Exception ex)
	{
		 acm.setappInterface();
		 appnterface=acm.getappInterface();
	}
	
	// If no saved object can be read, the exception is swallowed and subscriptionStatus keeps its
	// default of 0, which the tap handlers treat as not subscribed.
	try{
		 subscriptionStatus=ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();  
		
	}
	catch (Exception ex)
	{
		
	}
	tip_staus=appnterface.getTipsStatus();
	feedback =new FeedAlert(getActivity());
	myApp=(Myapplication) acm.getApplication();
	
}	
	
	

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	

	
}
@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	
}

@Override
public void onResume() {
	super.onResume();
}

/**
 * Shows the "profile already set" user message, with the current active profile name substituted
 * into it, through the static dialog helper.
 */
private void myTimer_pm()
{
	
	
	
	
	String pom=appnterface.getUserMessageToShow(USR_MSG_TYPE.ENM_PROFILE_WARN_ALREADY_SET.ordinal());
String disp=ApplicationUtil.getInstance().getSavedObject(getActivity()).getcurrentactiveProfileName();

appInterface.Static_ShowMessageToUser(appnterface.getUserMessageToShowWithReplacement(pom, disp), getActivity());
}

/**
 * Backup prompt. prevBKPPresent and oktxt pick the outcome. With "Yes"/"No" and true, Yes goes
 * straight to the feedback alert and No still runs TakeBKP. With "Confirm"/"Cancel" and false,
 * Confirm runs TakeBKP and Cancel refuses activation with a message.
 */
public void ShowBKPMessage(String msg, final Context c, final int custom, final String[] arr,final String profileId,final String activeProfileName,final int id,boolean prevBKPPresent, String cancel, String oktxt ){

	// A second call while a prompt is open is dropped, not queued.
	if(dialgOpen)return;
	dialgOpen =true;
	
	String displayname = "";
	try
	{
		// A null or empty arr throws here; the catch leaves displayname empty, so the title
		// becomes just " Profile".
		displayname = arr[0].trim().replace("_", " ");
	}
	catch(Exception e)
	{
		
	}
	
	AlertDialog.Builder  builder= new AlertDialog.Builder(c);
	builder.setTitle(displayname + " Profile");
	builder.setMessage(Html.fromHtml(msg));
	builder.setPositiveButton(oktxt, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialgOpen =false;
			dialog.dismiss();
			// Only the text "confirm" (trimmed, any case) starts a new TakeBKP; any other positive
			// label, such as "Yes", shows the feedback alert instead.
			if(oktxt.trim().equalsIgnoreCase("confirm"))
			{
			takeBKPTask = new TakeBKP(c,custom,arr,profileId,activeProfileName,id);
			takeBKPTask.execute();
			}
			else
			{
				if(!feedalertshowing)
				{
					feedback.showFeedAlert(c,0,arr,profileId,activeProfileName,id);
				}
			}
		}
	});
	
	// displayname is reassigned inside the try above, so it is not effectively final; the inner
	// listener needs this final copy.
	final String displayname_fin = displayname;
	
	builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			dialgOpen = false;
			// With no earlier backup, declining blocks activation; with one, declining still runs
			// TakeBKP.
			if(!prevBKPPresent)
			{
				Static_ShowMessageToUser("Profile not activated. For activating " + displayname_fin + " profile taking back up of phone book is mandatory.", getActivity());
				return;
			}
			
			takeBKPTask = new TakeBKP(c,custom,arr,profileId,activeProfileName,id);
			takeBKPTask.execute();
			 

		}
	});
	final AlertDialog  alert=builder.create();
	// Blocking back-press and outside touches forces one of the two buttons, and both reset
	// dialgOpen; otherwise the guard could stay true and block every later prompt.
	alert.setCancelable(false);
	alert.setCanceledOnTouchOutside(false);
	alert.show();
}


	/**
	 * Entry point for activating profileId. If the user is not subscribed, it shows the
	 * subscription-needed message. If the profile is already active, it shows the "already set"
	 * message. Otherwise it branches on whether profileId is in the PopId set, in the F_PopId set,
	 * or in neither.
	 */
	private void showChngConfirmation(Subscription subscription, String profileId)
	{
		if(subscription.getM_isSubscribed()==1)
		{
			// The display name holds ":"-separated parts; only prof[0] is compared and shown.
			String[] prof = appnterface.getStandardProfileDisplayNameForThisId(profileId).split(":");
			String activeProfileName = subscription.getcurrentactiveProfileName();

			HashSet<String> page_Id=ApplicationUtil.getInstance().getSavedObject(getActivity()).getPopId();
			HashSet<String> f_page_Id=ApplicationUtil.getInstance().getSavedObject(getActivity()).getF_PopId();

			if(subscription.profilesySname(activeProfileName.trim()).equalsIgnoreCase(prof[0].trim()))
			{
				popup_whattoshow=0;
				myTimer_pm();		
			}
			else	
			{
				if(page_Id.contains(profileId.trim()))
				{
					// Re-reads the saved Subscription so the backup date comes from the latest
					// saved copy rather than the object passed in.
					subscription = ApplicationUtil.getInstance().getSavedObject(getActivity());
					String bkp_date = null;
					try
					{
						bkp_date = subscription.getServerBackUpDate();
					}catch(Exception e){}

					String displayname = "";
					try
					{
						displayname = prof[0].trim().replace("_", " ");
					}
					catch(Exception e)
					{

					}


					// A null or all-whitespace date counts as no existing backup, which selects
					// the Confirm/Cancel prompt.
					if(bkp_date != null && bkp_date.trim().length() != 0)
					{
						ShowBKPMessage("To activate " + displayname + " profile the app would take back up of your phone book. There is an existing back up available dated " + bkp_date + ". To use existing back up confirm by pressing Yes else press No.", getActivity(),0, prof, profileId, activeProfileName, getId(), true,"No",
								"Yes");
					}
					else
					{
						ShowBKPMessage("To activate " + displayname + " profile the app would take back up of your phone book. Please Confirm to allow the app to take the back up or else press Cancel.", getActivity(),0, prof, profileId, activeProfileName, getId(), false,"Cancel",
								"Confirm");
					}

				}
				else if(f_page_Id.contains(profileId.trim()))
				{
									
					subscription = ApplicationUtil.getInstance().getSavedObject(getActivity());
					String bkp_date = null;
					try
					{
						bkp_date = subscription.getServerBackUpDate();
					}catch(Exception e){}

					String displayname = "";
					try
					{
						displayname = prof[0].trim().replace("_", " ");
					}
					catch(Exception e)
					{

					}


					if(bkp_date != null && bkp_date.trim().length() != 0)
					{
						// Passing "0" makes TakeBKP skip its progress dialog. The feedback alert
						// is shown right away without waiting, and TakeBKP may try to show it
						// again if its result is positive while feedalertshowing is false.
						takeBKPTask = new TakeBKP(getActivity(),0,prof,profileId,activeProfileName,getId(),"0");
						takeBKPTask.execute();
						if(!feedalertshowing)
						{
							feedback.showFeedAlert(getActivity(),0,prof,profileId,activeProfileName,getId());
						}
						
					}
					else
					{
						ShowBKPMessage("To activate " + displayname + " profile the app would regularly take back up of your phone book. Please Confirm to allow the app to take the back up or else press Cancel.", getActivity(),0, prof, profileId, activeProfileName, getId(), false,"Cancel",
								"Confirm");
					}

				}
				else
				{
					// A profile in neither set needs no backup, so it goes straight to the
					// feedback alert.
					if(!feedalertshowing)
					{
						feedback.showFeedAlert(getActivity(),0,prof,profileId,activeProfileName,getId());
					}
					
					
				}
			}

			return;
		}else
		{
			String msg=appnterface.getUserMessageToShow(USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS.ordinal());
			appInterface.Static_ShowUnsubsToUser(msg,getActivity());
			return;
		}
	}

	/**
	 * With no active profile (blank or "general", any case), activation goes straight to
	 * showChngConfirmation. If the chosen profile is already active, it shows the "already set"
	 * message. Otherwise it asks first through showWarningbox.
	 */
	void chosen_standard_profile(final String profileId)
	{
		Subscription subscription=new Subscription();
		subscription=ApplicationUtil.getInstance().getSavedObject(getActivity());

		if(subscription.getcurrentactiveProfileName().equalsIgnoreCase("general") || subscription.getcurrentactiveProfileName().trim().length() == 0)
		{
			showChngConfirmation(subscription,profileId);
			return;
		}
		
		String[] prof = appnterface.getStandardProfileDisplayNameForThisId(profileId).split(":");	

		if(subscription.profilesySname(subscription.getcurrentactiveProfileName().trim()).equalsIgnoreCase(prof[0].trim()))
		{
			popup_whattoshow=0;
			myTimer_pm();
			return;		
		}
		else
		{
			showWarningbox(subscription,profileId);
			return;
		}

	}

	/**
	 * Yes continues into showChngConfirmation with the same subscription and profile; No only
	 * closes the dialog.
	 */
	private void showWarningbox(final Subscription sbsUser, final String profileId){
		AlertDialog.Builder  builder= new AlertDialog.Builder(getActivity());
		builder.setTitle("Confirmation");
		builder.setMessage(Html.fromHtml("You already have an active profile. Do you want to de-activate current active profile and activate another. To confirm press Yes else press No"));
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showChngConfirmation(sbsUser,profileId);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog  alert=builder.create();
		alert.show();
	}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.activity_sec, parent, false);
		
		
		imagfader=(ImageSwitcher)v.findViewById(R.id.switcher);
		
		pn=ApplicationUtil.getInstance().getSavedObject(getActivity()).getcurrentactiveProfileName();
		
		
		// Supplies the views that ImageSwitcher alternates between; each view fills the switcher
		// and stretches its image with FIT_XY.
		ViewSwitcher.ViewFactory viewFact = new ViewSwitcher.ViewFactory()
		{
		 
		       @Override
		       public View makeView()
		       {
		             ImageView imageView = new ImageView(getActivity());
		             imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		             imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		             return imageView;
		       }
		 
		};
		 
		imagfader.setFactory(viewFact);
		
		
		slideshowTimer = new Timer(); 
		// Delay 0 and period 5000 give a first tick at once and then one every five seconds.
		slideshowTimer.schedule(new TimerTask() {
		       private Integer[] mImageIds = { R.drawable.image_atholiday, R.drawable.image_atdriving, R.drawable.image_atgym, R.drawable.image_atmeeting};
		       public void run() 
		       {
		       try{
		             // Cycles through four images: from the static default 0, the first tick moves
		             // to 1, so mImageIds[1] shows first, then 2, 3, 0, and so on.
		             if (position >= mImageIds.length - 1)
		                   position = 0;
		             else
		                   position++;
		       
		             // View changes must happen on the UI thread. After the fragment is detached,
		             // getActivity() returns null, and the resulting NullPointerException is
		             // caught below.
		             getActivity().runOnUiThread(new Runnable() {
		            	    @Override
		                    public void run() {  
		                	  try{
		            	 imagfader.setImageResource(mImageIds[position]);
		                	  }
		                	  catch (Exception ex)
		                	  {
		                		  
		                	  }
		            	 } });
		       }
		       
		       
		       catch( NullPointerException e) {
		           e.printStackTrace();
		       }
		       
		       
		       }
		 
		}, 0, 5000);
		CommonUtilities.prevscreen=0;
profilelayout=(RelativeLayout)v.findViewById(R.id.profilelayout);
		
centrallayout=(LinearLayout)v.findViewById(R.id.centrallayout);
// No active profile: the central area gets weight 55 and the profile area is hidden with weight 1.
// In the other branch only visibility changes, so the layout file's weights remain until
// updateCurrentProfile sets 49 and 10.
if(pn.trim().equalsIgnoreCase("general") || pn.trim().length() == 0){
centrallayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 55)); 
centrallayout.setGravity(Gravity.CENTER_HORIZONTAL);
centrallayout.setPadding(20,10,20,0);
profilelayout.setVisibility(View.GONE);
profilelayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1)); 
profilelayout.setGravity(Gravity.CENTER_HORIZONTAL);

}
else
{
profilelayout.setVisibility(View.VISIBLE);
}

tvprofile=(ImageView)v.findViewById(R.id.tvprofile);
// Unlike the other icons, the profile icon opens profileFrag without checking subscriptionStatus.
tvprofile.setOnClickListener(new OnClickListener() {

	@Override
	public void onClick(View v) {
		subscriptionStatus=ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
			try{
			Fragment newFragment = Fragment.instantiate(getActivity(), profileFrag.class.getName(),null);

			FragmentManager manager = getActivity().getSupportFragmentManager();

			FragmentTransaction ft = manager.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
			ft.replace(R.id.content_frame, newFragment,"profileFrag");
			// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
			// the activity has saved its state; any other exception is swallowed, and the tap then
			// does nothing.
			ft.commitAllowingStateLoss();
			}
			catch (Exception ex)
			{
				
			}
	}});

tvblock=(ImageView)v.findViewById(R.id.tvblock);
tvblock.setOnClickListener(new OnClickListener() {

@Override
public void onClick(View v) {
	subscriptionStatus=ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
	if(subscriptionStatus==1)
	{
		try{
		Fragment newFragment = Fragment.instantiate(getActivity(), Blocklist.class.getName(),null);

		FragmentManager manager = getActivity().getSupportFragmentManager();

		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
		ft.replace(R.id.content_frame, newFragment,"Blocklist");
		ft.commitAllowingStateLoss();
		}
		catch (Exception ex)
		{
			
		}
	}else
	{
		String msg=appnterface.getUserMessageToShow(USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS.ordinal());
		appInterface.Static_ShowUnsubsToUser(msg,getActivity());
	}
	
	
}});

tvcallclk=(ImageView)v.findViewById(R.id.tvcallclk);
tvcallclk.setOnClickListener(new OnClickListener() {

@Override
public void onClick(View v) {
	subscriptionStatus=ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
	if(subscriptionStatus==1)
	{
		try{
		Fragment newFragment = Fragment.instantiate(getActivity(), Scheduler.class.getName(),null);
        
		FragmentManager manager = getActivity().getSupportFragmentManager();

		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
		ft.replace(R.id.content_frame, newFragment,"Scheduler");
		ft.commitAllowingStateLoss();
		}
		catch (Exception ex)
		{
			
		}
	}else
	{
		String msg=appnterface.getUserMessageToShow(USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS.ordinal());
		appInterface.Static_ShowUnsubsToUser(msg,getActivity());
	}
	
	
}});

tvwhte=(ImageView)v.findViewById(R.id.tvwhte);
tvwhte.setOnClickListener(new OnClickListener() {

@Override
public void onClick(View v) {
	subscriptionStatus=ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
	if(subscriptionStatus==1)
	{
		try{
		Fragment newFragment = Fragment.instantiate(getActivity(), Whitelist.class.getName(),null);

		FragmentManager manager = getActivity().getSupportFragmentManager();

		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
		ft.replace(R.id.content_frame, newFragment,"Whitelist");
		ft.commitAllowingStateLoss();
		}
		catch (Exception ex)
		{
			
		}
	}
	else{
		
		String msg=appnterface.getUserMessageToShow(USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS.ordinal());
		appInterface.Static_ShowUnsubsToUser(msg,getActivity());
	}
	
}});

tvdnd=(ImageView)v.findViewById(R.id.tvdnd);
dndlayout=(RelativeLayout)v.findViewById(R.id.dndlayout);
// Activates standard profile "47" through chosen_standard_profile; exceptions anywhere in that
// chain are swallowed.
tvdnd.setOnClickListener(new OnClickListener() {

@Override
public void onClick(View v) {
	subscriptionStatus=ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
	if(subscriptionStatus==1)
	{
		try{
		chosen_standard_profile("47");
		}
		catch (Exception ex)
		{
			
		}
	}else
	{
		String msg=appnterface.getUserMessageToShow(USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS.ordinal());
		appInterface.Static_ShowUnsubsToUser(msg,getActivity());
	}
	
	
}});

txtprofile=(TextView)v.findViewById(R.id.txtprofile);

mButton = (TextView)v.findViewById(R.id.btsubscribe);
mButton.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	
		// pn is read at tap time, so the message uses the display form with spaces.
		String msg="Do you want to de-activate "+pn+" profile. Press Yes to confirm else press Cancel.";
		showmyalert(msg,true,true,false);
			
		}
		
				

});
// Done after the listener is set but before any tap, so later reads of pn see the spaced form.
if(pn!=null && pn.trim().contains("_"))
{
pn=pn.replace("_", " ");
}
mButton.setText(Html.fromHtml(pn));
txtprofile.setText(Html.fromHtml(profiletxt));
acm.setbtfooter(1);
// The DND row is shown only if the standard profile list for 2 contains "DND";
// updateCurrentProfile repeats the same check.
if(appnterface.getStandardProfilesList(2).contains("DND"))
{
dndlayout.setVisibility(View.VISIBLE);
}
else
{
dndlayout.setVisibility(View.GONE);
}
return v;

}
		

/**
 * Inner class that calls appnterface.takePhoneBookBackUp off the UI thread and then maps the
 * result code to a message or to the feedback alert. It uses the outer fragment's appnterface,
 * feedback and feedalertshowing.
 */
class TakeBKP extends AsyncTask<String, String, Integer> {
	ProgressDialog pd;
	int customBoolean;
	String[] arrofProfile;
	Context contxt;
	String profileIdSelctd;
	String activeProfileNam;
	int frGid;
	String ph_sms_send;
	public TakeBKP(Context context,int i, String[] arr, String profileId,String activeProfileName,int frgid) {
		contxt=context;
		this.customBoolean = i;
		arrofProfile = arr;
		profileIdSelctd = profileId;
		activeProfileNam = activeProfileName;
		frGid = frgid;
		// The six-argument form defaults to "1", which shows the blocking progress dialog.
		ph_sms_send="1";
	}
	
	public TakeBKP(Context context,int i, String[] arr, String profileId,String activeProfileName,int frgid,String phsmssend) {
		contxt=context;
		this.customBoolean = i;
		arrofProfile = arr;
		profileIdSelctd = profileId;
		activeProfileNam = activeProfileName;
		frGid = frgid;
		ph_sms_send = phsmssend; 
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(ph_sms_send.equalsIgnoreCase("1"))
		{
		String temp=UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_APP_INITIALIZE.ordinal()];
		
		// An empty initialize message falls back to the default phone-book message.
		if(temp.equals("")){
			
			 temp=UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DEAFULT_MSG.ordinal()];
			
		}
		// The progress dialog uses appInterface.mContext rather than contxt, so it depends on that
		// static context being set.
		pd=ProgressDialog.show(appInterface.mContext, "", temp, true);
		pd.setCancelable(false);
		}

	}
	@Override
	protected Integer doInBackground(String... params) {
		
		return appnterface.takePhoneBookBackUp(ph_sms_send);
		
	}

	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Must match the check in onPreExecute: pd exists only when ph_sms_send is "1".
		if(ph_sms_send.equalsIgnoreCase("1"))
		{
		pd.dismiss();
		}
		// 111 shows the IMSI-mismatch message, 999 shows nothing, and -5 shows the server's last
		// message. -1, -2, 0 and -100 show their own stored messages, and any positive value opens
		// the feedback alert. Other negative values fall through with no feedback.
		if(result==111){
			appInterface.ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING.ordinal()]);
			return;
		}
		if(result==999)
		{
		 // nothing to show for this result
	
		}else
		if(result==-5){
			
			String regmsg=appnterface.getLastServerMessage();
			appnterface.ShowMessageToUserNew(regmsg,getActivity());
			return;
			
		}else if(result==-1) {
			appInterface.ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()]);
			return;
			
		}else if(result==-2) {
			appInterface.ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED.ordinal()]);
			return;
			
		}else if (result==0) {
			appInterface.ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER.ordinal()]);
			return;
			
		}
		else if(result==-100) 
		{
			appInterface.ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SETT_WARN_PHONEBOOK_EMPTY.ordinal()]);
			return;
		}
		else if(result>0){
			
			if(!feedalertshowing)
			{
			feedback.showFeedAlert(contxt,0,arrofProfile,profileIdSelctd,activeProfileNam,frGid);
			}
		}
		
	}
}
	
	/**
	 * Always returns 1. The Builder field guards against reentry, and the onShow handlers below
	 * are what clear it.
	 */
	public int showmyalert(String msg,boolean yes, boolean cancel,boolean ok) {
		
		if(alert!=null){
			return 1;
		}
		alert= new AlertDialog.Builder(getActivity());
		alert.setCancelable(false);
		alert.setTitle("Confirmation");
		alert.setMessage(Html.fromHtml(msg));
		if(yes){
			
			// These Builder listeners are replaced in onShow, so clearing alert there is what
			// keeps the guard correct.
			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				
				}
			});
		}
		
		if(cancel){
			
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alert=null;
				}
			});
		}
		
		if(ok){
			alert.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alert=null;
				}
			});
		}
		final AlertDialog alertDialog = alert.create();
		// button listeners are replaced once the dialog is shown
		
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				Button d = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);

				c.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
						alert=null;
					}
				});

				d.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
						alert=null;
					}
				});
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
						alert=null;
						
						// Yes runs the switch to "General" off the UI thread behind a
						// non-cancelable "Processing..." dialog.
						new AsyncTask<String, String, Integer>() {
							ProgressDialog pd;
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								pd=ProgressDialog.show(getActivity(), "", "Processing...", true);
								pd.setCancelable(false);

							}
							
							@Override
							protected Integer doInBackground(String... params) {
								String profile_id="1";
								try{
								// Looks up the id of the "General" profile; if the lookup throws
								// or returns null, "1" is used.
								profile_id=appnterface.getProfileIdForThisProfile(0, "General");
								}
								catch (Exception ex)
								{
									
								}
								if(profile_id==null){
									profile_id="1";
								}
					        return appnterface.sendChangeProfileRequestFromHome(0, profile_id, "General", 0,0,getActivity());
							}

							@Override
							protected void onPostExecute(Integer result) {
								super.onPostExecute(result);
								pd.dismiss();
								if(result==111){
									appInterface.Static_ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING.ordinal()], getActivity());
									return;
								}
								// EC_APP_EXIT_ERROR shows nothing; any code not handled below also
								// falls through silently.
								if(result==ErrorCodes.EC_APP_EXIT_ERROR)
								{
									
								}
								else
								if(result==1)
								{
									
									// On success, the new name is written to both the saved
									// Subscription and ApplicationUtil's current name, so later
									// reads of either see "General".
									Subscription subscription=ApplicationUtil.getInstance().getSavedObject(getActivity());
									subscription.setcurrentactiveProfileName("General");
									ApplicationUtil.getInstance().setCurrentProfileName("General");
									ApplicationUtil.getInstance().saveObject(subscription, getActivity());
									
									
									
									// Uses the same collapsed weights as updateCurrentProfile's
									// "general" branch: central 55, profile area hidden at 1.
									centrallayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 55)); 
									centrallayout.setGravity(Gravity.CENTER_HORIZONTAL);
									centrallayout.setPadding(20,10,20,0);
									profilelayout.setVisibility(View.GONE);
									profilelayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1)); 
									profilelayout.setGravity(Gravity.CENTER_HORIZONTAL);
									// pn still holds the display form of the profile that was just
									// deactivated.
									String m_msgnew=pn!=null ? "The "+pn+" Profile has been deactivated":"The Profile has been deactivated";
									appInterface.Static_ShowMessageToUser(m_msgnew, getActivity());
									return;
								}
								else
									if(result==0)
									{
										appInterface.Static_ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER.ordinal()], getActivity());
										return;
									}
								
									else if(result==-1) {
										appInterface.Static_ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()], getActivity());
										return;
										
									}else if(result==-2)
									{
										appInterface.Static_ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED.ordinal()], getActivity());
										return;
									}
								
							}
						}.execute();
					}
				});
			}
		});	
		 
		alertDialog.show();
		
		return 1;
	}
	
	 /**
	  * Public refresh for the host: resets the footer, then redraws the profile area from the
	  * saved Subscription.
	  */
	 public void updateacm()
	    {
		 acm.setbtfooter(1);
		 updateCurrentProfile();
	    }
	    
	    
	 /**
	  * Saves s first, then reads the subscription status back from the saved copy and passes it to
	  * the footer before redrawing.
	  */
	 public void updateacm(Subscription s)
	    {
		 ApplicationUtil.getInstance().saveObject(s,getActivity());
		 int subsStatus = ApplicationUtil.getInstance().getSavedObject(getActivity()).getM_isSubscribed();
	 	 acm.setbtfooter(1,subsStatus);
		 updateCurrentProfile();
	    }

	 /**
	  * Needs the views bound in onCreateView; calling it earlier fails on the null layout fields.
	  * A blank or "general" name collapses the profile area (weights 55/1, hidden); any other name
	  * shows it at 49/10.
	  */
	 private void updateCurrentProfile()
	 {
		 pn=ApplicationUtil.getInstance().getSavedObject(getActivity()).getcurrentactiveProfileName();
			
			
			if(pn.trim().equalsIgnoreCase("general") || pn.trim().length() == 0){
			centrallayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 55));
			centrallayout.setGravity(Gravity.CENTER_HORIZONTAL);
			centrallayout.setPadding(20,10,20,0);
			profilelayout.setVisibility(View.GONE);
			profilelayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1)); 
			profilelayout.setGravity(Gravity.CENTER_HORIZONTAL);

			}
		
			else
		{
			
			centrallayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 49)); 
			centrallayout.setGravity(Gravity.CENTER_HORIZONTAL);
			profilelayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 10));
			profilelayout.setGravity(Gravity.CENTER_HORIZONTAL);	

				profilelayout.setVisibility(View.VISIBLE);
			
		}
			
// Only underscores are replaced; the name is then rendered as HTML.
if(pn!=null && pn.trim().contains("_"))
{
pn=pn.replace("_", " ");
}
	        mButton.setText(Html.fromHtml(pn));
	        txtprofile.setText(Html.fromHtml(profiletxt));
			if(appnterface.getStandardProfilesList(2).contains("DND"))
			{
			dndlayout.setVisibility(View.VISIBLE);
			}
			else
			{
			dndlayout.setVisibility(View.GONE);
			}
	 }
	 
	 /**
	  * Same as updateCurrentProfile, exposed publicly for callers outside the fragment.
	  */
	 public void refreshstatus()
	 {
		 updateCurrentProfile();
	 }
	
	
	
}
