/*
 * Connects the app's screens to device details, storage and the registration flow through static
 * state. The constructor stores the Context in the static mContext, which the static and instance
 * methods use, so an instance must exist before any static call. initialize() sets the storage
 * paths, copies telephony details into MyCallManagerSettings and calls readMSISDNAndIMSIFromFile
 * to compare the stored IMSI with the phone's. Registration runs setMyMSISDN, which validates the
 * number, keeps a four-digit OTP in the "OTP" preference and sends it through XMLInterface, then
 * activateApplication, which checks the entered code and clears the preference. Dialog helpers
 * mostly post AlertDialogs through MainActivity.runOnUiThread, so mContext must be a MainActivity.
 */
package com.cytebex.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.cytebex.CustomViews.Customdialogs;
import com.cytebex.activities.MainActivity;
import com.cytebex.activities.TermsActivity;
import com.cytebex.models.AppConfigSettings;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.ErrorCodes;
import com.cytebex.models.FMessages;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.UserMessages;
import com.cytebex.models.UserMessages.USR_MSG_TYPE;
import com.cytebex.networkservices.CheckUpdate;
import com.cytebex.networkservices.XMLInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;
import java.util.Timer;

public class otpInterface implements Serializable {

	private static final long serialVersionUID = 4654846L;

	/**
	 * Set to true by onD2P, onD2B and onD2W respectively; nothing in this class resets them.
	 */
	public static boolean d2profile = false;
	public static boolean d2black = false;
	public static boolean d2white = false;
    public static TelephonyManager mTelephonyMgr;
	/**
	 * Overwritten by each constructor call, so every static method acts on the Context of the most
	 * recently created instance.
	 */
	public static Context mContext;
	public static boolean bImsiMatching = false;
	/**
	 * Internal files directory set by initialize(); the pn.t and ot.t readers and writers build
	 * ACM/ paths under it, so initialize() must run before them.
	 */
	public static String appfilepath;
	public static String appfilepathAudRec;
	public static String appfileVideoPath;
	/**
	 * Width-to-height ratio read by getSplashImageName; the default 1.77 selects the 16:9 image.
	 */
	public static float m_aspectRatio = 1.77f;
	/**
	 * IMSI read from TelephonyManager in initialize(); it can be null when the SIM reports none,
	 * which getSimIMSIStatus returns as -100.
	 */
	public static String simIMSIAsReadFromPhone = "";
	static Timer m_appStatusRefreshtimer, m_appCallClockTimer;
	public static final int PICK_CONTACT = 3000;
	public static final int ENABLEFBOOK = 36895;
	public static String lastVoiceRecordingFileNameForCustomProfile = "";
	public static MediaRecorder recorder = null;
	public static MediaPlayer mMediaPlayer = null;
	static public int m_videoDownloadStatus = 0;
	public static final int PICK_TUTORIAL = 5001;
	/**
	 * Reassigned from MainActivity.getGCMPreferences by each OTP method before use.
	 */
	public static SharedPreferences prefs;
	

	public static int mPlayCompleted;

	private static final String TAG = "myJS";

	EditText input1;

	boolean floginstatus = false;

	public int m_bAppInitialized = 0;

	/**
	 * Code this instance expects; stays -1 until setMyMSISDN or activateApplication loads or
	 * creates one.
	 */
	private long otp = -1;

	AlertDialog.Builder alert = null;

	public String getprovidername() {
		return "";
	}

