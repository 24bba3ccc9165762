/*
 * Keeps the app's profiles in two maps keyed by profile id, one for standard profiles and one for
 * custom ones, and tracks which profile is active: its id, name, type, free flag, duration and
 * start time. One of the two activation methods must run before getTimeLeftForActiveProfile,
 * because only they set the start time it subtracts from. Most lookups scan a whole map and match
 * on exact profile name. The list methods turn profiles into strings of "name:id;" entries.
 */
package com.cytebex.models;

import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.appInterface;
import com.cytebex.networkservices.XMLInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class ProfileManager implements Serializable {

	private static final long serialVersionUID = 4654856L;

	/**
	 * Type codes stored in currentlyActiveProfileType. The third is used when activation by name
	 * finds no match in either map.
	 */
	public static final int PROFILE_TYPE_STANDARD = 0;
	public static final int PROFILE_TYPE_CUSTOM = 1;
	public static final int PROFILE_TYPE_STANDARD_BUT_NOT_IN_APP = 2;

	/**
	 * Keys are the id passed to addStandardProfile or addCustomProfile, so a later add with the
	 * same id replaces the earlier profile.
	 */
	public HashMap<String, Profile> standardProfileList = new HashMap<String, Profile>();
	public HashMap<String, Profile> customProfileList = new HashMap<String, Profile>();
	public String currentlyActiveProfileId = "1";
	public String currentlyActiveProfileName = "General";
	public int currentlyActiveProfileDuration = 0;
	public int currentlyActiveProfileType = 0;
	/**
	 * Has no initializer, so it is 0 until an activation method sets it.
	 */
	public int currentlyActiveProfileFree;
	/**
	 * Null until activation, so getTimeLeftForActiveProfile throws a NullPointerException if
	 * called first.
	 */
	public Date currentlyActiveProfileTimeForLeftDuration = null;

	public ProfileManager() {

	}
	public void setMyActiveProfile_AfterResponseReceivedToMyRequest(
			String responseStatus) {

		// Takes the pending request's type, id and duration from MyCallManagerSettings static
		// fields, so those fields must be filled before the response arrives.
		currentlyActiveProfileType = MyCallManagerSettings.profileToBeActivated_Type;
		currentlyActiveProfileId = MyCallManagerSettings.profileIdForWhichActivationRequestIsSent;
		if (currentlyActiveProfileType == PROFILE_TYPE_STANDARD) {

			currentlyActiveProfileName = MyCallManagerSettings.profileToBeActivated_Name;
		} else {

			// If the id is not among the custom keys, the name and free flag keep their previous
			// values while the id and type have already changed.
			for (String d : customProfileList.keySet()) {
				if (d.equals(currentlyActiveProfileId) == false)
					continue;
				Profile p = customProfileList.get(d);
				currentlyActiveProfileName = p.profileName;
				currentlyActiveProfileFree=p.isFree;
				break;
			}
		}

		// A non-numeric duration throws NumberFormatException here, before the start time below is
		// reset.
		currentlyActiveProfileDuration = Integer
				.parseInt(MyCallManagerSettings.profileActiveDuration);

		currentlyActiveProfileTimeForLeftDuration = new Date(
				System.currentTimeMillis());

	}

	/**
	 * Truncates to whole minutes. Example: duration 30, started 12 min 40 s ago: 760000 ms becomes
	 * 12 min, so 18 is returned. Once the duration has passed, the result is negative.
	 */
	public int getTimeLeftForActiveProfile() {
		Date d = new Date(System.currentTimeMillis());
		long inMilSec = (d.getTime() - currentlyActiveProfileTimeForLeftDuration
				.getTime());
		int durPassedInMin = (int) (inMilSec / 1000 / 60);

		int durLeftInMin = currentlyActiveProfileDuration - durPassedInMin;
		return durLeftInMin;
	}

	public void clearBothProfileList() {

		standardProfileList.clear();
		customProfileList.clear();

	}

	public void clearCustomProfileList() {
		customProfileList.clear();
	}

	/**
	 * Searches standard profiles first and then custom ones by exact name. A duration of -1 keeps
	 * the current duration.
	 */
	public void setMyActiveProfileBasedOnRealName(String profileName,
			int duration) {
		boolean found = false;
		String d = "";
		String name = "";
		for (String id : standardProfileList.keySet()) {

			// d is written before the name test, so after the break it holds the matched key. When
			// there is no match, d holds whichever key came last.
			d = id;
			Profile p = standardProfileList.get(d);
			if (p.profileName.equals(profileName) == false)
				continue;
			currentlyActiveProfileType = PROFILE_TYPE_STANDARD;
			found = true;
			name = p.profileName;
			currentlyActiveProfileFree=p.isFree;
			currentlyActiveProfileName = p.profileName;
			break;

		}
		// The custom search runs only if no standard name matched, so a standard profile wins when
		// the same name is in both maps.
		if (found == false) {
			for (String d1 : customProfileList.keySet()) {

				d = d1;
				Profile p = customProfileList.get(d);
				if (p.profileName.equals(profileName) == false)
					continue;
				found = true;
				name = p.profileName;
				currentlyActiveProfileType = PROFILE_TYPE_CUSTOM;
				currentlyActiveProfileFree=p.isFree;
				break;
			}
		}
		if (found == true) {

			if (duration != -1) {
				this.currentlyActiveProfileDuration = duration;
			}

			this.currentlyActiveProfileName = name;
			this.currentlyActiveProfileId = d;
			// The start time is reset only when a profile is found. The fallback branch leaves it
			// unchanged.
			this.currentlyActiveProfileTimeForLeftDuration = new Date();
		} else {
			/*
			 * Profile is in neither the standard nor the custom list
			 */
			this.currentlyActiveProfileName = profileName;
			// An unknown name still becomes active, with id "0", duration 0, free flag 1 and the
			// not-in-app type.
			this.currentlyActiveProfileId = "0";
			this.currentlyActiveProfileDuration =0;
			currentlyActiveProfileFree=1;
			currentlyActiveProfileType = PROFILE_TYPE_STANDARD_BUT_NOT_IN_APP;

		}

	}
	public int isCurrentlyActiveProfileTimeBased() {

		return isProfileTimeBased(currentlyActiveProfileType,
				currentlyActiveProfileId);

	}

	/**
	 * Any type other than CUSTOM searches the standard map. Returns 0 when no profile there has
	 * the given id.
	 */
	public int isProfileChargeable(int profileType, String profileId) {
		if (profileType == PROFILE_TYPE_CUSTOM) {
			for (String key : customProfileList.keySet()) {
				Profile p = customProfileList.get(key);
				if (p.profileId.equals(profileId))
					return p.isTimeBased;
			}
		} else {
			for (String key : standardProfileList.keySet()) {

				Profile p = standardProfileList.get(key);
				if (p.profileId.equals(profileId))
					return p.isFree;
			}
		}
		return 0;
	}


	/**
	 * Returns the matching profile's isTimeBased, or 0 when the id is absent from the chosen map.
	 */
	public int isProfileTimeBased(int profileType, String profileId) {

		if (profileType == PROFILE_TYPE_CUSTOM) {
			for (String key : customProfileList.keySet()) {
				Profile p = customProfileList.get(key);
				if (p.profileId.equals(profileId))
					return p.isTimeBased;
			}
		} else {
			for (String key : standardProfileList.keySet()) {

				Profile p = standardProfileList.get(key);
				if (p.profileId.equals(profileId))
					return p.isTimeBased;
			}
		}
		return 0;
	}

	/**
	 * Matches names ignoring case and returns the map key, or "" when there is no match.
	 */
	public String getProfileIdForGivenProfileName(int profileType,
			String profilename) {
		if (profileType == PROFILE_TYPE_CUSTOM) {
			for (String key : customProfileList.keySet()) {
				Profile p = customProfileList.get(key);
				if (p.profileName.equalsIgnoreCase(profilename)) {
					return key;
				}
			}
		} else {
			for (String key : standardProfileList.keySet()) {

				Profile p = standardProfileList.get(key);
				if (p.profileName.equalsIgnoreCase(profilename)
						|| p.profileName.equalsIgnoreCase(profilename)) {
					return key;
				}
			}
		}
		return "";

	}

	public void addStandardProfile(String profileName, String profileImageName,
                                   String id, int isFree, int isTimeBased, String sound) {

		Profile p = new Profile(PROFILE_TYPE_STANDARD, profileName, id, isFree,
				isTimeBased, profileImageName, sound);

		standardProfileList.put(id, p);

	}

	public void addCustomProfile(String profileName, String id,
                                 int isTimeBased, int isTimeBased2, String sound) {

		Profile p = new Profile(PROFILE_TYPE_CUSTOM, profileName, id,
				isTimeBased, isTimeBased2, sound, "");

		customProfileList.put(id, p);

	}

	/**
	 * Case-sensitive name match. Only the first match in HashMap order is updated, and nothing
	 * changes when no name matches.
	 */
	public void addAudioRecordingFileName(String profileName,
                                          String audioRecordingFileName) {
		for (String key : customProfileList.keySet()) {
			Profile p = customProfileList.get(key);
			if (p.profileName.equals(profileName) == false)
				continue;
			p.audioRecordingFileName = audioRecordingFileName;
			break;
		}

	}

	public void addAudioRecordingFileNameForStandard(String profileName,
                                                     String audioRecordingFileName2) {

		for (String key : standardProfileList.keySet()) {
			Profile p = standardProfileList.get(key);
			if (p.profileName.equals(profileName) == false)
				continue;
			p.audioRecordingFileName = audioRecordingFileName2;
			break;
		}

	}

	/**
	 * Standard profiles are checked before custom ones. Returns "" when neither map has the name.
	 */
	public String getRecordingFileNameForThisProfile(String profileName) {

		String rtName = "";
		boolean found = false;
		for (String key : standardProfileList.keySet()) {
			Profile p = standardProfileList.get(key);
			if (p.profileName.equals(profileName) == false)
				continue;
			rtName = p.audioRecordingFileName;
			found = true;
			break;
		}
		if (found == false) {
			for (String key1 : customProfileList.keySet()) {

				Profile p1 = customProfileList.get(key1);
				if (p1.profileName.equals(profileName) == false)
					continue;
				return p1.audioRecordingFileName;
			}
		}

		return rtName;

	}

	public String getRecordingFileNameForThisCustomProfile(String profileName) {

		for (String key : customProfileList.keySet()) {

			Profile p = customProfileList.get(key);
			if (p.profileName.equals(profileName) == false)
				continue;
			return p.audioRecordingFileName;
		}
		return "";
	}

	/**
	 * Only the first custom profile with that exact name is removed, and its recording file is
	 * deleted through CommonFunctions. Does nothing when no name matches.
	 */
	public void deleteCustomProfileByName(String profileName) {

		String k = "";
		String audFileName = "";
		boolean found = false;
		for (String key : customProfileList.keySet()) {

			k = key;
			Profile p = customProfileList.get(key);
			if (p.profileName.equals(profileName) == false)
				continue;
			audFileName = p.audioRecordingFileName;
			found = true;
			break;
		}

		if (found == false)
			return;
		customProfileList.remove(k);
		CommonFunctions.deleteCustomProfileAndAudioRecordingFile(audFileName);

	}

	/**
	 * isReqFreeOrPaid 2 takes every profile; any other value must equal the profile's isFree.
	 * Output follows the order of XMLInterface.newprofileidarray and skips ids missing from the
	 * map, "Classic" and "General", and ids in the saved subscription's removedStandardProfile.
	 * Each entry is "name:id:iconPath;". Any exception is printed and the method returns "".
	 */
	public String getStandardProfilesList(int isReqFreeOrPaid) {
		String profiles = "";
		try {
			ArrayList<String> setsList = new ArrayList<String>();
			Subscription s = ApplicationUtil.getInstance().getSavedObject(
					appInterface.mContext);
			standardProfileList.keySet().iterator();
			if (XMLInterface.newprofileidarray != null) {
				for (int i = 0; i < XMLInterface.newprofileidarray.length; i++) {
					String id = XMLInterface.newprofileidarray[i];
					Profile set = standardProfileList
							.get(XMLInterface.newprofileidarray[i]);
					if (set != null) {
						if ((set.profileName.equals("Classic") == false
								&& set.profileName
										.equals("General") == false)
								&& (isReqFreeOrPaid == 2 || set.isFree == isReqFreeOrPaid)) {
							if (!s.removedStandardProfile
									.contains(set.profileId)) {
								setsList.add(set.profileName + ":"
										+ set.profileId + ":"
										+ set.profileIconFilePath + ";");

							}

						}
					}

				}
			}
			if (setsList.size() > 0) {
				for (int j = 0; j < setsList.size(); j++) {
					profiles += setsList.get(j);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return profiles;

	}

	/**
	 * Entries are sorted ignoring case and the final semicolon is dropped. Example: "b:2;" and
	 * "A:1;" give "A:1;b:2". An empty map gives "".
	 */
	public String getCustomProfilesList() {
		ArrayList<String> arrayOfSetNames = new ArrayList<String>();
		for (String key : customProfileList.keySet()) {

			Profile p = customProfileList.get(key);
			String s = p.profileName + ":" + p.profileId + ";";
			arrayOfSetNames.add(s);
		}

		String csvList = "";
		if (arrayOfSetNames.size() > 0) {
			Collections.sort(arrayOfSetNames, String.CASE_INSENSITIVE_ORDER);

			for (int i = 0; i < arrayOfSetNames.size(); i++) {

				csvList += arrayOfSetNames.get(i);
			}

			csvList = csvList.substring(0, csvList.length() - 1);

		}

		return csvList;

	}

	/**
	 * sts must have at least two slots: [0] receives isTimeBased and [1] receives isFree. The
	 * array is left untouched and "" is returned when the id is absent.
	 */
	public String getCustomProfileDisplayNameForThisId(String profileId,
			int sts[]) {

		Profile p = customProfileList.get(profileId);
		if (p != null) {
			String profileName = p.profileName;
			sts[0] = p.isTimeBased;
			sts[1] = p.isFree;
			return profileName;
		}
		return "";

	}

	/**
	 * Returns null when the id is not a key.
	 */
	public Profile getStandardProfile(String profileId) {
		return standardProfileList.get(profileId);

	}
	
	public Profile getCustomProfile(String profileId) {
		return customProfileList.get(profileId);
		
	}
}
