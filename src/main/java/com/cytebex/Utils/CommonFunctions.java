package com.cytebex.Utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.cytebex.models.ProfileManager;

import java.util.HashMap;

public class CommonFunctions {
	public static String appfilepath = "", appfileVideoPath = "";
	public static MediaPlayer mMediaPlayer;
	public static int mPlayCompleted = 1;

	public static int initialize() { return 0; }
	public static long GetOTP(String smsBody) { return 0; }
	public static void deleteCustomProfileAndAudioRecordingFile(String path) {}
	public static void deleteCustomProfileRecordingMappingFile() {}
	public static void deleteMessage(Context c, String date) {}
	public static void fileclean(Context c) {}
	public static String getAllSIMContacts(HashMap<String, String> phoneBook) { return ""; }
	public static int getContactId(Context c, String number) { return 0; }
	public static int getRawContactId(Context c, int contactId) { return 0; }
	public static int getSimIMSIStatus() { return 1; }
	public static String getname2num(String number) { return ""; }
	public static boolean isConnectedToInternet() { return true; }
	public static int pauseresumeAudio(int mode) { return 1; }
	public static int playCurrentAudioRecording(int mode, String file) { return 0; }
	public static int playcurrenttime() { return 0; }
	public static int playtotaltime() { return 0; }
	public static boolean rahulInsert2Contacts(Context c, String name, String number, String type, String extra) { return false; }
	public static boolean rahulUpdate2Contacts(Context c, int rawId, String number, String type, String name, String extra) { return false; }
	public static void readAdpConfigFile() {}
	public static String readCallLogNumbersFromMyPhone(int type, int max) { return ""; }
	public static void readCustomProfileAndAudioRecordingName(ProfileManager pm) {}
	public static String readFile(String name) { return ""; }
	public static String readPhoneMemoryAddressBook(HashMap<String, String> phoneBook) { return ""; }
	public static String readSMSSenders(int max) { return ""; }
	public static int readTermsAcceptedStatus() { return 0; }
	public static String readalrmfile(Context c) { return ""; }
	public static void saveCustomProfileAndAudioRecordingName(String profileName, String recordingPath) {}
	public static void saveGetProfilesXML(String xml) {}
	public static void saveRepeat(String data, Context c) {}
	public static String simplyfynum(String number) { return number; }
	public static void startAudioRecording() {}
	public static void stopAudioRecording() {}
	public static void writeLogToFile(String s) {}
	public static void writeToFile(String s) {}
	public static void writeMissedCallAlertStatusToFile() {}
	public static void writeTipsStatusToFile() {}
	public static void writeTermsAcceptedStatus(int accepted) {}
}
