package com.cytebex.Utils;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Pair;

import com.cytebex.acm.Logger;
import com.cytebex.acm.MyBroadCastReceiver;
import com.cytebex.models.AppConfigSettings;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Callgs;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.ProfileManager;
import com.cytebex.models.Subscription;
import com.cytebex.networkservices.ACMServerInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's own file, phone-book, call-log, SMS and audio helpers for the main screen. Members
 * without a Context use appInterface.mContext, which ACM sets before initialize().
 *
 * Files live under appfilepath/ACM and use the names in AppConfigSettings. Phone-book records are
 * "name,number,id,type,starred;" (the backup REC that appInterface.doPhoneBookRestore parses),
 * with ids 1.. per phone contact (numbers of one contact share it) and 5001.. for SIM contacts.
 */
public class CommonFunctions {

	public static String appfilepath = "", appfileVideoPath = "";
	// recordings of custom profiles
	private static String appfilepathAudRec = "";
	// player of the profile tunes and recordings
	public static MediaPlayer mMediaPlayer;
	// 1 = finished or stopped, 0 = playing or paused
	public static int mPlayCompleted = 1;
	private static MediaRecorder recorder = null;

	// first SIM record id; the last SIM record's id minus this is the SIM count
	private static final int SIM_RECORD_ID_BASE = 5000;

	/*
	 * Paths and telephony data, through the same initialize of the registration side.
	 */
	public static int initialize() {
		bindOtpInterface();
		int iFileOpStatus = otpInterface.initialize();
		appfilepath = otpInterface.appfilepath;
		appfileVideoPath = otpInterface.appfileVideoPath;
		appfilepathAudRec = appfilepath + "/" + AppConfigSettings.APP_PARENT_FOLDER_NAME + "/"
				+ AppConfigSettings.APP_FOLDER_AUDIO_RECORDING_NAME;
		return iFileOpStatus;
	}

	// otpInterface's statics work on its own context, which only MainActivity sets
	private static void bindOtpInterface() {
		if (otpInterface.mContext == null)
			otpInterface.mContext = appInterface.mContext;
	}

	public static int getSimIMSIStatus() {
		return otpInterface.getSimIMSIStatus();
	}

	public static boolean isConnectedToInternet() {
		bindOtpInterface();
		return otpInterface.isConnectedToInternet();
	}