	/**
	 * Posts the update check to the UI thread; any failure, including a ClassCastException when
	 * mContext is not a MainActivity, is swallowed.
	 */
	public static void openUpdate() {
		try {
			((MainActivity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new CheckUpdate().check("com.cytebex.MainActivity", mContext);
				}
			});
		} catch (Exception e) {
		}
	}

	public void showTC()

	{
		Intent tcIntent = new Intent();
		tcIntent
				.setComponent(new ComponentName("com.android.browser",
						"com.android.browser.BrowserActivity"));
		tcIntent.setAction("android.intent.action.VIEW");

		String htmlText = "<html><body>terms and condition</body></html>";

		// URLEncoder uses form encoding, turning spaces into '+', which a data: URI would show
		// literally, so each '+' is rewritten as %20.
		tcIntent.setData(Uri.parse("data:text/html,"
				+ URLEncoder.encode(htmlText).replaceAll("\\+", "%20")));
		try {
			mContext.startActivity(tcIntent);
		} catch (ActivityNotFoundException e) {
			// without that browser the app's own terms screen shows the terms
			mContext.startActivity(new Intent(mContext, TermsActivity.class));
		}
	}

	/**
	 * Returns 1 for a number of at least 10 characters made of digits with an optional leading
	 * '+', else 0. Example: "+919876543210" returns 1, while "98765 43210" returns 0 at the space
	 * check.
	 */
	public int isGoodPhoneNumber(String number) {
		if (number.trim().isEmpty())
			return 0;
		// indexOf > 0 only catches inner spaces; a space at index 0 is rejected later by the digit
		// test in the loop.
		if (number.indexOf(' ') > 0)
			return 0;
		if (number.length() < 10)
			return 0;

		int plusCount = 0;
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (c == '+') {
				plusCount++;
				// a plus sign is only allowed as the first character
				if (i > 0)
					return 0;
			} else {
				if (c == ' ' && i > 0)
					return 0;
				if (plusCount > 1)
					return 0;
				if (c != '+' && (c < '0' || c > '9'))
					return 0;
			}
		}
		return 1;
	}

	public String getversionrequired() {
		return "1";
	}

	public int getdeversion() {
		// Returns 1 only when Build.DEVICE equals the single hard-coded device name, else 0.
		if (Build.DEVICE.equals("GT-I9100"))
			return 1;
		else
			return 0;
	}

	public void onD2P(int param) {
		d2profile = true;
	}

	public void onD2B(int param) {
		d2black = true;
	}

	public void onD2W(int param) {
		d2white = true;
	}

	public void openCallLogMenu(final String param1, final String param2) {
		new Customdialogs().callLogMenu((MainActivity) mContext, param1, param2)
				.show();
	}

	public boolean isConnectingToInternet() {
		return isConnectedToInternet();
	}

	public String getSplashImageName() {
		// 3 / 2f is float division giving 1.5, where integer 3 / 2 would give 1. A ratio of 1.33
		// picks splash43.png and the default 1.77 picks splash169.png.
		if (m_aspectRatio <= (3 / 2f))
			return "splash43.png";
		else
			return "splash169.png";
	}

	public boolean isPackageExisted(String targetPackage) {
		List<ApplicationInfo> packages;
		PackageManager pm;

		pm = mContext.getPackageManager();
		// Scans every installed application with flag 0 and compares package names exactly, so the
		// cost grows with the number of installed apps.
		packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(targetPackage))
				return true;
		}
		return false;
	}

	/**
	 * Sets the shared static context and loads the message tables that the validation methods
	 * index by USR_MSG_TYPE ordinal.
	 */
	public otpInterface(Context c) {
		mContext = c;
		UserMessages.InitializeUserMessages();
		FMessages.InitializeFMessages();
	}

	public int isOldVersion = -1;

	public int isOSOldVersion() {
		return isOldVersion;
	}

	/**
	 * Fixed value returned by getOsVersion; the device's real API level comes from
	 * getAndroidSDKLevel.
	 */
	public int osVersionNumber = 17;

	public int getOsVersion() {
		return osVersionNumber;
	}

	public int getAppInitStatus() {

		return m_bAppInitialized;
	}

	/**
	 * The int argument is ignored; the result falls back to "3.0" when the package lookup fails.
	 */
	public String getAppVersion(int param) {

		String mVersionNumber = "3.0";
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			mVersionNumber = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mVersionNumber;

	}

	/**
	 * Same lookup, but the result is prefixed with "Version " and falls back to "1.5".
	 */
	public String getAppVersion() {

		String mVersionNumber = "1.5";

		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			mVersionNumber = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "Version " + mVersionNumber;
	}

	public static void writeMSISDNAndIMSIToFile(String mail) {

		try {

			File f = new File(appfilepath, "ACM");
			if (!f.exists())
				f.mkdirs();

			f = new File(appfilepath, "ACM" + "/pn.t");
			FileWriter dos = new FileWriter(f);
			String strToWrite = MyCallManagerSettings.m_myMSISDN;
			strToWrite = strToWrite + "@@" + simIMSIAsReadFromPhone;
			if (mail.equals(""))
				mail = "NA";

			strToWrite = strToWrite + "@@" + mail;
			dos.write(strToWrite);
			dos.close();

			// The number is also kept in the private "ACM" preferences, separate from the file
			// copy.
			SharedPreferences settings = mContext.getSharedPreferences(
					"ACM", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("MSISDN", MyCallManagerSettings.m_myMSISDN);
			editor.commit();

			MyCallManagerSettings.simIMSI = simIMSIAsReadFromPhone;

		} catch (IOException e) {
		}

	}

	/**
	 * Overwrites ACM/ot.t with the given text; write failures are ignored.
	 */
	public static void writeOTPToFile(String strOtp) {

		try {

			File f = new File(appfilepath, "ACM");
			if (!f.exists())
				f.mkdirs();

			f = new File(appfilepath, "ACM" + "/ot.t");
			FileWriter dos = new FileWriter(f);
			dos.write(strOtp);
			dos.close();

		} catch (IOException e) {
		}

	}

	/**
	 * Returns the stored OTP or -1. getLong throws ClassCastException when the value was saved as
	 * a String, so the fallback parses the string form; if both attempts fail, -1 is returned.
	 */
	public static long getOTP() {
		prefs = ((MainActivity)mContext).getGCMPreferences(mContext);
		long otp=-1;
		try
		{
			otp=prefs.getLong("OTP", -1);
		}
		catch(Exception ex)
		{	try
			{
				otp=Long.parseLong(""+prefs.getString("OTP", "-1"));
			}
			catch(Exception ex2){ex.printStackTrace();}
		}
		return otp;
	}

	/**
	 * Applies the same checks as setMyMSISDN, then returns the result of
	 * XMLInterface.otp_cnf_request for the number, name and mail. It returns 0 after opening the
	 * exit dialog when offline and -100 after a warning dialog for a rejected number.
	 */
	public int validateMyMSISDN(String strMsisdn,String fName,String mail,Activity act) {
		
		if( !isConnectedToInternet())
		{
			endprog(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
			   .ordinal()],act);
			return 0;
		}
		if (strMsisdn.equals(""))
		{
			/*if the phone number being seen on the screen is empty then it is not valid
		        should not cross the checksum stage*/
			ShowMessageToUser( UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_MSISDN_WARN_CANT_BE_EMPTY
			   .ordinal()]);
				return -100;
		}
		
		if (strMsisdn.length() < 10)
		{
			ShowMessageToUser( UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_MSISDN_WARN_NOT_VALID
			   .ordinal()]);
			return -100;
		}
		
		// A number starting with 0 needs at least 11 characters, so "0987654321" (10 characters)
		// is rejected.
		if (strMsisdn.charAt(0) == '0')
		{
			if (strMsisdn.length() < 11)
			{
				ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_MSISDN_WARN_NOT_VALID
				  .ordinal()]);
				return -100;
			}
			
		}else{
			// With "+91" the number needs 13 characters: the prefix plus ten digits. Other '+'
			// prefixes only need to pass the 10-character check, which also keeps charAt(1) and
			// charAt(2) in range.
			if (strMsisdn.charAt(0) == '+') {
				// +91 dial prefix
				if (strMsisdn.charAt(1) == '9' && strMsisdn.charAt(2) == '1') {
					if (strMsisdn.length() < 13) {
						ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_MSISDN_WARN_NOT_VALID
								.ordinal()]);
						return -100;
					}
				}
				
			}
		}
		int requeststate=XMLInterface.otp_cnf_request(strMsisdn,fName,mail);
	
	return requeststate;
	}

	/**
	 * Validates the number like validateMyMSISDN, then sends the OTP message text through
	 * XMLInterface.xml27_OTPrequest and returns its status. It returns 0 when offline and -100 for
	 * a rejected number.
	 */
	public int setMyMSISDN(String strMsisdn,String mail,Activity act) {

		
		int requeststate = 0;
		if( !isConnectedToInternet())
		{
			endprog(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED
			   .ordinal()],act);
			return 0;
		}
		/*if the phone number being seen on the screen is empty then it is not valid
		        should not cross the checksum stage*/
		if (strMsisdn.equals(""))
		{
			ShowMessageToUser( UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_MSISDN_WARN_CANT_BE_EMPTY
			   .ordinal()]);
				return -100;
		}
		
		if (strMsisdn.length() < 10)
		{
			ShowMessageToUser( UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_MSISDN_WARN_NOT_VALID
			   .ordinal()]);
			return -100;
		}
		
		
		
		if (strMsisdn.charAt(0) == '0')
		{
			if (strMsisdn.length() < 11)
			{
				ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_MSISDN_WARN_NOT_VALID
				  .ordinal()]);
				return -100;
			}
			
		}else{
			if (strMsisdn.charAt(0) == '+') {
				// +91 dial prefix
				if (strMsisdn.charAt(1) == '9' && strMsisdn.charAt(2) == '1') {
					if (strMsisdn.length() < 13) {
						ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_MSISDN_WARN_NOT_VALID
								.ordinal()]);
						return -100;
					}
				}
				
			}
		}
		
		
		// Reads any OTP already saved, with the same String fallback as getOTP.
		prefs = ((MainActivity)mContext).getGCMPreferences(mContext);
		long otp2=-1;
		try
		{
			otp2=prefs.getLong("OTP", -1);
		}
		catch(Exception ex)
		{	try
			{
				otp2=Long.parseLong(""+prefs.getString("OTP", "-1"));
			}
			catch(Exception ex2){ex.printStackTrace();}
		}
		// A new code is made only when none is stored, so repeated requests resend the same code
		// until activateApplication removes it. 1000 + nextInt(9000) gives 1000 to 9999, always
		// four digits.
		if(otp2==-1){
			otp = 1000 + new SecureRandom().nextInt(9000);
			long id = System.currentTimeMillis();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("OTP", otp);
			editor.commit();
		}
		else
		otp=otp2;
		requeststate = XMLInterface
				.xml27_OTPrequest(
						strMsisdn,
						"Thank you for installing Call Manager app. Your one time password for Call Manager registration is "
								+ otp
								+ ". Please enter and use the service.",mail);
		
		if (requeststate == 1)
		{
			if (MyCallManagerSettings.otp_status_response
					.equalsIgnoreCase("TRUE")) {
			}
		}
		
		// On this error code the stored msisdn becomes "error". When the user taps OK in
		// ShowMessageToUser's dialog, that marker is cleared and MainActivity restarts.
		if(requeststate == ErrorCodes.EC_APP_EXIT_ERROR)
		{
			ApplicationUtil appUtil=ApplicationUtil.getInstance();
			appUtil.setmsisdn("error", appInterface.mContext);
			ShowMessageToUser(MyCallManagerSettings.otp_msg_response);
		}
			
		return requeststate;
	}

	/**
	 * Returns 1 on success, -1 for an empty (0) or wrong code, and 0 if storing the number throws.
	 * A myOTP of -1 accepts the number without any comparison. The saved OTP is loaded first so a
	 * code from an earlier run still matches; without one, otp keeps the value this instance set,
	 * initially -1.
	 */
	public int activateApplication(String strMsisdn,long myOTP) {
		System.out.println("Robin:: activateApplication :1111:");
		prefs = ((MainActivity)mContext).getGCMPreferences(mContext);
		long otp2=-1;
		try
		{
			otp2=prefs.getLong("OTP", -1);
		}
		catch(Exception ex)
		{	try
			{
				otp2=Long.parseLong(""+prefs.getString("OTP", "-1"));
			}
			catch(Exception ex2){ex.printStackTrace();}
		}
		if(otp2!=-1)
		otp=otp2;
		
		if (myOTP == -1) {
			MyCallManagerSettings.m_myMSISDN = XMLInterface
					.getmynumb(strMsisdn);
			// Removing the OTP makes the next setMyMSISDN generate a fresh code.
			prefs.edit().remove("OTP").commit();
		} else {
			if (myOTP == 0) {
				ShowMessageToUser(UserMessages.m_arrUserMessages[USR_MSG_TYPE.ENM_OTP_WARN_CANT_BE_EMPTY
				   .ordinal()]);
				return -1;

			} else if (myOTP != otp) {
				return -1;

			} else {
				try {
					// Stores the number through ApplicationUtil and in MyCallManagerSettings; an
					// exception here returns 0 before the OTP is removed.
					ApplicationUtil appUtil = ApplicationUtil.getInstance();
					appUtil.setmsisdn(XMLInterface.getmynumb(strMsisdn), mContext);
					MyCallManagerSettings.m_myMSISDN = XMLInterface
							.getmynumb(strMsisdn);
					prefs.edit().remove("OTP").commit();
					return 1;
				} catch (Exception e) {
					return 0;
				} 
			}
		}
		return 1;

	}

	/**
	 * Returns a constant 0; istermsAccepted below returns a constant 1, and termsAccepted ignores
	 * its argument.
	 */
	public int isOTPbyPass() {
		return 0;
	}

	public int istermsAccepted() {
		return 1;
	}

	public void termsAccepted(int param) {
	}

	/**
	 * Only stores the text in MainActivity.progressBarMessage; nothing is displayed here.
	 */
	private void showProgressBar(String str1) {
		MainActivity.progressBarMessage = str1;
	}

	private void endProgressBar() {
	}

	public String getNameForThisNumber(String searchTrailPhoneNumber) {
		return MyCallManagerSettings.myPhoneBookAndCallLogs
				.getNameForThisNumber(searchTrailPhoneNumber);
	}

	/**
	 * The index is a USR_MSG_TYPE ordinal; an out-of-range value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getUserMessageToShow(int enum_number_of_mesg) {
		return UserMessages.m_arrUserMessages[enum_number_of_mesg];
	}

	public int getAndroidSDKLevel() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Replaces every "%s", e.g. ("Call %s?", "123") gives "Call 123?".
	 */
	public String getUserMessageToShowWithReplacement(String str, String replacement) {
		return str.replace("%s", replacement);
	}

	public void setSelectedNameAndNumberFromAddressBook(String sName,
			String sNumber) {
	}

	public void trackevent(String event, long value) {
	}

	/**
	 * Posts the dialog through mContext's runOnUiThread, so it can be called from any thread. The
	 * "SUBS_STATUS_RSP" marker text is dropped without showing a dialog.
	 */
	public  void ShowMessageToUser(String strMessage) {
		class MyRunnable implements Runnable {
			String msg;

			MyRunnable(String strMessage) {
				msg = strMessage;
			}

			@Override
			public void run() {

				if (msg.equals("SUBS_STATUS_RSP"))
					return;

				AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
				builder1.setTitle("Message");
				builder1.setMessage(msg);
				builder1.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								ApplicationUtil appUtil = ApplicationUtil
										.getInstance();
								// The "error" msisdn set by setMyMSISDN triggers a reset: the
								// marker is cleared and MainActivity is relaunched with
								// FLAG_ACTIVITY_CLEAR_TOP before the current one finishes.
								if (appUtil.getmsisdn(mContext).equals("error")) {
									appUtil.setmsisdn("", mContext);
									appInterface.mContext.startActivity(new Intent(
											mContext, MainActivity.class)
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
									((MainActivity) mContext).finish();

								}
							}
						});

				builder1.show();
			}
		}
		((MainActivity) mContext)
				.runOnUiThread(new MyRunnable(strMessage));

	}

	/**
	 * Builds and shows the dialog on the calling thread, unlike ShowMessageToUser, so it must be
	 * called on the UI thread.
	 */
	public static void ShowBMessageToUser(String strMessage) {

		if (strMessage.equals("SUBS_STATUS_RSP"))
			return;

		AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
		builder1.setTitle("Message");
		builder1.setMessage(strMessage);
		builder1.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
					}
				});

		builder1.show();

	}

	/**
	 * Same as ShowMessageToUser but without the marker check or the "error" reset; OK only
	 * dismisses the dialog.
	 */
	public void ShowMessageToUserotp(String strMessage) {
		class MyRunnable implements Runnable {
			String msg;

			MyRunnable(String strMessage) {
				msg = strMessage;
			}

			@Override
			public void run() {

				AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
				builder1.setTitle("Message");
				builder1.setMessage(msg);
				builder1.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								endProgressBar();
								
							}
						});

				builder1.show();
			}
		}
		((MainActivity) mContext)
				.runOnUiThread(new MyRunnable(strMessage));

	}
	
	/**
	 * Runs on the calling thread like ShowBMessageToUser, with a single Cancel button that only
	 * closes the dialog.
	 */
	public void ShowMessagemsisdn(String strMessage) {

		if (strMessage.equals("SUBS_STATUS_RSP"))
			return;

		AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
		builder1.setTitle("Message");
		builder1.setMessage(strMessage);
		builder1.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {

					}
				});

		builder1.show();
	

	}

	/**
	 * Used when the app cannot continue: OK finishes act and System.exit(0) ends the whole
	 * process. act must be a MainActivity for the cast used to post the dialog.
	 */
	public void endprog(String strMessage ,final Activity act) {
		class MyRunnable implements Runnable {
			String msg;

			MyRunnable(String strMessage) {
				msg = strMessage;
			}

			@Override
			public void run() {

				

				AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
				builder1.setTitle("Call Manager");
				builder1.setMessage(msg);
				builder1.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								act.finish();
								System.exit(0);
							}
						});

				builder1.show();
			}
		}
		
		((MainActivity)act).runOnUiThread(new MyRunnable(strMessage));

	}
	
	
	
	/**
	 * The dialog is built on the given Context c but posted through mContext's UI thread, so
	 * mContext must still be a MainActivity.
	 */
	public static void Static_ShowMessageToUser(String strMessage, Context c) {
		class MyRunnable implements Runnable {
			String msg;
			Context c;

			MyRunnable(String strMessage, Context d) {
				msg = strMessage;
				c = d;
			}

			@Override
			public void run() {

				if (msg.equals("SUBS_STATUS_RSP"))
					return;

				AlertDialog.Builder builder1 = new AlertDialog.Builder(c);
				builder1.setTitle("Message");
				builder1.setMessage(msg);
				builder1.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								
								dialog.dismiss();
							
							}
						});

				builder1.show();

			}
		}

		((MainActivity) mContext).runOnUiThread(new MyRunnable(strMessage, c));

	}
	
	public  static boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Deletes Downloads/ACM/log.txt when external storage is mounted, so each initialize() starts
	 * with no old log.
	 */
	public static void deleteLogFile()
	{
		if(isExternalStorageWritable())
		{	
		
			String externalStorageDirectory = Environment
				.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			File f=new File(externalStorageDirectory + "/" + "ACM/log.txt");
			
			if(f.exists())
				f.delete();
		}
	}
	public static void deleteFile(String filePath)
	{
		File f=new File(filePath);
		if(f.exists())
			f.delete();
	}
	/**
	 * Returns -1 when the phone gives no IMSI or a telephony call throws, else the result of
	 * readMSISDNAndIMSIFromFile. Media paths fall back to the internal files directory when
	 * external storage is not mounted.
	 */
	public static int initialize() {
		appfilepath = mContext.getFilesDir().getAbsolutePath();
		
		if (isExternalStorageWritable()) 
		{
			appfilepathAudRec = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			
			appfileVideoPath = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_MOVIES).getAbsolutePath();
		} 
		else
		{	
			appfilepathAudRec = mContext.getFilesDir().getAbsolutePath();
			appfileVideoPath = appfilepathAudRec;
		}
		deleteLogFile();
		int iFileOpStatus = -1;
		try {

			TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			MyCallManagerSettings.deviceIMEI = mTelephonyMgr.getDeviceId();
			mTelephonyMgr.getLine1Number();
			MyCallManagerSettings.softwareVersion = mTelephonyMgr
					.getDeviceSoftwareVersion();
			MyCallManagerSettings.networkOperatorName = mTelephonyMgr
					.getNetworkOperatorName();
			MyCallManagerSettings.simCountryCode = mTelephonyMgr
					.getSimCountryIso();
			MyCallManagerSettings.simOperatorName = mTelephonyMgr
					.getSimOperatorName();
			MyCallManagerSettings.simSerialNo = mTelephonyMgr
					.getSimSerialNumber();
			simIMSIAsReadFromPhone = mTelephonyMgr.getSubscriberId();
			MyCallManagerSettings.isRoaming = mTelephonyMgr.isNetworkRoaming();
			MyCallManagerSettings.networkType = getNetworkTypeString(mTelephonyMgr
					.getNetworkType());
			MyCallManagerSettings.phoneType = getPhoneTypeString(mTelephonyMgr
					.getPhoneType());

			// The stored number and IMSI are checked only when the phone reports an IMSI.
			if (simIMSIAsReadFromPhone != null)
				iFileOpStatus = readMSISDNAndIMSIFromFile();

		} catch (Exception e) {
		}
		// Runs even when the telephony block failed, so the log setting is refreshed on every
		// initialize().
		AppConfigSettings.ENABLE_LOGS = isLogEnabled();

		return iFileOpStatus;

	}
	/**
	 * Reads the first line of Downloads/ACM/logsettings.txt: "1" enables logging, and any other
	 * number or an empty file disables it. A missing file or non-numeric text keeps the current
	 * ENABLE_LOGS value, and unmounted storage returns false.
	 */
	public static boolean isLogEnabled()
	{
		boolean bRetValue=false;
		if( isExternalStorageWritable())
		{
			String externalStorageDirectory = Environment
					.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
				
			File file = new File(externalStorageDirectory + "/" + "ACM");
			if (!file.exists())
				file.mkdirs();
			
			try
			{
				file = new File(externalStorageDirectory + "/" + "ACM" + "/logsettings.txt");
				FileInputStream fis = new FileInputStream(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				String str = br.readLine();
				if(str != null)
				{
					int iLogEnabled=Integer.parseInt(str.trim());
					if(iLogEnabled == 1)
						bRetValue=true;
					
				}
				fis.close();
			    br.close();
			}
			catch(Exception exp)
			{
				bRetValue = AppConfigSettings.ENABLE_LOGS;
			}
		}
		
		return bRetValue;
		
	}
	
	/**
	 * Returns 0 when ACM/pn.t is missing, -2 when its IMSI differs from the phone's (MSISDN and
	 * IMSI are then cleared), else 1. Example: a stored IMSI "A" with phone IMSI "A" gives 1 and
	 * sets bImsiMatching; phone IMSI "B" gives -2.
	 */
	public static int readMSISDNAndIMSIFromFile() {
		int iFileOpStatus = 0;
		File file = new File(appfilepath, "ACM" + "/pn.t");
		if (file.exists()) {
			iFileOpStatus = 1;
			try {
				FileInputStream fis = new FileInputStream(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						fis));
				String str = br.readLine();
				// A line without exactly three fields leaves the settings untouched but still
				// returns 1.
				String[] splitStr = str.split("@@");

				// stored as MSISDN@@IMSI@@mail
				if (splitStr.length == 3)
				{
					MyCallManagerSettings.m_myMSISDN = XMLInterface
							.getmynumb(splitStr[0]);
					MyCallManagerSettings.simIMSI = splitStr[1];
					MyCallManagerSettings.m_emailUser = splitStr[2];

					if (simIMSIAsReadFromPhone == null || 
							(simIMSIAsReadFromPhone != null 	&& !simIMSIAsReadFromPhone.equals(splitStr[1]))) {
						MyCallManagerSettings.m_myMSISDN = "";
						MyCallManagerSettings.simIMSI = "";

						iFileOpStatus = -2;
					} else {
						if (simIMSIAsReadFromPhone.equals(splitStr[1]))
							bImsiMatching = true;

						iFileOpStatus = 1;
					}
				} else
					iFileOpStatus = 1;

				br.close();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return iFileOpStatus;
	}

	/**
	 * Returns -100 when the phone gave no IMSI, -200 when no stored IMSI is set (for example after
	 * a mismatch cleared it), else 1.
	 */
	public static int getSimIMSIStatus() {
		int iStatus = 1;
		if (simIMSIAsReadFromPhone == null)
			iStatus = -100;
		else {
			if (MyCallManagerSettings.simIMSI.equals(""))
				iStatus = -200;
		}

		return iStatus;
	}

	/**
	 * Only EDGE, GPRS and UMTS have names; every other network type maps to "UNKNOWN".
	 */
	private static String getNetworkTypeString(final int type) {
		String typeString = "UNKNOWN";
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_EDGE:
			typeString = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			typeString = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			typeString = "UMTS";
			break;
		default:
			break;
		}
		return typeString;
	}

	/**
	 * Only GSM is named; other phone types give "UNKNOWN".
	 */
	private static String getPhoneTypeString(final int type) {
		String typeString = "UNKNOWN";
		switch (type) {
		case TelephonyManager.PHONE_TYPE_GSM:
			typeString = "GSM";
			break;
		default:
			break;
		}
		return typeString;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when none does or the
	 * connectivity service is unavailable.
	 */
	public static boolean isConnectedToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) 
					{
						return true;
					}

		}
		return false;
	}
}
