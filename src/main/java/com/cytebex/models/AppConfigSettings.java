/*
 * Holds app-wide settings as static fields: fixed file and folder names, feature switches,
 * timeouts, list-size limits, and mutable static state that any class in the process can read and
 * overwrite. The final primitive and String fields are compile-time constants that the Java
 * compiler copies into each class that uses them, so changing one means rebuilding those classes.
 * The non-final fields can be changed at run time instead, and every caller sees the new value at
 * once.
 */
package com.cytebex.models;

import java.util.ArrayList;

public class AppConfigSettings {
	/**
	 * Both names hold the same text, so code using either one shows the same label.
	 */
	public static final String MY_APP_NAME =  "Call Manager";
	public static final String MY_APP_SHORT_NAME =  "Call Manager";


	public static final int APP_RUN_POLLING_TIMERS = 0;
	public static final int APP_AUDIO_RECORDING_DELETE_AFTER = 300;
	public static final boolean APP_DELETE_AUDIO_RECORDING = false;

	/**
	 * Unlike the recording settings around it, this is not final, so it can be adjusted at run
	 * time.
	 */
	public static  int APP_AUDIO_RECORDING_MAX_DURATION = 20;

	public static final String APP_CUSTOM_PROFILE_AUDIO_REC_FILE_NAME = "custom_audio.txt";
	public static final String APP_VIDEO_FILE_NAME = "ACM_MOB.mp4";

	/**
	 * Bare file names with no directory part.
	 */
	public static final String APP_FILE_GET_PROFILES_RESP = "get_profiles_resp.txt";
	public static final String APP_FILE_TERM_CONDITIONS = "tc.t";
	public static final String APP_FILE_OTP = "ot.t";
	public static final String APP_FILE_MSISDN_NAME = "pn.t";
	public static final String APP_FILE_MISSED_CALL_NAME = "mca.t";
	public static final String APP_FILE_TIPS_STATUS = "tips.t";
	
	public static final String APP_FILE_MESSAGES_FROM_SERVER = "Msgconfig.txt";
	public static final String APP_FILE_ADPCONFIG_FROM_SERVER = "Adpconfig.txt";
	public static final String APP_FILE_HELP_FROM_SERVER = "HELP.txt";
	public static final String APP_FILE_FAQ_FROM_SERVER = "FAQ.txt";
	public static final String APP_FILE_TIPS_FROM_SERVER = "tips_config.txt";
	public static final String APP_FILE_TNC_FROM_SERVER = "TNC.txt";
	public static final String APP_FILE_REFRESH_STATUS_FROM_SERVER = "Refresh_Status.txt";
	public static final String APP_FILE_FBOOK_FROM_SERVER = "fmsg.txt";
	
	
    /**
     * Folder names, also without separators.
     */
    public static final String APP_PARENT_FOLDER_NAME = "ACM";
	public static final String APP_FOLDER_CONFIG_FILES = "Config";
	public static final String APP_FOLDER_LOGS_NAME = "Logs";
	public static final String APP_FOLDER_AUDIO_RECORDING_NAME = "REC";
	public static final String APP_FOLDER_PROFILE_ICON_NAME = "ProfileIcons";
	
	public static final boolean APP_OTP_BYPASS = false;
	public static final boolean APP_SYNCHRONOUS_SERVER_RESPONSE = true;
	public static final boolean GET_PROFILES_IN_BACKGROUND = false;
	/**
	 * Non-final, so these two can be switched at run time, unlike the fixed switches around them.
	 */
	public static  boolean APP_ENABLE_SERVER_SYNC = false;
	public static  int APP_CHECK_SERVER_FOR_CHANGES_AFTER = 120;

	public static final boolean SIMULATE_SERVER = false;
	
	public static final boolean USE_DEFAULT_ANDROID_INTENET_FOR_PHONE_BOOK = true;
	
	public static final String SHARED_PREF_PROPERTY_MSISDN = "MSISDN";
	/**
	 * Starts empty rather than null, so string calls on it before any assignment do not throw.
	 */
	public static String lastresponse = "";
	
	public static  boolean ENABLE_LOGS = false;

    public static  int  APP_TIME_OUT_OTP = 60;
	public static int APP_TIME_OUT = 120;
	public static int APP_TIME_OUT_FOR_CHARGEABLE_THINGS = 30;
	public static int APP_CREATE_PROFILE_TAT = 6;
	public static int noOfStandardProfilesToBeShown = 10;
	public static int noOfLastSMSSendersToBeShown = 20;
	public static int noOfLastInComingCallsToBeShown = 20;
	public static int noOfLastMissedCallsToBeShown = 10;
	public static int noOfLastOutGoingCallsToBeShown = 10;
	public static boolean fromtravellsms = false;
	
	
	public static double APP_VERSION = 1.0;
	
	public static final boolean APP_DEBUG_MESSAGES = false;
	
	/**
	 * Shared mutable lists created once at class load; all readers see the same instance unless a
	 * caller assigns a new list to the field.
	 */
	public static ArrayList<String> last3called = new ArrayList<>();

	public static  int lastaddpos = 0;
	
    /**
     * One comma-separated string where some entries have spaces around the comma, so splitting on
     * the comma alone leaves those spaces in the pieces.
     */
    public static String travelKeys = "irctc, flight , train, airport, travel, 45 minutes prior departure, passenger, roaming, Roam";
	public static int MIN_LENGTH = 6;
	public static int MAX_LENGTH = 15;
	public static ArrayList<String> points = new ArrayList<>();
	public static ArrayList<String> pointsMsg = new ArrayList<>();
	public static ArrayList<Integer> pointsStatus = new ArrayList<>();
	public static int callfrmp = 0;
	public static String isfirsttime = "";
	public static  String phnumber = "";
	public static  String FEEDBACK_EMAIL_TO = "feedback@team.example, support@team.example"; 
	/**
	 * Comma-separated with no spaces, unlike the travel list above.
	 */
	public static String ALLOWED_PAYPOINTS = "ACM1,ACM5,ACM30,TRY_BUY_7";
	
}
