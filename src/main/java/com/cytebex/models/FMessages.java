/*
 * Builds a table of message templates indexed by F_MSG_TYPE ordinal. InitializeFMessages must run
 * before the array is read, otherwise every entry is null; calling it again rewrites the same
 * texts.
 */
package com.cytebex.models;

public class FMessages {
	
	/**
	 * Twenty slots for fourteen enum values, so slots 14 to 19 stay null.
	 */
	public static String profileFMsgArray[] = new String[20];
	
	/**
	 * Each constant's ordinal is its array index. A constant with ordinal 20 or more, set in the
	 * initializer, would throw ArrayIndexOutOfBoundsException.
	 */
	public enum F_MSG_TYPE {

		ENM_F_MEETING,
		ENM_F_DRIVING,
		ENM_F_NOTAVAILABLE,
		ENM_F_NOTWELL,
		ENM_F_HOLIDAY,
		ENM_F_TRAVEL,
		ENM_F_BUSY,
		ENM_F_LOWBATTRY,
		ENM_F_MOVIE,
		ENM_F_GYM,
		ENM_F_TRAINING,
		ENM_F_URGENT,
		ENM_F_GENERAL,
		ENM_CUSTOM_PROFILE
	}

	public static void InitializeFMessages() {

		// Templates containing %s need one argument when formatted. The others have no
		// placeholder, and String.format ignores any extra arguments passed with them.
		profileFMsgArray[F_MSG_TYPE.ENM_F_MEETING.ordinal()] = "Hi friends, I am in  a Meeting for %s and cannot take calls.";
		profileFMsgArray[F_MSG_TYPE.ENM_F_DRIVING.ordinal()] = "Hey Friends, I am Driving for the next %s and cannot take calls.";
		profileFMsgArray[F_MSG_TYPE.ENM_F_NOTAVAILABLE.ordinal()] = "Hi, I am currently not available and will be reachable in %s";
		profileFMsgArray[F_MSG_TYPE.ENM_F_NOTWELL.ordinal()] = "Hi, I am not feeling well and cannot take calls.";
		profileFMsgArray[F_MSG_TYPE.ENM_F_HOLIDAY.ordinal()] = "Hey Friends, I am out on a Holiday.";
		profileFMsgArray[F_MSG_TYPE.ENM_F_TRAVEL.ordinal()] = "Hi, I am currently travelling and not available on calls.";
		profileFMsgArray[F_MSG_TYPE.ENM_F_BUSY.ordinal()] = "Hi, I am currently Busy and will be reachable in %s";
		profileFMsgArray[F_MSG_TYPE.ENM_F_LOWBATTRY.ordinal()] = "Hi, my mobile battery is about to die, can't take calls.";
		profileFMsgArray[F_MSG_TYPE.ENM_F_MOVIE.ordinal()] = "Hey Friends, I am Watching Movie and will be reachable in %s";
		profileFMsgArray[F_MSG_TYPE.ENM_F_GYM.ordinal()] = "Hey Friends, I am at the Gym for %s";
		profileFMsgArray[F_MSG_TYPE.ENM_F_TRAINING.ordinal()] = "Hi, I am in a Training for %s";
		profileFMsgArray[F_MSG_TYPE.ENM_F_URGENT.ordinal()] = "Hey Friends, connect the call if it's very urgent to talk. for %s";
		profileFMsgArray[F_MSG_TYPE.ENM_F_GENERAL.ordinal()] = "Hi friends!";
		profileFMsgArray[F_MSG_TYPE.ENM_CUSTOM_PROFILE.ordinal()] = "Hey Friends, I am on %s Profile and not available to take calls.";
		
	}
}
