/*
 * Shows a reminder for one phone number, with a contact name and a time taken from the launching
 * intent's extras, and offers block, text-reply, dismiss and call actions, most of which close the
 * activity. Blocking asks for confirmation, then passes the number to appInterface; a result of
 * -100 is reported through updateHandler. updateHandler turns message ids into UI on the main
 * thread: 1 shows msgToShow in an alert that finishes the activity, 2 opens a progress dialog and
 * 3 closes it.
 */
package com.cytebex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytebex.Customadapters.ApplicationTypeListAdaptor;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.R;

import java.util.HashMap;

public class ReminderActivity extends Activity {

	String number = "";
	String name = "";
	String date = "";
	/**
	 * Text for the next updateHandler message, written by sendMessageToActivity and read only when
	 * the handler runs.
	 */
	String msgToShow = "";
	
	Context context;
	ReminderActivity instance;
	HashMap<String, String> namenumber;
	PopupWindow popupWindow;
	
	/**
	 * Opened by handler message 2 and closed by message 3, so a 3 expects a 2 before it.
	 */
	ProgressDialog pd = null;
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_reminder);
		context = this;
		instance = this;
		
		namenumber = new HashMap<String, String>();

		// The intent must carry extras; without a bundle, the getString calls below throw.
		Bundle bundle = getIntent().getExtras();
		
		TextView numberText = (TextView) findViewById(R.id.number);
		TextView title = (TextView) findViewById(R.id.title);
		ImageButton callNow = (ImageButton) findViewById(R.id.callnow);

		this.number = bundle.getString("no");
		name = bundle.getString("name");
		date = bundle.getString("date");

		try
		{
			// A null name makes equals throw, and the catch turns it into an empty string; an
			// empty name stays empty.
			if (name.equals(""))
				name = "";
		}
		catch (Exception e)
		{
			name = "";
		}
		
		// hide the name when it only repeats the number
		if(name.trim().replaceAll(" ", "").equalsIgnoreCase(""+this.number))
			name = "";
		
		title.setText(name);

		numberText.setText("" + this.number + " at " + date);

		
		ImageButton blockList = (ImageButton) findViewById(R.id.blockList);
		ImageButton sendTxt = (ImageButton) findViewById(R.id.sendTxt);
		ImageButton dismiss = (ImageButton) findViewById(R.id.dismiss);


		blockList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try
				{
					
					AlertDialog.Builder b = new AlertDialog.Builder(context);
					b.setTitle("Call Manager");
					
					// The whole "<b>%s</b>" token, tags included, is replaced by the name, or by
					// the number when the name is empty, so the plain-text message shows no
					// markup.
					String msg = "Add <b>%s</b> to Blocklist. Do you want to proceed?";
					
					if(name.equals(""))
					{
						msg = msg.replace("<b>%s</b>", ReminderActivity.this.number);
					}
					else
					{
						msg = msg.replace("<b>%s</b>", name);
					}

					b.setMessage(msg);
					b.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface d, int which) {
									
									// A result of -100 goes through updateHandler as message 1,
									// whose alert finishes the activity; any other result closes
									// only this dialog and leaves the activity open.
									int ret = appInterface.addSelectedNumberToBlockListFromMissedCallService(ReminderActivity.this.number, name,context);

									if (ret == -100)
										sendMessageToActivity(1,"Please run the Call Manager Application.");

									d.dismiss();

								}
							});

					b.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface d, int which) {
									d.dismiss();
									finish();
								}
							});

					b.show();
				}
				catch (Exception e)
				{

					AlertDialog.Builder b = new AlertDialog.Builder(context);
					b.setTitle("Call Manager");
					b.setMessage("Please run the Call Manager Application for adding to Blocklist!!");
					b.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface d, int which) {
									d.dismiss();
									finish();
								}
							});

					b.show();

				}

			}
		});

		sendTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The popup lists three canned replies through ApplicationTypeListAdaptor; being
				// focusable, it takes touches and key events, and Close dismisses it and finishes
				// the activity.
				View popupView = getLayoutInflater().inflate(R.layout.popup_design_app_type, null);
				popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				popupWindow.setTouchable(true);
				popupWindow.setFocusable(true);
				Button close =(Button)popupView.findViewById(R.id.close);
				
				close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						 popupWindow.dismiss();
						 finish();
					}
				});
				
				ListView lv= (ListView)popupView.findViewById(R.id.listView);
				
				String[] profileList = new String[]  
						 		        {"I am in Meeting, Will Call you Later.",
										 "I am not Available.",
										 "Custom Message"}; 
				
				ApplicationTypeListAdaptor myadap = new ApplicationTypeListAdaptor(ReminderActivity.this,profileList);
				lv.setAdapter(myadap);
				
				// The sendTxt view serves only to find the window; Gravity.CENTER with zero
				// offsets centres the popup in it.
				popupWindow.showAtLocation((View) ((Activity) context)
						.findViewById(R.id.sendTxt), Gravity.CENTER, 0, 0);
			}
		});

		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
	}
	
	/**
	 * Returns the reference stored in onCreate, which is this activity.
	 */
	public ReminderActivity getInstance(){
		
		return instance;
	}
	
	public PopupWindow getPopupWindow(){
		
		return popupWindow;
	}
	
	public String getNumber(){
		
		return number;
	}

	

	@Override
	public void onDestroy() {

		super.onDestroy();

	}
	
	
/**
 * Can be called off the main thread, because the handler runs on the thread that created it;
 * msgToShow is read when the message is handled, so two quick calls both show the later text.
 */
public void sendMessageToActivity(int id, String str){
		
		msgToShow = str;
		
		Message m = new Message();
		m.what = id;
		updateHandler.sendMessage(m);
	}
	
	/**
	 * Created without a Looper while the activity is constructed, so it binds to the main thread's
	 * looper; ids other than 1, 2 and 3 are ignored.
	 */
	public Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			int id = msg.what;

			if (id == 1)
			{
				try
				{
					AlertDialog.Builder adb = new AlertDialog.Builder(context);
					adb.setTitle("Call Manager");
					adb.setMessage(msgToShow);
	
					adb.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							});
	
					adb.show();
				}
				catch (Exception ex)
				{
	
					// If the alert cannot be shown, the activity just finishes.
					finish();
				}
			}
			else if (id == 2)
			{
	
				pd = ProgressDialog.show(context, "", msgToShow, true);// create
																		// progress
																		// dialog
																		// box
				pd.setCancelable(false);
			}
			else if (id == 3)
			{
	
				pd.dismiss();
				pd = null;
			}
		}
	};
	/**
	 * Places the call directly with ACTION_CALL, which needs the CALL_PHONE permission, then
	 * finishes; number 5551234 gives the URI tel:5551234.
	 */
	public void callno(View v)
    {
 	   Intent i=new Intent(Intent.ACTION_CALL);
 	      i.setData(Uri.parse("tel:"+number));
 	      
 	      startActivity(i);
 	      finish();
 	      
    }
}
