/*
 * Shows each string of the given array as a tappable row and, on tap, acts on the phone number
 * held by the hosting ReminderActivity according to the row's position. Rows 0 and 1 send the
 * row's own text as an SMS, then ask whether to also switch the profile through appInterface. Row
 * 2 opens an SMS composer instead. Every completed path closes the activity's popup window, and
 * the cancel and composer paths also finish the activity; the context must be a ReminderActivity
 * because the click handlers cast it.
 */
package com.cytebex.Customadapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cytebex.Utils.appInterface;
import com.cytebex.acm.R;
import com.cytebex.activities.ReminderActivity;

/**
 * Row text comes from the array passed to the constructor, which is also handed to ArrayAdapter,
 * so the adapter's count is that array's length.
 */
public class ApplicationTypeListAdaptor extends ArrayAdapter<String> {
	Activity context ;
	String[] appTypeArr = null ;
	public ApplicationTypeListAdaptor(Activity context , String[] appTypeArr){
		super(context,R.layout.row_design_app_type,appTypeArr);

		this.context = context ;
		this.appTypeArr = appTypeArr ;
	}
	/**
	 * Each call inflates a new row from the layout rather than reusing the supplied view, and
	 * attaches a click listener that captures this position and its text.
	 */
	public View getView(final int position,View view,ViewGroup parent){

		LayoutInflater layoutInflater=context.getLayoutInflater();
		final View rowView=layoutInflater.inflate(R.layout.row_design_app_type, null,true);

		final String positionAppType = appTypeArr[position];
		
		TextView textView = (TextView)rowView.findViewById(R.id.textView2);
		textView.setText(positionAppType);
		
		rowView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ReminderActivity activity = (ReminderActivity )context ;
				// Only positions 0, 1 and 2 have actions; a tap on any later row does nothing.
				switch(position){
					case 0 : SmsManager sms = SmsManager.getDefault();
						// The number is trimmed and its first three characters dropped, e.g. a
						// 13-character number is sent as its last 10 characters; one shorter than
						// three characters makes substring throw. The SMS body is the row's text,
						// sent before the user is asked anything.
						sms.sendTextMessage (activity.getNumber().trim().substring(3), null, positionAppType, null, null);
					{ 
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						alert.setTitle("Confirm");
						alert.setMessage("SMS Sent. Do you also want to change your Profile to Meeting?");
						
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								try{
									
									// If this call throws, the user is told to run the Call
									// Manager app; either way the confirm dialog and the popup are
									// then closed.
									appInterface.changeProfileFromMissedCallServiceAsync("Meeting",context);
								}catch(Exception e){
									
									AlertDialog.Builder alertcrm = new AlertDialog.Builder(context);
									alertcrm.setTitle("Call Manager");
									alertcrm.setMessage("Please run the Call Manager Application to change Profile!!");
									alertcrm.setPositiveButton("OK", new DialogInterface.OnClickListener(){

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss() ;
										}
										
									}) ;
									
									alertcrm.show() ; 		
								}
								dialog.dismiss() ;
								((ReminderActivity)context).getPopupWindow().dismiss();
							}
							
						});
						
						// Cancel keeps the SMS already sent but skips the profile change, closes
						// the popup and finishes the activity.
						alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss() ;
								ReminderActivity activity = (ReminderActivity )context ;
								activity.getPopupWindow().dismiss();
								activity.getInstance().finish();
							}
							
						});
						
						alert.show() ;					
										
					}
					break ;
					case 1 :
						SmsManager not_available = SmsManager.getDefault();
						not_available.sendTextMessage (activity.getNumber().trim().substring(3), null, positionAppType, null, null);
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						alert.setTitle("Confirm");
						alert.setMessage("SMS Sent. Do you also want to change your Profile to Not Available?");
						
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								try{
						
									// Same flow as row 0, with "Not_Available" as the profile
									// name.
									appInterface.changeProfileFromMissedCallServiceAsync("Not_Available",context);
								}catch(Exception e){
									
									AlertDialog.Builder alertcrm = new AlertDialog.Builder(context);
									alertcrm.setTitle("Call Manager");
									alertcrm.setMessage("Please run the Call Manager Application to change Profile!!");
									alertcrm.setPositiveButton("OK", new DialogInterface.OnClickListener(){
		
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss() ;
										}
										
									}) ;
									
									alertcrm.show() ; 		
								}
								// Unlike row 0, failures while closing the dialog or popup are
								// caught and ignored here.
								try{
									dialog.dismiss() ;
									((ReminderActivity)context).getPopupWindow().dismiss();
								}catch(Exception e){
									
								}
								
							}
								
						});
						
						alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss() ;
								ReminderActivity activity = (ReminderActivity )context ;
								activity.getPopupWindow().dismiss();
								activity.getInstance().finish();
							}
							
						});
						
						alert.show() ;					
						
					}
					break ;
					// Row 2 sends nothing itself: it opens the default SMS app addressed to the
					// same shortened number, then closes the popup and finishes the activity.
					case 2 :   Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms",activity.getNumber().trim().substring(3), null));
					context.startActivity(intent);
					activity.getPopupWindow().dismiss();
					activity.getInstance().finish();
					break ;
				}

			}
			
		});
		
		return rowView;
	}

}
