/*
 * Static, process-wide store of the app's flags, device and subscriber strings, and shared
 * MyCallClock, ProfileManager and phone-book instances. initialize() must run before
 * startProfileChangeRequestProcess, because that method calls profileManager. PriceDetails is a
 * small record that also serves as its own comparator.
 */
package com.cytebex.models;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

public class MyCallManagerSettings {

	public static final String EXTRATIME = "time";
	public static final String SETPROFILE = "com.cytebex.acm.SETPROFILE";

	public static MyPhoneBookAndCallLogs myPhoneBookAndCallLogs = null;
	public static MyCallClock myCallClock = null;
	public static String profileToBeActivated_Name = null;
	public static String profileActiveDuration = null;
	public static int profileToBeActivated_Type = 0;
	public static int profileChangeRequestStatus = 0;

	public static String profileChangeRequestStatusMessageFromServer;

	public static ProfileManager profileManager = null;

	public static String m_myMSISDN = "";
	public static String t_myMSISDN = "";

	public static Date lastPhoneBackUpTaken = null;
	public static String serverBackUpDate;
	public static int cntOfContactsInServerBackUp = 0;
	public static Date lastPhoneBackUpRestored = null;
	public static String otp_msg_response = "", otp_status_response = "";
	/**
	 * Integer switches that start at 0, except isNotifacationEnabled, which starts at 1.
	 */
	public static int isSendSMSAlertEnabled = 0, isAirTelDNDEnabled = 0,
			isInternationalRoamingEnabled = 0, isMissedCallAlertEnabled = 0,
			isBlockedCallsSMSAlertEnabled = 0, isNotifacationEnabled = 1,
			isMyWhiteListActivated = 0, isMyBlockListActivated = 0,
			m_isSubscribed = 0;
	
	
	public static String m_emailUser = "";
	public static String appVersion = "", authKey = "", deviceIMEI = "",
			simIMSI = "", simOperatorName = "", subscriberId = "",
			simSerialNo = "", simCountryCode = "", networkOperatorName = "",
			networkType = "", phoneType = "", softwareVersion = "";
	public static boolean isRoaming = false;
	public static String smslogs = "";
	public static boolean m_nShowFaceStatus = false;
	public static int m_nShowTipsStatus = 1;

	public static ArrayList<People> filterPhoneBook;

	public static ArrayList<People> getFilterPhoneBook() {
		return filterPhoneBook;
	}

	public static void setFilterPhoneBook(ArrayList<People> phoneBookList) {

		filterPhoneBook = phoneBookList;
	}

	/**
	 * Replaces every shared instance, which drops any scheduled clock entries. Building
	 * MyPhoneBookAndCallLogs also resets its static phone-book cache. Only four alert flags are
	 * reset here; the others keep their values.
	 */
	public static void initialize() {
		profileManager = new ProfileManager();
		myPhoneBookAndCallLogs = new MyPhoneBookAndCallLogs();
		myCallClock = new MyCallClock();
		filterPhoneBook = new ArrayList<People>();
		isSendSMSAlertEnabled = 0;
		isBlockedCallsSMSAlertEnabled = 0;
		isAirTelDNDEnabled = 0;
		isMissedCallAlertEnabled = 0;

	}

	/**
	 * Any type other than 1 is recorded as 0, but the raw type is still passed to the id lookup.
	 * Marks a request as pending (status 1) and returns the id it stored.
	 */
	public static String startProfileChangeRequestProcess(int type,
			String nextProfileName, String nextProfileActiveTimeInMinutes) {

		if (type == 1) {
			profileToBeActivated_Type = 1;
		} else {
			profileToBeActivated_Type = 0;
		}

		profileToBeActivated_Name = nextProfileName;
		profileActiveDuration = nextProfileActiveTimeInMinutes;

		String profileId = profileManager.getProfileIdForGivenProfileName(type,
				nextProfileName);
		profileIdForWhichActivationRequestIsSent = profileId;
		profileChangeRequestStatus = 1;
		return profileId;
	}

	public static String profileIdForWhichActivationRequestIsSent;

	/**
	 * compare reads only its two arguments, so any instance can serve as the comparator.
	 */
	public static class PriceDetails implements Comparator<PriceDetails> {

		public int pointsStatus;

		public String points;

		public String pointsMsg;

		public int order;

		/**
		 * Orders by ascending order; equal orders give 0.
		 */
		@Override
		public int compare(PriceDetails skc1, PriceDetails skc2) {

			if (skc1.order > skc2.order)

				return 1;

			else

				return skc1.order < skc2.order ? -1 : 0;

		}

	}
}
