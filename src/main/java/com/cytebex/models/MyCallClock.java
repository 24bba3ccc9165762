/*
 * Keeps scheduled profile activations in a TreeMap whose key is built from the schedule date
 * digits and the start minute, so iteration runs in ascending key order: by date digits, then by
 * time of day. addToMyCallClock creates entries, getMyCallClock turns them into one string, and
 * checkIfAnotherProfileScheduledFromThisTime scans them for same-date clashes with help from
 * comparedatetime. deleteFromMyCallClock works on the saved Subscription object rather than on the
 * map. It removes the entry's text form in several zero-padded spellings and then saves the object
 * back.
 */
package com.cytebex.models;

import com.cytebex.Utils.appInterface;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class MyCallClock {

	/**
	 * Ascending by key; adding a second profile at the same date and start time replaces the
	 * earlier entry, because put overwrites.
	 */
	public SortedMap<Long, ProfileActivateCondition> listOfProfilesToBeActivated = new TreeMap<Long, ProfileActivateCondition>();

	/**
	 * Non-static inner class, so each instance needs an enclosing MyCallClock. addToMyCallClock
	 * uses only the duration-and-date constructor, which leaves toHH, toMM and whichDay at 0.
	 */
	public class ProfileActivateCondition {
		public String profileName;
		public String profileDisplayName;
		public int fromHH;
		public int fromMM;
		public int duration;
		public String schdate;
		public int toHH;
		public int toMM;
		public int whichDay;

		public ProfileActivateCondition(int fromHH, int fromMM, int toHH, int toMM,
				int whichDay) {
			this.fromHH = fromHH;
			this.fromMM = fromMM;
			this.toHH = toHH;
			this.toMM = toMM;
			this.whichDay = whichDay;
		}

		public ProfileActivateCondition(int fromHH, int fromMM, int duration,
				String schdate) {
			this.fromHH = fromHH;
			this.fromMM = fromMM;
			this.duration = duration;
			this.schdate = schdate;
		}
	}

	public void clearMyCallClock() {
		listOfProfilesToBeActivated.clear();
	}

	/**
	 * Joins entries in key order as "name,H:M,duration,date", separated by ';', with no leading
	 * separator. Minutes are not zero-padded: 9:05 for 30 minutes gives "Work,9:5,30,date". An
	 * empty clock returns "".
	 */
	public String getMyCallClock() {
		String eachProfileScheduleDetails = "";
		Iterator it = listOfProfilesToBeActivated.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry eachEntry = (Map.Entry) it.next();
			ProfileActivateCondition eachProfileObject = (ProfileActivateCondition) eachEntry
					.getValue();
			if (eachProfileScheduleDetails.equals("")) {
				eachProfileScheduleDetails = eachProfileObject.profileDisplayName
						+ ","
						+ eachProfileObject.fromHH
						+ ":"
						+ eachProfileObject.fromMM
						+ ","
						+ eachProfileObject.duration
						+ ","
						+ eachProfileObject.schdate;
			} else {
				eachProfileScheduleDetails = eachProfileScheduleDetails
						+ ";"
						+ eachProfileObject.profileDisplayName
						+ ","
						+ eachProfileObject.fromHH
						+ ":"
						+ eachProfileObject.fromMM
						+ ","
						+ eachProfileObject.duration
						+ ","
						+ eachProfileObject.schdate;
			}
		}
		return eachProfileScheduleDetails;
	}

	public void getMyCallClock2() {

		// The sorted copy is discarded; the clock itself is left unchanged.
		sortByComparator(listOfProfilesToBeActivated);

	}

	/**
	 * Sorts entries by start hour, then minute, with later times first. The date is ignored. The
	 * entries are copied into a LinkedHashMap so the returned map keeps that order.
	 */
	private static Map sortByComparator(Map unsortMap) {

		List list = new LinkedList(unsortMap.entrySet());

		// sort list based on comparator
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				ProfileActivateCondition val1 = ((Map.Entry<Long, ProfileActivateCondition>) o1)
						.getValue();
				ProfileActivateCondition val2 = ((Map.Entry<Long, ProfileActivateCondition>) o2)
						.getValue();
				// Returning 1 when val1 starts earlier places it after val2, which gives the
				// descending order.
				if (val1.fromHH < val2.fromHH) {
					return 1;
				} else if (val1.fromHH == val2.fromHH) {
					if (val1.fromMM < val2.fromMM)
						return 1;
					else if (val1.fromMM > val2.fromMM)
						return -1;
					else
						return 0;

				}
				return -1;
			}
		});

		// put sorted list into map again
		// LinkedHashMap make sure order in which keys were inserted
		Map sortedMap = new LinkedHashMap();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			sortedMap.put(entry.getKey(), entry.getValue());
		}
		String eachProfileScheduleDetails = "";
		Iterator it = sortedMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry eachEntry = (Map.Entry) it.next();
			eachProfileScheduleDetails = eachProfileScheduleDetails
					+ eachEntry.getKey();
		}

		return sortedMap;
	}

	public int numberOfProfilesInCallClock() {
		return listOfProfilesToBeActivated.size();
	}

	/**
	 * Returns the display name of the first same-date entry that starts at the same time or
	 * overlaps the new slot, or "" if none does. Only the argument date is trimmed; the stored
	 * date is compared as is, ignoring case.
	 */
	public String checkIfAnotherProfileScheduledFromThisTime(int fromHH, int fromMM,
			int duration, String schdate) {

		Iterator it = listOfProfilesToBeActivated.keySet().iterator();
		while (it.hasNext()) {
			ProfileActivateCondition getProfileObject = listOfProfilesToBeActivated
					.get(it.next());

			if (getProfileObject.fromHH == fromHH
					&& getProfileObject.fromMM == fromMM
					&& getProfileObject.schdate.equalsIgnoreCase(schdate
							.trim())) {
				return getProfileObject.profileDisplayName;
			}

			// Worked case: an existing entry at 9:50 for 20 minutes ends at 10:10. A new slot at
			// 10:05 for 10 minutes ends at 10:15. It starts before 10:10, and 9:50 is not after
			// 10:15, so status stays false and this entry's name is returned.
			if (getProfileObject.schdate.equalsIgnoreCase(schdate.trim())) {
				int endhh = getProfileObject.fromHH;
				int endmm = getProfileObject.fromMM;

				String schdte = getProfileObject.schdate;
				// Minutes past 59 are carried into hours, but hours are not wrapped: 23:50 plus 20
				// minutes gives 24:10.
				int endMinute = (getProfileObject.fromMM + getProfileObject.duration);

				if (endMinute >= 60) {

					int extr = endMinute / 60;
					endMinute = endMinute % 60;
					endhh = endhh + extr;
				}

				// True when the new slot starts strictly after this entry ends. A start exactly at
				// the end time still counts as a clash.
				boolean status = comparedatetime(fromHH, fromMM, endhh,
						endMinute);

				int endhhCustom = 0;
				int endmmCustom = 0;

				int endMinuteCustom = (fromMM + duration);

				if (endMinuteCustom >= 60) {

					int extr = endMinuteCustom / 60;
					endmmCustom = endMinuteCustom % 60;
					endhhCustom = extr + fromHH;
				} else {

					endhhCustom = fromHH;
					endmmCustom = endMinuteCustom;
				}

				// Also clear when this entry starts strictly after the new slot ends.
				if (comparedatetime(getProfileObject.fromHH,
						getProfileObject.fromMM, endhhCustom, endmmCustom)) {
					status = true;
				}

				if (status == false) {
					return getProfileObject.profileDisplayName;
				}
			}

		}

		return "";
	}

	/**
	 * True only when the first time is strictly later than the second. Equal times give false.
	 */
	public boolean comparedatetime(Integer eachfromHH, Integer eachfromMM,
			Integer eachToHH, Integer eachToMM) {

		if (eachfromHH > eachToHH) {
			return true;
		}
		if (eachfromHH < eachToHH) {
			return false;
		}

		if (eachfromMM > eachToMM) {
			return true;
		}

		return false;
	}

	/**
	 * The key is the schedule date with dashes removed, read as a number, times the 1440 minutes
	 * of a day, plus the minutes of the day, so no two dates or times share a key. Example: 9:30
	 * on date digits 20001 gives 20001 * 1440 + 570 = 28802010. A date that does not parse as a
	 * number throws NumberFormatException.
	 */
	public void addToMyCallClock(String eachProfileName, int fromHH,
			int fromMM, int duration, String schdate) {

		String datenmbr = schdate.replaceAll("-", "");
		ProfileActivateCondition profile = new ProfileActivateCondition(fromHH,
				fromMM, duration, schdate);
		// Name and display name get the same value, so either one matches in
		// checkIfCustomProfileExistInCallClock1.
		profile.profileName = eachProfileName;
		profile.profileDisplayName = eachProfileName;

		long key = Long.parseLong(datenmbr) * 1440 + (fromHH * 60) + fromMM;

		listOfProfilesToBeActivated.put(key, profile);

	}

	public void deleteFromMyCallClock(String profileName, int fromHH,
			int fromMM, String schdate, String duration) {

		Subscription data = new Subscription();

		Subscription subscriptionPreference = ApplicationUtil.getInstance()
				.getSavedObject(appInterface.mContext);
		String datenmbr = schdate.replaceAll("-", "");

		Iterator it = listOfProfilesToBeActivated.keySet().iterator();
		// The unpadded form matches what getMyCallClock writes. The padded variants below cover
		// stored strings with a leading zero in the hour, the minute, or both. Any exception they
		// throw is ignored.
		subscriptionPreference.deleteScheduledData(profileName
				+ "," + fromHH + ":" + fromMM + "," + duration + ","
				+ schdate.trim());

		if (fromMM < 10 && fromHH < 10) {
			try {
				subscriptionPreference
						.deleteScheduledData(profileName + ",0" + fromHH + ":0"
								+ fromMM + "," + duration + "," + schdate.trim());
			} catch (Exception exception) {

			}
		}

		if (fromMM < 10) {
			try {
				subscriptionPreference
						.deleteScheduledData(profileName + "," + fromHH + ":0"
								+ fromMM + "," + duration + "," + schdate.trim());
			} catch (Exception exception) {

			}
		}

		if (fromHH < 10) {
			try {
				subscriptionPreference
						.deleteScheduledData(profileName + ",0" + fromHH + ":"
								+ fromMM + "," + duration + "," + schdate.trim());
			} catch (Exception exception) {

			}
		}

		// Nothing is written until this save, and listOfProfilesToBeActivated itself is not
		// changed by this method.
		ApplicationUtil.getInstance().saveObject(subscriptionPreference,appInterface.mContext);

	}

	/**
	 * Returns -100 if any entry's name or display name equals the given name exactly, else 1; an
	 * empty clock gives 1.
	 */
	public int checkIfCustomProfileExistInCallClock1(String eachProfileName) {

		int isSchedulednextProfileValid = 1;

		if (listOfProfilesToBeActivated.size() >= 1) {

			// This call clock has at least one profile.
			Iterator it = listOfProfilesToBeActivated.keySet().iterator();
			while (it.hasNext()) {
				ProfileActivateCondition getProfileObject = listOfProfilesToBeActivated
						.get(it.next());
				if (getProfileObject.profileName.equals(eachProfileName)
						|| getProfileObject.profileDisplayName
								.equals(eachProfileName)) {
					return -100;
				}
			}

		}
		return isSchedulednextProfileValid;
	}

	public void checkAndStartProfileRefershFromServer() {

	}

}
