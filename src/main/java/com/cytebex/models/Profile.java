/*
 * Plain data holder for a profile. The int fields act as flags and are stored just as passed.
 */
package com.cytebex.models;

public class Profile {

	public String profileName, profileId, audioRecordingFileName,
			profileIconFilePath;
	public int isCustomProfile, isFree, isTimeBased, isDefaultProfile;

	public Profile() {

	}

	/**
	 * nProfileDefaultVal is stored in isTimeBased. profileId and profileIconFilePath stay null,
	 * and audioRecordingFileName is set to "".
	 */
	public Profile(int nIsCustomProfile, String strEachProfileName,
			int nProfileDefaultVal, int nFreeProfile, int nIsDefaultProfile) {

		this.isCustomProfile = nIsCustomProfile;
		this.profileName = strEachProfileName;
		this.isFree = nFreeProfile;
		this.isTimeBased = nProfileDefaultVal;
		this.isDefaultProfile = nIsDefaultProfile;
		this.audioRecordingFileName = "";
	}

	/**
	 * isDefaultProfile keeps its default of 0. nProfileDefaultVal again goes to isTimeBased, and
	 * audioRecordingFileName is always set to "".
	 */
	public Profile(int nIsCustomProfile, String strEachProfileName,
			String nProfileId, int nProfileDefaultVal, int nFreeProfile,
			String strAudioRecordingFileName, String strProfileIconFilePath) {
		this.isCustomProfile = nIsCustomProfile;
		this.profileName = strEachProfileName;
		this.isFree = nFreeProfile;
		this.isTimeBased = nProfileDefaultVal;
		this.profileId = nProfileId;
		this.profileIconFilePath = strProfileIconFilePath;

		this.audioRecordingFileName = "";
	}

}
