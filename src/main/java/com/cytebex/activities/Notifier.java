/*
 * Shows one prompt that cannot be cancelled after a call-related event and, if the user accepts,
 * opens MainActivity on the matching screen. onCreate and onNewIntent both read the event, number
 * and name extras, work out a display name and fill the HTML message templates. They then call
 * showmyalert, which picks one template and one button label by event. The action button records
 * the number and a mode code in static AppConfigSettings fields, starts MainActivity in a cleared
 * task with a locaChange extra and finishes; Cancel just finishes. The dialog field is shared by
 * all these paths and is set to null whenever the dialog is dismissed.
 */
package com.cytebex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytebex.CustomViews.Feedback;
import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.Utils;
import com.cytebex.acm.Logger;
import com.cytebex.acm.R;
import com.cytebex.models.AppConfigSettings;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.networkservices.ACMServerInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Notifier extends Activity {
	
	/**
	 * The dialog currently on screen; showmyalert replaces it, and each dismissal below sets it
	 * back to null, so a non-null value means a prompt is still showing.
	 */
	Dialog dialog;
	/**
	 * Parsed HTML for the current prompt; because it is a field, an event that matches no branch
	 * in showmyalert keeps the text of the previous prompt, or null on the first one.
	 */
	Spanned mesg;
	Button okk;
	Button canc;
	
	
	String msg = "";
	String event;
	String num;
	String name;
	String callerName = "";
	/**
	 * HTML templates rebuilt on each launch or new intent and chosen in showmyalert: whiter3,
	 * whiterb and whiterp for outgoing3, outgoingb and outgoingp, blocker for reject, traveler for
	 * travel, missedcalls for missedcals and timelyprof for alertimely.
	 */
	String whiterp;
	String whiterb;
	String blocker;
	String whiter3;
	String traveler;
	String timelyprof;

	
	HashMap<String, String> namenumber;
	
	String msgToShow = "";
	String activeProfileName;
	String activeProfileDetails;
	String missedcalls;
	String chosenStandardProfileId;
	String chosenStandardProfileName;
	
	Context context;
	Feedback feedback;
	
	int popup_whattoshow;
	
	String[] profileArray = new String[20];
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Utils.permitOnUIThread();
		
		super.onCreate(savedInstanceState);	
		
		namenumber = new HashMap<String, String>();
		
		// Extras are read again on every entry; event drives both the message choice and the
		// button action, and num is inserted into the HTML exactly as it arrives.
		msg = this.getIntent().getStringExtra("msg");
		event = this.getIntent().getStringExtra("event");
		num = this.getIntent().getStringExtra("num");
		this.name = this.getIntent().getStringExtra("name");
		// Any failure while reading the profile leaves activeProfileDetails and activeProfileName
		// as they were; the name is the first @@ segment, so a summary starting "Work@@" gives
		// "Work".
		try{
			activeProfileDetails = getProfileNameAndOtherDetails();
			activeProfileName = activeProfileDetails.split("@@")[0];
			
		}catch(Exception e){
		}
		try{
		// A null name extra leaves callerName at its initial empty value; the next block then
		// throws on this.name and its catch skips the lookup, so no lookup from the number happens
		// in that case.
		if (this.name != null) { 
			callerName = this.name;
		}
		}catch(Exception e){
		}
		try{
		// Only an empty name extra triggers the lookup from the trimmed number; a null num makes
		// num.trim() throw, and the catch leaves callerName empty.
		if (this.name.equalsIgnoreCase("")) {
			
			callerName = CommonFunctions.getname2num((CommonFunctions.simplyfynum(num.trim())));
		}
		}catch(Exception e){
		}
		try{
		// If the lookup returned null, equals throws and the catch sets callerName to an empty
		// string, so callerName.trim() below does not throw.
		if (callerName.equals("")) {
			
			callerName = "";
		}
		}catch(Exception e){
			callerName = "";
		}
		
		
		// Read once here for the branch without a name; the other branch calls getproftimely
		// again.
		String proftimely = ApplicationUtil.getInstance().getproftimely();
		
		
		// With a name, the number is shown as "name : number", so callerName "Home" and num
		// "5551234" render as "Home : 5551234"; without a name, only the number appears.
		if (callerName.trim().equalsIgnoreCase("") ) {
			
			traveler="Hi, Seems you are travelling! Now you <b>set or schedule a Travelling or Holiday profile</b> in ease. Click Set Profile.";
			blocker="Hi, seems you disconnected a call from <font color= '#3366BB'><b> "+num+"</b></font>. <br><b>Wish to block the caller?</b><br> Click Block Callers and avoid calls from the caller.";
			whiterb="Hi, You have called a blocked number.<br>You can now White list <font color= '#3366BB'><b>"+num+"</b></font> to receive calls anytime.<br>Click Always Allow Calls now";
			whiter3="You have called number  "+num+" multiple times.<br>Do you want to add this number to Always Allow Calls?";
			whiterp="Hi, you can now <b>Always Allow Calls</b> <font color= '#3366BB'><b>"+num+"</b></font> to receive calls anytime. <br>Click Always Allow Calls";
			missedcalls="Hi, you have missed calls. <br>Click <b>view list</b> to see the missed calls and contact them.";
			timelyprof="Hi, do you wish to set <b>"+proftimely+"</b> .<br>Click profile button to activate immediately or schedule your profile.";
			
					}
		else
		{
			traveler="Hi, Seems you are travelling! Now you <b>set or schedule a Travelling or Holiday profile</b> in ease. Click Set Profile.";
			blocker="Hi, seems you disconnected a call from <font color= '#3366BB'><b>"+callerName+" : "+num+"</b></font>. <br><b>Wish to block the caller?</b><br> Click Block Callers and avoid calls from the caller.";
			whiterb="Hi, You have called a blocked number.<br>You can now White list <font color= '#3366BB'><b>"+callerName+" : "+num+"</b></font> to receive calls anytime.<br>Click Always Allow Calls now";
			whiter3="You have called number  "+callerName+" : "+num+" multiple times.<br>Do you want to add this number to Always Allow Calls?";
			whiterp="Hi, you can now <b>Always Allow Calls</b> <font color= '#3366BB'><b>"+callerName+" : "+num+"</b></font> to receive calls anytime. <br>Click Always Allow Calls";
			missedcalls="Hi, you have missed calls. <br>Click <b>view list</b> to see the missed calls and contact them.";
			timelyprof="Hi, do you wish to set <b>"+ApplicationUtil.getInstance().getproftimely()+"</b> .<br>Click profile button to activate immediately or schedule your profile.";
			
		}

		// The prompt is built before context is assigned; this works because context is read only
		// inside the button listeners, after the user taps.
		showmyalert(Notifier.this, "Call Manager", "", true, true, false);
		context = Notifier.this;

	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// setIntent makes getIntent below return the new intent instead of the one that first
		// started the activity.
		setIntent(intent);
		
		namenumber = new HashMap<String, String>();
		
		msg = this.getIntent().getStringExtra("msg");
		event = this.getIntent().getStringExtra("event");
		num = this.getIntent().getStringExtra("num");
		this.name = this.getIntent().getStringExtra("name");
		
		try{
			activeProfileDetails = getProfileNameAndOtherDetails();
			activeProfileName = activeProfileDetails.split("@@")[0];
			
		}catch(Exception e){
		}
		// callerName is reset here, so a null "name" extra does not keep the caller name from the
		// previous intent.
		callerName = "";
		try{
		if (this.name != null) { 
			callerName = this.name;
		}
		}catch(Exception e){
		}
		try{
		if (this.name.equalsIgnoreCase("")) {
			
			callerName = CommonFunctions.getname2num((CommonFunctions.simplyfynum(num.trim())));
		}
		}catch(Exception e){
		}
		try{
		if (callerName.equals("")) {
			
			callerName = "";
		}
		}catch(Exception e){
			callerName = "";
		}
		
		
		String proftimely = ApplicationUtil.getInstance().getproftimely();
		
		if (callerName.trim().equalsIgnoreCase("") ) {
			
			traveler="Hi, Seems you are travelling! Now you <b>set or schedule a Travelling or Holiday profile</b> in ease. Click Set Profile.";
			blocker="Hi, seems you disconnected a call from <font color= '#3366BB'><b> "+num+"</b></font>. <br><b>Wish to block the caller?</b><br> Click Block Callers and avoid calls from the caller.";
			whiterb="Hi, You have called a blocked number.<br>You can now White list <font color= '#3366BB'><b>"+num+"</b></font> to receive calls anytime.<br>Click Always Allow Calls now";
			whiter3="You have called number  "+num+" multiple times.<br>Do you want to add this number to Always Allow Calls?";
			whiterp="Hi, you can now <b>Always Allow Calls</b> <font color= '#3366BB'><b>"+num+"</b></font> to receive calls anytime. <br>Click Always Allow Calls";
			missedcalls="Hi, you have missed calls. <br>Click <b>view list</b> to see the missed calls and contact them.";
			timelyprof="Hi, do you wish to set <b>"+proftimely+"</b> .<br>Click profile button to activate immediately or schedule your profile.";
			
					}
		else
		{
			traveler="Hi, Seems you are travelling! Now you <b>set or schedule a Travelling or Holiday profile</b> in ease. Click Set Profile.";
			blocker="Hi, seems you disconnected a call from <font color= '#3366BB'><b>"+callerName+" : "+num+"</b></font>. <br><b>Wish to block the caller?</b><br> Click Block Callers and avoid calls from the caller.";
			whiterb="Hi, You have called a blocked number.<br>You can now White list <font color= '#3366BB'><b>"+callerName+" : "+num+"</b></font> to receive calls anytime.<br>Click Always Allow Calls now";
			whiter3="You have called number  "+callerName+" : "+num+" multiple times.<br>Do you want to add this number to Always Allow Calls?";
			whiterp="Hi, you can now <b>Always Allow Calls</b> <font color= '#3366BB'><b>"+callerName+" : "+num+"</b></font> to receive calls anytime. <br>Click Always Allow Calls";
			missedcalls="Hi, you have missed calls. <br>Click <b>view list</b> to see the missed calls and contact them.";
			timelyprof="Hi, do you wish to set <b>"+ApplicationUtil.getInstance().getproftimely()+"</b> .<br>Click profile button to activate immediately or schedule your profile.";
			
		}

		// The previous prompt is closed first; otherwise it would stay on screen while the dialog
		// field pointed only at the new one.
		if (dialog != null) {

			dialog.dismiss();
			dialog = null;
		}

		showmyalert(this, "Call Manager", "", true, true, false);
		context = this;

	}
	
	/**
	 * Builds and shows the prompt, always returning 1; activity must be a Notifier because of the
	 * cast below, and since the dialog is not cancelable, back does not close it and only its two
	 * buttons do.
	 */
	public int showmyalert(final Context activity, String title, String messagem, boolean flagA, boolean flagB, boolean flagC) {
		
		  dialog = new Dialog(activity, R.style.ActivatorDialog); dialog.setCancelable(false);
		

		LayoutInflater inflater = ((Notifier) activity).getLayoutInflater();

		LinearLayout llayout = new LinearLayout(activity);
		// The throwaway LinearLayout is passed with attachToRoot false, so the inflated root gets
		// layout params without being attached to it.
		View layout = inflater.inflate(R.layout.alert_bg, llayout, false);

		final TextView mm = (TextView) layout.findViewById(R.id.content);
		// "yes" is the cancel button, "no" carries the action
		final Button canc = (Button) layout.findViewById(R.id.yes);
		final Button okk = (Button) layout.findViewById(R.id.no);

		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
			
			}
		});
        String okmesg;

		// View to PopUp the Message //
		if (event.equalsIgnoreCase("outgoing3")) {
			mesg = Html.fromHtml(whiter3);
			okmesg="Always Allow Calls";
		} else if (event.equalsIgnoreCase("outgoingb")) {
			mesg = Html.fromHtml(whiterb);
			okmesg="Always Allow Calls";
		} else if (event.equalsIgnoreCase("outgoingp")) {
			mesg = Html.fromHtml(whiterp);
			okmesg="Always Allow Calls";
		} else if (event.equalsIgnoreCase("reject")) {
			mesg = Html.fromHtml(blocker);
			okmesg="Block Callers";
		}else if (event.equalsIgnoreCase("travel")) {
			mesg = Html.fromHtml(traveler);
			okmesg="Set Profile";
		}else if (event.equalsIgnoreCase("missedcals")) {
			mesg = Html.fromHtml(missedcalls);
			okmesg="View List";
		}else if (event.equalsIgnoreCase("alertimely")) {
			mesg = Html.fromHtml(timelyprof);
			okmesg="Pre-schedule profile";
		} else {
			okmesg="Ok";
		}

		mm.setText(mesg);
		
		canc.setText("Cancel");
		okk.setText(okmesg);
		

		// Dismisses first, then sets static AppConfigSettings values for MainActivity and launches
		// it; callfrmp is 1 for travel and alertimely, 2 for the three outgoing events and 3 for
		// reject and missedcals.
		okk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				dialog = null;

				if (event.equalsIgnoreCase("travel")) {
	 				
	 				AppConfigSettings.callfrmp = 1;
	 				Intent i = new Intent(context, MainActivity.class);
	 			    i.putExtra("locaChange", "travel");
	 	            // NEW_TASK together with CLEAR_TASK clears the existing task so MainActivity
	 	            // starts as its root, and this activity finishes right after.
	 	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	 				startActivity(i);
	 				finish();

				}
				
				else  if (event.equalsIgnoreCase("outgoing3")
						|| event.equalsIgnoreCase("outgoingp")
						|| event.equalsIgnoreCase("outgoingb")) {
					
					// The number is passed both in the static field and as the phone extra;
					// locaChange "whitelist" selects the screen.
					AppConfigSettings.phnumber = num;
					AppConfigSettings.callfrmp = 2;			
					
	 				Intent i = new Intent(context, MainActivity.class);
	 				 i.putExtra("phone", num);
	 			    i.putExtra("locaChange", "whitelist");
	 	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	 				startActivity(i);
	 				finish();
				}
				else  if (event.equalsIgnoreCase("reject")) {
					
					AppConfigSettings.phnumber = num;
					AppConfigSettings.callfrmp = 3;			
					
	 				Intent i = new Intent(context, MainActivity.class);
	 			    
	 				 i.putExtra("phone", num);
	 			    i.putExtra("locaChange", "blacklist");
	 			    
	 			    // The log record is written only while the ACMServerInterface.rough flag is
	 			    // set.
	 			    if(ACMServerInterface.rough)
	 	            	Logger.addRecordToLog("block call pop up");
	 	            
	 	          
	 	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	 				startActivity(i);
	 				finish();

				}
				     
				else if (event.equalsIgnoreCase("missedcals")) {
					
					// Missed calls reuse mode 3 from reject but send no phone extra; the
					// locaChange value tells the two apart.
					AppConfigSettings.phnumber = num;
					AppConfigSettings.callfrmp = 3;			
					
	 				Intent i = new Intent(context, MainActivity.class);
	 			    i.putExtra("locaChange", "missedCalls");
	 	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	 				startActivity(i);
	 				finish();

				}
				
				  else if (event.equalsIgnoreCase("alertimely")) {
						
						// The scheduled-profile prompt stores no number, only mode 1 and the
						// "scheduler" target.
						AppConfigSettings.callfrmp = 1;
						
						Intent i = new Intent(context, MainActivity.class);
						
					    i.putExtra("locaChange", "scheduler");
						 
						 
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						finish();

					}
				
				
			}
		});

		// Cancel closes the prompt and the activity without changing AppConfigSettings.
		canc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				dialog = null;

				finish();
			}
		});

		dialog.show();
		
		return 1;
	}
	
	/**
	 * Returns "profileName@@minutesLeft@@activeSince@@profileType".
	 */
	public String getProfileNameAndOtherDetails()
    {
    	
    	// These defaults give "name@@0@@NA@@type" when the active profile is not time based.
    	int timeLeft = 0;
    	String activeSince = "NA";
    	if(MyCallManagerSettings.profileManager.isCurrentlyActiveProfileTimeBased()==1)
    	{
    		
    		MyCallManagerSettings.profileManager.getTimeLeftForActiveProfile();
    		
    		Date now = new Date(System.currentTimeMillis());
    		
    		Date x = MyCallManagerSettings.profileManager.currentlyActiveProfileTimeForLeftDuration;
	    	// diff is the milliseconds since the profile's start time and min its whole minutes;
	    	// for a 30-minute profile started 630000 ms ago, min is 10 and 630 s is below 1800 s,
	    	// so timeLeft is 30 - 10 = 20.
	    	int diff = (int) (now.getTime() - x.getTime());
	    		
	    	int min = diff/(60*1000);
	    	// Once the full duration has elapsed, timeLeft is reported as zero.
	    	if((diff/1000) >= (MyCallManagerSettings.profileManager.currentlyActiveProfileDuration*60))
	    	{
	    		timeLeft = 0;
	    	}
	    	else
	    	{
	    		timeLeft = MyCallManagerSettings.profileManager.currentlyActiveProfileDuration - min;
	    	}
    		// activeSince is formatted as year/month/day hour:minute in the device's default time
    		// zone.
    		if(MyCallManagerSettings.profileManager.currentlyActiveProfileTimeForLeftDuration != null)
    			activeSince = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(MyCallManagerSettings.profileManager.currentlyActiveProfileTimeForLeftDuration);
    	}
    	
    	// The name comes from ApplicationUtil and the type from profileManager, so the parts are
    	// read from two sources at call time.
    	return ApplicationUtil.getInstance().getCurrentProfileName(this)+"@@"+timeLeft+"@@"+activeSince+"@@"+MyCallManagerSettings.profileManager.currentlyActiveProfileType;
    }

	
    @Override
    protected void onResume() {
        super.onResume();
    }

}
