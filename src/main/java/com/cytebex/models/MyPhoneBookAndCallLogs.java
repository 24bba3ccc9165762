/*
 * Caches the device phone book as a static number-to-name map plus a combined text form, and
 * resolves numbers to names. Lookups refresh the cache through readAddressBook first. If the raw
 * number is not found, they retry with +91, 0 or 91 prefixes swapped. Call-log and SMS getters
 * read fresh data through CommonFunctions, capped by the counts in AppConfigSettings.
 */
package com.cytebex.models;

import com.cytebex.Utils.CommonFunctions;

import java.util.Date;
import java.util.HashMap;

public class MyPhoneBookAndCallLogs {

	/**
	 * Static, so every instance shares it; each new instance replaces it with an empty map.
	 */
	public static HashMap<String, String> myPhoneBookList = null;
	public static final int INCOMING_CALLS = 1;
	public static final int OUTGOING_CALLS = 2;
	public static final int MISSED_CALLS = 3;
	public static Date lastTimeWhenPhoneBookUpdated = null;
	public static StringBuilder myPhoneBookStr;
	public static String mySmsSenderLogsStr;
	public static String myIncomingCallLogsStr;
	public static String myOutgoingCallLogsStr;
	public static int myPhoneBookContactCount, mySimContactCount;

	/**
	 * Resets the shared cache, which is why the lookup methods construct an instance when the map
	 * is null. The outgoing-log string and the two counts are left as they were.
	 */
	public MyPhoneBookAndCallLogs() {
		myPhoneBookList = new HashMap<String, String>();
		lastTimeWhenPhoneBookUpdated = null;
		myPhoneBookStr = new StringBuilder();

		mySmsSenderLogsStr = "";
		myIncomingCallLogsStr = "";

	}

	/**
	 * Returns "" for an empty number or when no spelling is found. A number such as
	 * "+919876543210" also tries "9876543210", "09876543210" and "919876543210".
	 */
	public String getNameForThisNumber(String numberString) {
		if (myPhoneBookList == null) {
			MyCallManagerSettings.myPhoneBookAndCallLogs = new MyPhoneBookAndCallLogs();
		}

		if (numberString.equals("")) {
			return "";
		}

		String name = null;
		readAddressBook(1);

		name = myPhoneBookList.get(numberString);
		if (name == null) {
			// Check for number formats
			if (numberString.contains("+91")) {
				String eachNumber = numberString.replace("+91", "");
				name = myPhoneBookList.get(eachNumber);
				if (name == null) {
					eachNumber = numberString.replace("+91", "0");
					name = myPhoneBookList.get(eachNumber);

					if (name == null) {
						eachNumber = numberString.replace("+91", "91");
						name = myPhoneBookList.get(eachNumber);
					}

				}
			} else if (numberString.charAt(0) == '0') {
				String eachNumber = numberString.replaceFirst("0", "");
				name = myPhoneBookList.get(eachNumber);
				if (name == null) {
					name = myPhoneBookList.get("+91" + eachNumber);

					if (name == null) {
						name = myPhoneBookList.get("91" + eachNumber);
					}
				}
			} else if (numberString.length() > 10 && numberString.charAt(0) == '9'
					&& numberString.charAt(1) == '1') {

				String eachNumber = numberString.replaceFirst("91", "");
				name = myPhoneBookList.get(eachNumber);
				if (name == null) {
					name = myPhoneBookList.get("+91" + eachNumber);

					if (name == null) {
						name = myPhoneBookList.get("0" + eachNumber);
					}
				}

			} else {

				String eachNumber = "+91" + numberString;
				name = myPhoneBookList.get(eachNumber);
				if (name == null) {
					eachNumber = "0" + numberString;
					name = myPhoneBookList.get(eachNumber);

					if (name == null) {
						eachNumber = "91" + numberString;
						name = myPhoneBookList.get(eachNumber);
					}
				}
			}
		}

		if (name == null) {
			return "";
		}

		return name;
	}

	/**
	 * Same lookup, but with fewer retries: there is no "91" prefix attempt and no branch that
	 * strips a leading 91.
	 */
	public static String checkIftheNumberExist(String numberString) {

		if (myPhoneBookList == null) {
			MyCallManagerSettings.myPhoneBookAndCallLogs = new MyPhoneBookAndCallLogs();
		}

		if (numberString.equals("")) {
			return "";
		}

		String name = null;
		readAddressBook(1);

		name = myPhoneBookList.get(numberString);
		if (name == null) {
			// Check for number formats
			if (numberString.contains("+91")) {
				String eachNumber = numberString.replace("+91", "");
				name = myPhoneBookList.get(eachNumber);
				if (name == null) {
					eachNumber = numberString.replace("+91", "0");
					name = myPhoneBookList.get(eachNumber);
				}
			} else if (numberString.charAt(0) == '0') {
				String eachNumber = numberString.replaceFirst("0", "");
				name = myPhoneBookList.get(eachNumber);
				if (name == null) {
					eachNumber = "+91" + eachNumber;
					name = myPhoneBookList.get(eachNumber);

				}
			} else {

				String eachNumber = "+91" + numberString;
				name = myPhoneBookList.get(eachNumber);
				if (name == null) {
					eachNumber = "0" + numberString;
					name = myPhoneBookList.get(eachNumber);

				}
			}
		}

		// null when no format of the number is in the phone book
		return name;

	}

