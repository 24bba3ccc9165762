/*
 * Gates entry to the app on a registered phone number: at launch it opens the home activity
 * directly when a stored number exists and the stored app version matches the installed one.
 * Otherwise it asks the server in the background, then either activates and goes home or shows the
 * phone/code entry form. Sending a number runs InitRequest, which registers it, polls static
 * CommonUtilities flags for an SMS code for about a second, and validates with that code; typing a
 * 4-digit code runs OtpValidateRequest instead. Both tasks return integer codes that their
 * onPostExecute maps to activation (1), a fatal exit dialog (111), a server message (-1) or the
 * resend form (anything else).
 */
package com.cytebex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cytebex.Utils.CommonUtilities;
import com.cytebex.Utils.appInterface;
import com.cytebex.Utils.otpInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.Logger;
import com.cytebex.acm.Myapplication;
import com.cytebex.acm.R;
import com.cytebex.models.AppConfigSettings;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.UserMessages;
import com.cytebex.models.UserMessages.USR_MSG_TYPE;
import com.cytebex.networkservices.ACMServerInterface;
import com.cytebex.networkservices.XMLInterface;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Main activity for the application.
 */
public class MainActivity extends Activity {
	Myapplication mainApp;
	
	RelativeLayout bg,otplayout;
	otpInterface otpService;
	appInterface appInteface;
    /**
     * Number last submitted through the send or resend button, after trimming.
     */
    String phnumtemp;
    /**
     * Launching intent, kept so loadHome can forward its extras.
     */
    Intent in;
    String apismslistener;
    TableRow tableResend,tableRow5,tableRow3;
    
    EditText etphnum,etotp;
    View rootView;
    Button btSend,btValidate,btreSend;
	
    /**
     * Message codes for updateHandler, posted through sendMessageToActivity.
     */
    public static final int _SHOW_PROGRESS_BAR	= 1;
	public static final int _END_PROGRESS_BAR	= 2;
	/**
	 * Shared by updateHandler and doInitializationChecks; InitRequest and OtpValidateRequest
	 * shadow it with their own pd fields.
	 */
	static ProgressDialog pd;
	/**
	 * Context the handler shows its dialog in; sendMessageToActivity sets it just before posting,
	 * so it must be set before a show message is handled.
	 */
	public static Context pdContext;
	public static String progressBarMessage = "Please Wait...";
	