	/*
	 * The one time password of the registration SMS ("... registration is 4821. Please ..."),
	 * 0 when the text holds none.
	 */
	public static long GetOTP(String smsBody) {
		Matcher otp = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)").matcher(smsBody);
		if (otp.find())
			return Long.parseLong(otp.group());
		return 0;
	}

	// "+91 98765-43210", "098765 43210" -> "9876543210"
	public static String simplyfynum(String number) {
		return new Subscription().validNumber(number);
	}

	/*
	 * The contact name for the number, "" when none, by the call receiver's own lookup.
	 */
	public static String getname2num(String number) {
		try {
			MyBroadCastReceiver receiver = new MyBroadCastReceiver();
			// the receiver looks up with the context that onReceive gives it
			Field context = MyBroadCastReceiver.class.getDeclaredField("mContext");
			context.setAccessible(true);
			context.set(receiver, appInterface.mContext);
			return receiver.getname2num(number);
		} catch (Exception e) {
			return "";
		}
	}

	/*
	 * SIM (ADN) contacts as "name,number,5001+i,Mobile,0;" records; fills number -> name.
	 */
	public static String getAllSIMContacts(HashMap<String, String> phoneBook) {
		StringBuilder records = new StringBuilder();
		try {
			Cursor cur = appInterface.mContext.getContentResolver().query(
					Uri.parse("content://icc/adn"), null, null, null, null);
			int recordId = SIM_RECORD_ID_BASE;
			while (cur.moveToNext()) {
				String number = plainNumber(cur.getString(cur.getColumnIndex("number")));
				if (number.equals(""))
					continue;
				String name = recordField(cur.getString(cur.getColumnIndex("name")));
				recordId++;
				phoneBook.put(number, name);
				records.append(name).append(',').append(number).append(',').append(recordId)
						.append(",Mobile,0;");
			}
			cur.close();
		} catch (Exception e) {
		}
		return records.toString();
	}

	/*
	 * Phone contacts as "name,number,id,type,starred;" records, one per number, with one id per
	 * contact counted from 1; fills number -> name.
	 */
	public static String readPhoneMemoryAddressBook(HashMap<String, String> phoneBook) {
		StringBuilder records = new StringBuilder();
		try {
			Cursor cur = appInterface.mContext.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE,
							Phone.LABEL, Phone.STARRED }, null, null, Phone.CONTACT_ID + " ASC");
			long lastContactId = -1;
			int recordId = 0;
			while (cur.moveToNext()) {
				String number = plainNumber(cur.getString(2));
				if (number.equals(""))
					continue;
				String name = recordField(cur.getString(1));
				if (cur.getLong(0) != lastContactId) {
					lastContactId = cur.getLong(0);
					recordId++;
				}
				phoneBook.put(number, name);
				records.append(name).append(',').append(number).append(',').append(recordId)
						.append(',').append(typeLabel(cur.getInt(3), cur.getString(4)))
						.append(',').append(cur.getInt(5)).append(';');
			}
			cur.close();
		} catch (Exception e) {
		}
		return records.toString();
	}

	// the number as dialled, without spaces, dashes and brackets
	private static String plainNumber(String number) {
		if (number == null)
			return "";
		return number.replaceAll("[\\s\\-()]", "");
	}

	// a record field cannot hold the record separators
	private static String recordField(String text) {
		if (text == null)
			return "";
		return text.replaceAll("[,;]", " ").trim();
	}

	private static String typeLabel(int type, String label) {
		switch (type) {
		case Phone.TYPE_MOBILE:
			return "Mobile";
		case Phone.TYPE_HOME:
			return "Home";
		case Phone.TYPE_WORK:
			return "Work";
		case Phone.TYPE_CUSTOM:
			if (label != null && !recordField(label).equals(""))
				return recordField(label);
		}
		return "Other";
	}

	// the phone row of a restored number: the type back from its label
	private static ContentValues phoneValues(String number, String typeLabel) {
		ContentValues values = new ContentValues();
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, number);
		if (typeLabel.equalsIgnoreCase("Mobile"))
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		else if (typeLabel.equalsIgnoreCase("Home"))
			values.put(Phone.TYPE, Phone.TYPE_HOME);
		else if (typeLabel.equalsIgnoreCase("Work"))
			values.put(Phone.TYPE, Phone.TYPE_WORK);
		else if (typeLabel.equalsIgnoreCase("Other"))
			values.put(Phone.TYPE, Phone.TYPE_OTHER);
		else {
			values.put(Phone.TYPE, Phone.TYPE_CUSTOM);
			values.put(Phone.LABEL, typeLabel);
		}
		return values;
	}

	// the contact that has this number, -1 when none
	public static int getContactId(Context c, String number) {
		int contactId = -1;
		Cursor cur = c.getContentResolver().query(
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { PhoneLookup._ID }, null, null, null);
		if (cur.moveToFirst())
			contactId = cur.getInt(0);
		cur.close();
		return contactId;
	}

	// the raw contact of the contact, -1 when none
	public static int getRawContactId(Context c, int contactId) {
		int rawContactId = -1;
		Cursor cur = c.getContentResolver().query(RawContacts.CONTENT_URI,
				new String[] { RawContacts._ID }, RawContacts.CONTACT_ID + "=?",
				new String[] { String.valueOf(contactId) }, null);
		if (cur.moveToFirst())
			rawContactId = cur.getInt(0);
		cur.close();
		return rawContactId;
	}

	/*
	 * A new phone contact with the name and one number ("1" in starred marks a favourite).
	 */
	public static boolean rahulInsert2Contacts(Context c, String name, String number, String type, String starred) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null)
				.withValue(RawContacts.STARRED, starred.trim().equals("1") ? 1 : 0).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValues(phoneValues(number, type)).build());
		try {
			c.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * Adds the number to an existing raw contact; its name stays as it is.
	 */
	public static boolean rahulUpdate2Contacts(Context c, int rawId, String number, String type, String name, String starred) {
		ContentValues values = phoneValues(number, type);
		values.put(Data.RAW_CONTACT_ID, rawId);
		try {
			if (c.getContentResolver().insert(Data.CONTENT_URI, values) == null)
				return false;
			if (starred.trim().equals("1")) {
				ContentValues star = new ContentValues();
				star.put(RawContacts.STARRED, 1);
				c.getContentResolver().update(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId),
						star, null, null);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * The last max calls of the CallLog type (1 incoming, 2 outgoing, 3 missed) as
	 * "name,number,date;" records, newest first.
	 */
	public static String readCallLogNumbersFromMyPhone(int type, int max) {
		StringBuilder records = new StringBuilder();
		try {
			Cursor cur = appInterface.mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE },
					CallLog.Calls.TYPE + "=?", new String[] { String.valueOf(type) },
					CallLog.Calls.DATE + " DESC");
			int count = 0;
			while (count < max && cur.moveToNext()) {
				records.append(recordField(cur.getString(0))).append(',')
						.append(plainNumber(cur.getString(1))).append(',')
						.append(recordDate(cur.getLong(2))).append(';');
				count++;
			}
			cur.close();
		} catch (Exception e) {
		}
		return records.toString();
	}

	/*
	 * The last max senders of the SMS inbox as "name,number,date;" records, newest first, each
	 * with its latest message's date.
	 */
	public static String readSMSSenders(int max) {
		LinkedHashMap<String, Long> senders = new LinkedHashMap<String, Long>();
		try {
			Cursor cur = appInterface.mContext.getContentResolver().query(
					Uri.parse("content://sms/inbox"), new String[] { "address", "date" }, null, null,
					"date DESC");
			while (senders.size() < max && cur.moveToNext()) {
				String number = plainNumber(cur.getString(0));
				if (!number.equals("") && !senders.containsKey(number))
					senders.put(number, cur.getLong(1));
			}
			cur.close();
		} catch (Exception e) {
		}
		StringBuilder records = new StringBuilder();
		for (Map.Entry<String, Long> sender : senders.entrySet()) {
			records.append(recordField(getname2num(sender.getKey()))).append(',')
					.append(sender.getKey()).append(',').append(recordDate(sender.getValue()))
					.append(';');
		}
		return records.toString();
	}

	private static String recordDate(long time) {
		return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(time));
	}

	/*
	 * Moves the blocked-callers log entry of that date to the deleted entries, as the log
	 * screen's delete does.
	 */
	public static void deleteMessage(Context c, String date) {
		ApplicationUtil appUtil = ApplicationUtil.getInstance();
		Subscription subs = appUtil.getSavedObject(c);
		ArrayList<Pair<String, Callgs>> calls = subs.getCallLogList();
		ArrayList<Pair<String, Callgs>> deleted = subs.getDelcallLogList();
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i).first.equals(date))
				deleted.add(calls.remove(i));
		}
		subs.setCallLogList(calls);
		subs.setDelcallLogList(deleted);
		appUtil.saveObject(subs, c);
	}

	/*
	 * The weekly repeat records, "id##HH:mm:ss~totalDuration##N~schdate##d~Name##X~bMon##b...~bSun##b@@"
	 * one after the other; "" when none.
	 */
	public static String readalrmfile(Context c) {
		return ApplicationUtil.getInstance().getrepeatprofile(c);
	}

	// appends: FeedAlert adds one record at a time
	public static void saveRepeat(String data, Context c) {
		ApplicationUtil.getInstance().setrepeatprofile(readalrmfile(c) + data, c);
	}

	public static void fileclean(Context c) {
		ApplicationUtil.getInstance().setrepeatprofile("", c);
	}

	/*
	 * Records a new custom profile message from the microphone; the file's full path goes to
	 * appInterface.lastVoiceRecordingFileNameForCustomProfile ("" when it did not start).
	 */
	public static void startAudioRecording() {
		stopAudioRecording();
		appInterface.lastVoiceRecordingFileNameForCustomProfile = "";
		File folder = new File(appfilepathAudRec);
		if (!folder.exists())
			folder.mkdirs();
		String fileName = new File(folder, "rec_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(fileName);
			recorder.prepare();
			recorder.start();
			appInterface.lastVoiceRecordingFileNameForCustomProfile = fileName;
		} catch (Exception e) {
			if (recorder != null)
				recorder.release();
			recorder = null;
		}
	}

	// safe when nothing records
	public static void stopAudioRecording() {
		if (recorder == null)
			return;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped before any audio came
		}
		recorder.release();
		recorder = null;
	}

	/*
	 * mode 1 plays the file from its start, mode 0 stops. Returns 1 when done, 0 when the file
	 * cannot be played, -2 when there is no file.
	 */
	public static int playCurrentAudioRecording(int mode, String file) {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPlayCompleted = 1;
		if (mode == 0)
			return 1;
		if (file == null || file.equals("") || !new File(file).exists())
			return -2;
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(file);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mPlayCompleted = 1;
				}
			});
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mPlayCompleted = 0;
			return 1;
		} catch (Exception e) {
			if (mMediaPlayer != null)
				mMediaPlayer.release();
			mMediaPlayer = null;
			return 0;
		}
	}

	// 0 pauses, 1 resumes
	public static int pauseresumeAudio(int mode) {
		if (mMediaPlayer != null) {
			if (mode == 0)
				mMediaPlayer.pause();
			else if (mode == 1)
				mMediaPlayer.start();
		}
		return 1;
	}

	// ms
	public static int playcurrenttime() {
		if (mMediaPlayer == null)
			return 0;
		return mMediaPlayer.getCurrentPosition();
	}

	public static int playtotaltime() {
		if (mMediaPlayer == null)
			return 0;
		return mMediaPlayer.getDuration();
	}

	/*
	 * custom_audio.txt: one "profile name@@recording path" line per custom profile.
	 */
	public static void saveCustomProfileAndAudioRecordingName(String profileName, String recordingPath) {
		writeAppFile(AppConfigSettings.APP_CUSTOM_PROFILE_AUDIO_REC_FILE_NAME,
				profileName + "@@" + recordingPath + "\n", true);
	}

	public static void readCustomProfileAndAudioRecordingName(ProfileManager pm) {
		for (String line : readFile(AppConfigSettings.APP_CUSTOM_PROFILE_AUDIO_REC_FILE_NAME).split("\n")) {
			String[] pair = line.split("@@");
			if (pair.length == 2)
				pm.addAudioRecordingFileName(pair[0], pair[1]);
		}
	}

	// the recording and its line in the map
	public static void deleteCustomProfileAndAudioRecordingFile(String path) {
		if (path == null || path.equals(""))
			return;
		new File(path).delete();
		StringBuilder kept = new StringBuilder();
		for (String line : readFile(AppConfigSettings.APP_CUSTOM_PROFILE_AUDIO_REC_FILE_NAME).split("\n")) {
			if (!line.equals("") && !line.endsWith("@@" + path))
				kept.append(line).append("\n");
		}
		writeAppFile(AppConfigSettings.APP_CUSTOM_PROFILE_AUDIO_REC_FILE_NAME, kept.toString(), false);
	}

	public static void deleteCustomProfileRecordingMappingFile() {
		new File(appfilepath, AppConfigSettings.APP_PARENT_FOLDER_NAME + "/"
				+ AppConfigSettings.APP_CUSTOM_PROFILE_AUDIO_REC_FILE_NAME).delete();
	}

	// the last GET_PROFILES reply as the server sent it
	public static void saveGetProfilesXML(String xml) {
		writeAppFile(AppConfigSettings.APP_FILE_GET_PROFILES_RESP, xml, false);
	}

	/*
	 * A file under appfilepath/ACM, such as the config files from the server; "" when missing.
	 */
	public static String readFile(String name) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(new File(appfilepath,
					AppConfigSettings.APP_PARENT_FOLDER_NAME + "/" + name)));
			String line;
			while ((line = br.readLine()) != null) {
				if (text.length() > 0)
					text.append("\n");
				text.append(line);
			}
			br.close();
		} catch (IOException e) {
		}
		return text.toString();
	}

	/*
	 * Adpconfig.txt from the server: "NAME=value" lines, NAME one of the settings of
	 * AppConfigSettings that are not final (int, boolean or text).
	 */
	public static void readAdpConfigFile() {
		for (String line : readFile(AppConfigSettings.APP_FILE_ADPCONFIG_FROM_SERVER).split("\n")) {
			String[] setting = line.split("=", 2);
			if (setting.length != 2)
				continue;
			try {
				Field field = AppConfigSettings.class.getField(setting[0].trim());
				if (Modifier.isFinal(field.getModifiers()))
					continue;
				String value = setting[1].trim();
				if (field.getType() == int.class)
					field.setInt(null, Integer.parseInt(value));
				else if (field.getType() == boolean.class)
					field.setBoolean(null, Boolean.parseBoolean(value));
				else if (field.getType() == String.class)
					field.set(null, value);
			} catch (Exception e) {
			}
		}
	}

	public static void writeTermsAcceptedStatus(int accepted) {
		writeAppFile(AppConfigSettings.APP_FILE_TERM_CONDITIONS, String.valueOf(accepted), false);
	}

	// 0 when never written
	public static int readTermsAcceptedStatus() {
		try {
			return Integer.parseInt(readFile(AppConfigSettings.APP_FILE_TERM_CONDITIONS).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void writeMissedCallAlertStatusToFile() {
		writeAppFile(AppConfigSettings.APP_FILE_MISSED_CALL_NAME,
				String.valueOf(MyCallManagerSettings.isMissedCallAlertEnabled), false);
	}

	public static void writeTipsStatusToFile() {
		writeAppFile(AppConfigSettings.APP_FILE_TIPS_STATUS,
				String.valueOf(MyCallManagerSettings.m_nShowTipsStatus), false);
	}

	// network diagnostics, to the app's log when logging is on
	public static void writeLogToFile(String s) {
		if (ACMServerInterface.logging)
			Logger.addRecordToLog(s);
	}

	public static void writeToFile(String s) {
		if (ACMServerInterface.logging)
			Logger.addRecordToLog(s);
	}

	private static void writeAppFile(String name, String text, boolean append) {
		try {
			File folder = new File(appfilepath, AppConfigSettings.APP_PARENT_FOLDER_NAME);
			if (!folder.exists())
				folder.mkdirs();
			FileWriter fw = new FileWriter(new File(folder, name), append);
			fw.write(text);
			fw.close();
		} catch (IOException e) {
		}
	}
}