	/**
	 * Clears the map and text, then fills both from SIM contacts followed by phone-memory
	 * contacts. If both sources hold a number, the phone-memory name wins.
	 */
	public static void forceReadAddressBook() {
		if (myPhoneBookList == null) {
			MyCallManagerSettings.myPhoneBookAndCallLogs = new MyPhoneBookAndCallLogs();
		}

		myPhoneBookList.clear();
		if (myPhoneBookStr.length() > 0) {
			myPhoneBookStr.delete(0, myPhoneBookStr.length());
		}

		String simContactsStr = "";
		int oldSize = myPhoneBookList.size();
		simContactsStr = CommonFunctions.getAllSIMContacts(myPhoneBookList);
		if (simContactsStr.equals("")) {
			mySimContactCount = 0;
		} else {
			String strsim[] = simContactsStr.split(";");
			String[] strsub = strsim[strsim.length - 1].split(",");

			// The SIM count comes from the third comma field of the last ';' record, less 5000. A
			// record with fewer fields or a non-numeric field throws.
			mySimContactCount = (Integer.parseInt(strsub[2]) - 5000);

		}
		myPhoneBookStr.append(simContactsStr);

		String phoneMemoryContactsStr = CommonFunctions
				.readPhoneMemoryAddressBook(myPhoneBookList);
		oldSize = myPhoneBookList.size();
		if (phoneMemoryContactsStr.trim().equals("")) {
			myPhoneBookContactCount = 0;
		} else {
			String strphe[] = phoneMemoryContactsStr.split(";");
			String[] strsubphe = strphe[strphe.length - 1].split(",");

			myPhoneBookContactCount = (Integer.parseInt(strsubphe[2]));
		}
		myPhoneBookStr.append(phoneMemoryContactsStr);

		lastTimeWhenPhoneBookUpdated = new Date();
	}

	/**
	 * Skips the re-read only when text is cached but no timestamp is set. Returns the combined SIM
	 * and phone text.
	 */
	public static String readAddressBook(int noOfTimesReadThePhoneBook) {

		long nTimeDiffFromLastRefreshInMinutes;

		if (myPhoneBookStr.toString().equals("") == false) {

			// A phone book read before is always refreshed.
			if (lastTimeWhenPhoneBookUpdated != null) {

				nTimeDiffFromLastRefreshInMinutes = (new Date().getTime() - lastTimeWhenPhoneBookUpdated
						.getTime()) / (60 * 1000);

				forceReadAddressBook();

			}

		} else {
			forceReadAddressBook();
		}

		return myPhoneBookStr.toString();
	}

	public static String getPhoneAddressBook() {

		return myPhoneBookStr.toString();
	}

	/**
	 * Refreshes first, then counts map keys, where a number found in both sources is counted once.
	 */
	public static int getNumberOfRecordsInPhonebook() {

		int totalcnt;
		if (myPhoneBookList == null) {
			MyCallManagerSettings.myPhoneBookAndCallLogs = new MyPhoneBookAndCallLogs();
		}

		String str = readAddressBook(1);

		totalcnt = myPhoneBookList.size();

		return totalcnt;
	}

	/**
	 * Gives "sim-phone", e.g. "12-340", from the last full read; no refresh is done.
	 */
	public static String getNumberOfRecordsInSimAndPhonebook() {

		return (mySimContactCount + "-" + myPhoneBookContactCount);
	}

	/**
	 * Each call re-reads the log and overwrites the cached string.
	 */
	public static String getIncomingCallLogs() {

		myIncomingCallLogsStr = CommonFunctions.readCallLogNumbersFromMyPhone(
				INCOMING_CALLS, AppConfigSettings.noOfLastInComingCallsToBeShown);
		return myIncomingCallLogsStr;
	}

	public static String getOutgoingCallLogs() {
		myOutgoingCallLogsStr = CommonFunctions.readCallLogNumbersFromMyPhone(
				OUTGOING_CALLS, AppConfigSettings.noOfLastOutGoingCallsToBeShown);
		return myOutgoingCallLogsStr;
	}

	public static String getSmsSenderLogs() {
		mySmsSenderLogsStr = CommonFunctions
				.readSMSSenders(AppConfigSettings.noOfLastSMSSendersToBeShown);
		return mySmsSenderLogsStr;
	}
}