	/**
	 * Showing assigns a new dialog to pd without dismissing an earlier one. Ending resets
	 * progressBarMessage to empty, so the next show falls back to the default user message unless
	 * a caller sets a new one first.
	 */
	public static Handler updateHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)			
			{
				case _SHOW_PROGRESS_BAR:
					
					//Change the Default message to the current activity's message if we can
					if(progressBarMessage.equals(""))
					{
						progressBarMessage = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DEAFULT_MSG.ordinal()];
					}
					
					pd = ProgressDialog.show(pdContext, "", progressBarMessage, true);
					pd.setCancelable(false);
					break;
					
				case _END_PROGRESS_BAR:
					
					// Ending while no dialog is showing does nothing and leaves progressBarMessage
					// unchanged.
					if(pd != null)
					{	
						progressBarMessage = "";
						pd.dismiss();
						pd = null;
					}
					break;					
			}
		}
	};	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otpscreen);
  
        mainApp = (Myapplication) getApplication();
        
        bg = (RelativeLayout) findViewById(R.id.bgSplash);
        otplayout = (RelativeLayout) findViewById(R.id.otplayout);
        tableResend = (TableRow) findViewById(R.id.tableResend);
        tableRow5 = (TableRow) findViewById(R.id.tableRow5);
        tableRow3 = (TableRow) findViewById(R.id.tableRow3);
        
        etphnum = (EditText) findViewById(R.id.etphnum);
      
        etotp = (EditText) findViewById(R.id.etotp);
        btSend = (Button) findViewById(R.id.btSend);
        btValidate = (Button) findViewById(R.id.btValidate);
        btreSend = (Button) findViewById(R.id.btreSend);
        
        in = getIntent();
        otpService = new otpInterface(this);
        appInteface = new appInterface(this);
        MyCallManagerSettings.initialize();
        
        CommonUtilities.prevscreen = 0;
        
     // Terms and conditions
        TextView txttc = (TextView) findViewById(R.id.txttc);
        txttc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 Intent i = new Intent(MainActivity.this, TermsActivity.class);
		         startActivity(i);
			}
		});
        
        // now detect if the user already has access (a local store controlled by this app can store credentials)
        
        init();
    }

    
    @Override
	protected void onResume() {
		super.onResume();
	}
    
    /**
     * Shows the installed version, then picks the fast path to home or the server check.
     */
    private void init() 
    {
    	String appVersion = otpService.getAppVersion();
        
        TextView mTextView = (TextView) findViewById(R.id.versionTxt);
        mTextView.setText(appVersion);
        
        try
        {
        	MyCallManagerSettings.m_myMSISDN = ApplicationUtil.getInstance().getmsisdn(this);
        	
        	String synchedAppVersion = ApplicationUtil.getInstance().getAppVersion(this);

        	if(ACMServerInterface.logging) Logger.addRecordToLog("synchedAppVersion: "+synchedAppVersion);
        	
        	// Both conditions are needed: a stored number with a stored version of "1.2" while
        	// "1.3" is installed still goes to the server check, which re-saves the version on
        	// success.
        	if(!MyCallManagerSettings.m_myMSISDN.equals("") && synchedAppVersion.equals(getAppVersion()))
        	{
        		loadHome();
        	}
        	else
        	{
                doInitializationChecks(0);   
        	}    		
        }
        catch(Exception e)
        {
        	// Any exception from the stored-value reads, including a null number or version
        	// reaching equals, falls back to asking the server.
        	doInitializationChecks(0);
        }
    }
    /**
     * The context parameter is not used; this always reads this activity's private "ACM"
     * preferences file.
     */
    public SharedPreferences getGCMPreferences(Context context) 
    {
        return getSharedPreferences("ACM",Context.MODE_PRIVATE);
    }
    
    /**
     * Stores the context first so the static handler has something to show the dialog in.
     */
    public void sendMessageToActivity(int int1,Context context) 
	{
		pdContext = context;
		Message msg = new Message();
		msg.what = int1;		
		MainActivity.updateHandler.sendMessage(msg);		
	}

	//performs the checks before we enter the home screen of the app - check if we have msisdn on phone.
	//basically used to check if this is a valid user for the app to continue running
	private void doInitializationChecks(final int i) 
	{

		// Blocks the screen with a non-cancelable dialog while the server decides whether this
		// install already has a number.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String> ()
		{

			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				
				progressBarMessage = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_REGISTER_MSISDN.ordinal()];
				pd = ProgressDialog.show(MainActivity.this, "", progressBarMessage, true);
				pd.setCancelable(false);
			}

			@Override
			protected String doInBackground(String... arg0) 
			{
				// A result of "-1" is treated as a failure and shown below as a network error. An
				// empty result means no number is registered, and any other value is passed on to
				// activateApplication.
				String isfirsttime = XMLInterface.getMyMSISDN(getAppVersion(),MainActivity.this);
				
				if(ACMServerInterface.logging) Logger.addRecordToLog("MainACT isfirsttime: "+isfirsttime);
			
				// The version is saved only on a real result, so init's fast path can match it on
				// the next launch.
				if(!isfirsttime.equals("-1") && !isfirsttime.equals(""))
				{
					ApplicationUtil.getInstance().setAppVersion(getAppVersion(), MainActivity.this);
				}
				
				AppConfigSettings.isfirsttime = isfirsttime;
				
				return isfirsttime;
			}

			@Override
			protected void onPostExecute(String result) 
			{
				super.onPostExecute(result);
				
				pd.dismiss();
				
				// Prefills the phone field once from the static t_myMSISDN, then clears it so
				// later runs don't reuse it; a one-character value is ignored.
				if(MyCallManagerSettings.t_myMSISDN.length() > 1)
				{
					etphnum.setText(MyCallManagerSettings.t_myMSISDN);
					MyCallManagerSettings.t_myMSISDN = "";
					
					etphnum.setSelection(etphnum.getText().length());
				}
				
				// A result of -1 shows an exit dialog, an empty result shows the entry form, and
				// any other value activates and goes home.
				if(!result.equals("-1"))
				{
					if(!result.equals(""))
					{
						otpService.activateApplication(result,-1);
						loadHome();
					}
					else
					{
						loadIndex();
					}
				}
				else
				{
					endprog(getString(R.string.network_error));
				}
				
			}

			private void loadIndex() 
			{		
				showotpbbox(false);
			}
		};

		task.execute();

	}

	/**
	 * Passes "locaChange" on as an empty string when the launching intent lacks it. Message and
	 * event counts are stored only when present.
	 */
	private void loadHome()
	{
		 Intent intent = new Intent(this, ACM.class);    
		 
		 if(in.hasExtra("locaChange"))
	     {
	        intent.putExtra("locaChange", in.getStringExtra("locaChange"));
	     }
	     else{
	        intent.putExtra("locaChange", "");
	      }
	     
	     if(in.hasExtra("m_count"))
	        {
	        	ApplicationUtil.getInstance().setmCount((new Integer(in.getIntExtra("m_count", 0))), MainActivity.this);
	        }
	        
	        if(in.hasExtra("e_count"))
	        {
	        	ApplicationUtil.getInstance().seteCount((new Integer(in.getIntExtra("e_count", 0))), MainActivity.this);
	        }
		 
		 startActivity(intent);
		 // Finishing removes this screen, so back from home does not return here.
		 finish();
		    	
	}
	
//Shows the phone number / OTP entry box
	public int showotpbbox(boolean ifotpincorrect) 
	{
		// Resets the form to phone-entry state (only the send row visible) before optionally
		// switching to code-entry mode.
		bg.setBackgroundColor(Color.WHITE);
		otplayout.setVisibility(otplayout.VISIBLE);
		tableResend.setVisibility(View.GONE);
		tableRow5.setVisibility(View.VISIBLE);
		tableRow3.setVisibility(View.GONE);
		etphnum.requestFocus();
		// Keyboard failures are ignored; the form still works without the keyboard opening.
		try{
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(etphnum, 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		catch(Exception e){}
		
		etotp = (EditText) findViewById(R.id.etotp);
		
		// Code-entry mode shows the resend and code rows, hides the send row, and wires their
		// buttons; both listeners are replaced each time this runs.
		if(ifotpincorrect)
		{
			tableResend.setVisibility(View.VISIBLE);
			tableRow5.setVisibility(View.GONE);
			tableRow3.setVisibility(View.VISIBLE);

			btreSend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{
					// Hides the keyboard before validating so any error dialog is not covered.
					clearCache();
					if(varified(etphnum))
					{	
						phnumtemp = etphnum.getText().toString().trim();
						new InitRequest().execute(phnumtemp);
					}
					else 
					{ 
						etphnum.setError("Invalid phone number");	
					}
				}
			});

			btValidate.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View arg0) 
				{

					String myMSISDN = etphnum.getText().toString().trim();
					etotp = (EditText) findViewById(R.id.etotp);
					String phnum = etotp.getText().toString().trim();

					
					if(varified(etphnum))
					{
						// Only the trimmed length is checked, so any 4 characters are sent to the
						// server.
						if (phnum.length()==4)
						{
							new OtpValidateRequest().execute(myMSISDN,phnum);	
						}
						else
						{
							etotp.setError("Invalid OTP");	
						}
					} else {
						etphnum.setError("Invalid phone number");	
					}					
				}
			});
		}
		else
		{
			tableResend.setVisibility(View.GONE);
			tableRow3.setVisibility(View.GONE);
			tableRow5.setVisibility(View.VISIBLE);
		}
		// The send listener is wired in both modes. Failed validation shows only the dialog from
		// varified, with no field error.
		btSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{

				clearCache();

				if(varified(etphnum))
				{
					phnumtemp = etphnum.getText().toString().trim();
					new InitRequest().execute(phnumtemp);
				}	
			}
		});
		// Always returns 1; no caller here uses it.
		return 1;
	}

	/**
	 * Hides the soft keyboard; with no focused view, getCurrentFocus returns null and the
	 * exception is swallowed.
	 */
	public void clearCache()
	{
		try{
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
		catch(Exception e){}
	}
	
	/**
	 * Installed versionName, compared against the stored version and sent to the server; a missing
	 * package becomes an unchecked exception.
	 */
	public String getAppVersion()
	{
		 try
		 {
			 return this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		 }
		 catch(PackageManager.NameNotFoundException e)
		 {
		    throw new RuntimeException("Could not get package name: " + e);
		 }
	}

	/**
	 * Accepts exactly 10 digits not starting with 0. For example, "9876543210" passes, while
	 * "0123456789" and "12345" show the error dialog and fail. "98765-4321" fails silently because
	 * it contains a non-digit.
	 */
	private boolean varified(EditText phone) 
	{
		if (TextUtils.isDigitsOnly(phone.getText().toString().trim()))
		{
			if(phone.getText().toString().trim().length()==10)
			{
				if (phone.getText().toString().trim().charAt(0) == '0') 
				{
					ShowMessagemsisdn("Error! Not a Valid Number");
					return false;
				} 
				else 
				{
					return true;
				}
			} 
			else 
			{
				ShowMessagemsisdn("Error! Not a Valid Number");
				return false;
			}
		} 
		else 
		{
			return false;
		}
	}
	
	 /**
	  * Does not call super; back logs a "cancel" event and hands the opted-later message to
	  * otpService.endprog instead of closing normally.
	  */
	 @Override
	    public void onBackPressed() {
		 	
	    	otpService.trackevent("cancel",1);

	    	String exit_str = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_OTP_USER_OPTED_LATER.ordinal()];
	    	
	    	otpService.endprog(exit_str,this);

	    }
	
	/**
	 * Skips everything when the code is -1. Otherwise it goes home only when activation returns 1;
	 * on 0 the user stays on this screen.
	 */
	private  void myTimerForAppInitialize_otp(String pnum_str, int ret_otp) 
	{
		 System.out.println("Robin:: myTimerForAppInitialize_otp :1111:");
			  
		 if (ret_otp != -1)
			 {
				int ret_terms = otpService.activateApplication(pnum_str,-1); //0-Not success; 1-Success;  
			   	if(ret_terms == 1){
			   		 myTimerForAppInitialize_terms();
			   	}
			 }
		   
	}
	
	 /**
	  * Records terms acceptance before leaving for home.
	  */
	 private void myTimerForAppInitialize_terms()
	 {
		 otpService.termsAccepted(1);		 
		 loadHome();		 
	 }
		 
	
	/**
	 * Used when no SMS code arrived or the server returned an unmapped code; it switches the form
	 * to manual code entry with resend.
	 */
	private void myTimerForResend_otp() 
	{
		tableRow3.setVisibility(View.VISIBLE);
		
		showotpbbox(true);
	}
		
	public void ShowMessagemsisdn(String s) 
	{	
		// This exact text is suppressed and shows no dialog.
		if(s.equals("SUBS_STATUS_RSP"))
			return;
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Message");
		alertDialogBuilder.setMessage(s);
		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface dialog, int id) {
				// Cancel returns the form to phone-entry mode, hiding the code rows.
				showotpbbox(false); 
			}
		});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
	}
	
	/**
	 * Non-cancelable; OK finishes the activity and ends the whole process with System.exit.
	 */
	public void endprog(String s) {	
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Call Manager");
		alertDialogBuilder.setMessage(s);
		alertDialogBuilder.setCancelable(false);
		
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				
				finish();
				System.exit(0);
			}
		});
		alertDialogBuilder.show();
	}

	
	/**
	 * Same look as endprog, but OK only dismisses, leaving the user on the form.
	 */
	public void cancelableDialog(String msg)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Call Manager");
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setCancelable(false);
		
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();	
			}
		});
		alertDialogBuilder.show();
	}
	
	
	
	/**
	 * Registers the entered number and tries to confirm it automatically with an SMS code. The
	 * result is 1 on success, 2 when no code arrived, -1 when validation fails, or whatever
	 * setMyMSISDN returned when that was not 1.
	 */
	class InitRequest extends AsyncTask<String, String, Integer> {

		String msisdn;
		/**
		 * Local dialog; it hides the static pd, which this task never touches.
		 */
		ProgressDialog pd;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBarMessage = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_REGISTER_MSISDN.ordinal()];
			pd = new ProgressDialog(MainActivity.this);
			pd.setMessage(progressBarMessage);
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Integer doInBackground(String... args) {
			
			// Trace: setMyMSISDN returns 1, no SMS arrives, and b becomes 2, so onPostExecute
			// opens the resend form.
			int b = -1;
			msisdn = args[0];
			 b = otpService.setMyMSISDN(args[0],getAppVersion(),MainActivity.this);
			 if(b == 1)
			 {
				 // The received code is the value the listener placed in
				 // CommonUtilities.smsrecieve; 0 means nothing arrived.
				 long smsattest = startlisteningsms();
				 if(smsattest != 0)
				 {
					 b = otpService.validateMyMSISDN(args[0],String.valueOf(smsattest),getAppVersion(),MainActivity.this);
					 if(b == 1)
					 {
						 if(ACMServerInterface.logging) Logger.addRecordToLog("XMLInterface.newEncryptedMISIDN =  "+XMLInterface.newEncryptedMISIDN);
							
						 // On success, the encrypted number and current version are persisted,
						 // which later lets init take the fast path.
						 ApplicationUtil.getInstance().setmsisdn(XMLInterface.newEncryptedMISIDN, MainActivity.this);
						 ApplicationUtil.getInstance().setAppVersion(getAppVersion(), MainActivity.this);
					 }
	         		 else
					 {
	         			 // Any validation result other than 1 is collapsed to -1, so onPostExecute
	         			 // shows the server message.
	         			 b = -1;
	         			 
					 }
				 }
				 else
				 {
					 b = 2;
				 }
			 }
			
			return b;
		}

		/**
		 * Blocks this background thread: a timer sets stoplistening after 600 ms, while smslisten
		 * checks every 500 ms. With no SMS, the checks run at about 0, 500 and 1000 ms, so the
		 * wait ends after roughly one second.
		 */
		private long startlisteningsms() 
		{
			// Both flags are cleared first, so a code or stop left over from an earlier attempt
			// cannot end this wait early.
			CommonUtilities.smsrecieve = 0;
			CommonUtilities.stoplistening = 0;
			
			Timer timer = new Timer();
	        timer.schedule  (new TimerTask()
	        {
	        	
	        	public void run() 
	        	{
	        		
	        		  CommonUtilities.stoplistening  = 1111;
	        	}
		        }, 600);
			
	        try {
						smslisten();
				}
				 catch (Exception e) 
				 {
					
					 
				 }
	        // Cancelling stops the timer if the code arrived before 600 ms.
	        timer.cancel();
			return CommonUtilities.smsrecieve;
		}
		
		// waits until an SMS code arrives or the timer stops listening
		public void smslisten() 
		{
			// Each wait adds one recursive call, so the depth grows with the listening time, about
			// two or three calls at the current timings.
			if(CommonUtilities.smsrecieve == 0 && CommonUtilities.stoplistening == 0)
			{
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				smslisten();
			}
			
		}

		@Override
		protected void onPostExecute(Integer ret_otp) {
			
			super.onPostExecute(ret_otp);
			// Dismiss and cancel are each guarded, so an exception from either, such as when the
			// window is already gone, does not stop the result handling.
			try {
				pd.dismiss();
			}
			catch(Exception e){}
			try {
				pd.cancel();
			}
			catch(Exception e){}
		
			if (ret_otp == 1) {
					
			    myTimerForAppInitialize_otp(msisdn, ret_otp);
			} 
			else if(ret_otp == 111) 
			{
			    endprog("Auth Status has failed");
				
			}
			else if (ret_otp == -1) {
				cancelableDialog(MyCallManagerSettings.otp_msg_response);
			}
			else {
				
				myTimerForResend_otp();
			}
			
		}
	}
	
/**
 * Validates a manually typed code for the entered number and maps the server result like
 * InitRequest does.
 */
class OtpValidateRequest extends AsyncTask<String, String, Integer> {

		String msisdn;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBarMessage = UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_PB_REGISTER_MSISDN.ordinal()];
			pd = new ProgressDialog(MainActivity.this);
			pd.setMessage(progressBarMessage);
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Integer doInBackground(String... args) {

			msisdn = args[0];
			int ret_otp = -1;
			
			try
			{
				// Any exception leaves the result at -1, which shows the server message rather
				// than crashing the task.
				ret_otp = otpService.validateMyMSISDN(args[0],args[1],getAppVersion(),MainActivity.this);	
			}
			catch(Exception e){}
			
			return ret_otp;
		}

		@Override
		protected void onPostExecute(Integer ret_otp) {
			super.onPostExecute(ret_otp);
			pd.dismiss();
		
			// Unlike InitRequest, this persists the encrypted number and version here on the UI
			// thread, after validation succeeds.
			if (ret_otp == 1) {
				
				ApplicationUtil.getInstance().setmsisdn(XMLInterface.newEncryptedMISIDN, MainActivity.this);
				ApplicationUtil.getInstance().setAppVersion(getAppVersion(), MainActivity.this);
				
				myTimerForAppInitialize_otp(msisdn, ret_otp);
			} 
			else if(ret_otp == 111) 
			{
			    endprog("Error! Invalid Auth Key.");
				
			}
			else if (ret_otp == -1) {
				cancelableDialog(MyCallManagerSettings.otp_msg_response);
			}
			else {
				
				myTimerForResend_otp();
			}
			
			
		}
	}
}
