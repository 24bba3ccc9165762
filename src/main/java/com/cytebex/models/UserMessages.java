/*
 * Keeps the app's user-facing text in two shared static string tables: one indexed by the ordinal
 * of each USR_MSG_TYPE constant, and one of numbered tips. InitializeUserMessages and
 * InitializeTips fill the tables with built-in text. setUserMessages and setTip overwrite one slot
 * by raw index, so any override has to come after the matching initialize call, or that call will
 * replace it. Readers index the public arrays directly, using a constant's ordinal() for messages.
 * Many messages are templates with a %s placeholder, and some contain HTML, so a reader has to
 * fill the placeholder and show the text somewhere that renders markup.
 */
package com.cytebex.models;

/**
 * All state is static and the class is never instantiated by its own code, so every part of the
 * program that touches these arrays shares the same contents.
 */
public class UserMessages {

	/**
	 * Has 125 slots, while USR_MSG_TYPE declares 108 constants (ordinals 0 to 107). Slots 108 to
	 * 124 stay null unless setUserMessages writes to them. Every slot is null until
	 * InitializeUserMessages runs. Adding constants past the 125th would make its ordinal() write
	 * throw ArrayIndexOutOfBoundsException, so the size must grow with the enum.
	 */
	public static String[] m_arrUserMessages = new String[125];
	/**
	 * Has ten slots, but InitializeTips fills only indexes 0 to 7, so indexes 8 and 9 stay null
	 * unless setTip fills them. A reader that picks a tip index from the full array length must
	 * handle null.
	 */
	public static String[] m_arrTips = new String[10];

	/**
	 * Each constant's position in this list is its slot in m_arrUserMessages, through ordinal().
	 * Inserting, removing or reordering constants moves the text of every later constant. The
	 * initializer keeps up with that because it indexes by ordinal(), but any caller of
	 * setUserMessages that passes a hard-coded int would then write to the wrong message.
	 */
	public enum USR_MSG_TYPE  {
		/**
		 * First constant, ordinal 0, so its text sits in m_arrUserMessages[0].
		 */
		ENM_PB_DEAFULT_MSG,
		ENM_PB_REGISTER_MSISDN,
		ENM_PB_APP_INITIALIZE,
		ENM_DEFAULT_APP_MSG_TRY_LATER,
		ENM_SERVER_TIMEOUT,
		ENM_APP_EXIT_INTERNET_NOT_DETECTED,
		ENM_DEFAULT_APP_MSG_IF_SERVER_NOT_SENDS,
		ENM_OTP_NOT_RECEIVED,
		ENM_INDEX_WARN_SERVER_NOT_CONTACTACTABLE,
		ENM_PB_PROFILE_CHANGE_REQUEST,
		ENM_PROFILE_CFM_CHANGE,
		ENM_PROFILE_WARN_ALREADY_SET,
		ENM_PB_CUSTOM_CREATE_REQUEST_SENDING,
		ENM_PB_CUSTOM_DELETE_REQUEST_SENDING,
		ENM_CUSTOM_CREATE_REQUEST_SUCCESS,
		ENM_CUSTOM_CFM_CREATE,
		ENM_CUSTOM_CFM_DELETE,
		ENM_CUSTOM_WARN_NAME_BEF_AUDIO,
		ENM_CUSTOM_WARN_NAME_BLANK,
		ENM_CUSTOM_WARN_AUDIO_NOT_REC,
		ENM_CUSTOM_WARN_NAME_EXIST,
		ENM_PB_BL_REMOVE_REQUEST_SENDING,
		ENM_PB_BL_ADD_REQUEST,
		ENM_BL_CFM_REMOVE,
		ENM_BL_CFM_ADD,
		ENM_BL_WARN_ALREADY_ADDED,
		ENM_PB_WL_REMOVE_REQUEST_SENDING,
		ENM_PB_WL_ADD_REQUEST,
		ENM_WL_CFM_REMOVE,
		ENM_WL_CFM_ADD,
		ENM_WL_WARN_ALREADY_ADDED,
		ENM_BWL_WARN_NUMBER_NOT_ENETERD,
		ENM_BWL_WARN_NUMBER_LENGTH,
		ENM_PB_DB_SMSALERT_REQUEST_SENDING,
		ENM_PB_DB_DND_REQUEST_SENDING,
		ENM_PB_DB_BLOCKEDCALL_SMSALERT_REQUEST_SENDING,
		ENM_PB_DB_MCA_ALERT_REQUEST_SENDING,
		ENM_PB_CALLCLOCK_DELETE_REQUEST_SENDING,
		ENM_PB_CALLCLOCK_ADD_REQUEST_SENDING,
		ENM_CALLCLOCK_CFM_ADD,
		ENM_CALLCLOCK_CFM_REMOVE,
		ENM_CALLCLOCK_WARN_DURATION,
		ENM_CALLCLOCK_WARN_TIME_TAKEN,
		ENM_PB_SETT_PHONE_BACKUP_PROGRESS,
		ENM_PB_SETT_PHONE_RESTORE_PROGRESS,
		ENM_PB_SETT_UNSUBSCRIBE_REQUEST_SENT,
		ENM_PB_SETT_SUBSCRIBE_REQUEST_SENT,
		ENM_SETT_CFM_SUBSCRIBE,
		ENM_SETT_CFM_UNSUBSCRIBE,
		ENM_SETT_CFM_PHONE_BACKUP,
		ENM_SETT_CFM_PHONE_RESTORE,
		ENM_SETT_WARN_NO_BACKUP,
		ENM_SETT_RESTORE_SUCC,
		ENM_SETT_WARN_FEEDBACK_BLANK,
		ENM_SETT_THANKS_FOR_FEEDBACK,
		ENM_PB_SETT_PHONE_RESTORE_RECORDS,
		ENM_PROFILE_WARN_MIN_DURATION,
		ENM_CALLCLOCK_WARN_TIME_PAST,
		ENM_PROFILE_WARN_MAX_DURATION,
		ENM_CUSTOM_WARN_MAX_COUNT,
		ENM_PB_PROFILE_CURR_ACTIVE_REFRESH,
		ENM_EMPTY_RESPONSE,
		ENM_SERVER_TIMEOUT_ACTUAL,
		ENM_CUSTOM_AUDIO_PLAY_FAILED,
		ENM_CUSTOM_AUDIO_REC_FAILED,
		ENM_DB_CFM_BLOCKED_CALL_STATUS,
		ENM_DB_CFM_SMS_ALERT_STATUS,
		ENM_DB_CFM_DND_STATUS,
		ENM_DB_CFM_MCA_STATUS,
		ENM_CUSTOM_WARN_NAME_NOT_VALID,
		ENM_SETT_WARN_PHONEBOOK_EMPTY,
		ENM_CALLCLOCK_WARN_NOT_VALID_TIME,
		ENM_WL_WARN_ALREADY_ADDED_IN_BL,
		ENM_BL_WARN_ALREADY_ADDED_IN_WL,
		ENM_BWL_SELECTED_AB_HAS_NO_NUMBER,
		ENM_CUSTOM_WARN_PROFILE_ACTIVE,
		ENM_BWL_CALL_LOG_NO_NUM_SELECTED,
		ENM_OTP_DID_NOT_MATCH,
		ENM_OTP_USER_OPTED_LATER,
		ENM_SIM_NOT_FOUND,
		ENM_SIM_IMSI_NOT_MATCHING,
		ENM_PB_PROFILE_CHARGEABLE_REQ_CANCELLING,
		ENM_CUSTOM_WARN_ANOTHER_FILE_IS_PLAYED,
		ENM_PB_SETT_FEEDBACK_BEING_SENT,
		ENM_OTP_WARN_CANT_BE_EMPTY,
		ENM_EMAIL_WARN_NOT_VALID,
		ENM_MSISDN_WARN_CANT_BE_EMPTY,
		ENM_MSISDN_WARN_NOT_VALID,
		ENM_TERMS_CONDITION_DECLINED,
		ENM_PB_DB_INTL_ROAMING_REQUEST_SENDING,
		ENM_DB_CFM_INT_ROAMING_STATUS,
		ENM_CUSTOM_WARN_AUD_REC_IN_PROGRESS,
		ENM_OTP_EXPIRED,
		ENM_PB_GETTING_CALL_LOGS,
		ENM_CUSTOM_WARN_NAME_TOO_LONG,
		ENM_CUSTOM_WARN_USED_IN_CALL_CLOCK,
		ENM_CUSTOM_WARN_VIDEO_ALREADY_DOWNLOADING,
		ENM_CUSTOM_INFO_SETT_VIDEO_DOWNLOADED,
		ENM_NEED_SUBSCRIPTION_TO_ACCESS,
		ENM_CUSTOM_WARN_NEED_MEDIA_PLAYER,
		ENM_EMAILSUB,
		ENM_EMAILBODY,
		ENM_SHARE_TWITTER,
		ENM_VERSION,
		ENM_PAYPOINT_ACM1,
		ENM_PAYPOINT_ACM5,
		ENM_PAYPOINT_ACM30,
		/**
		 * Last constant, ordinal 107. Any constant added after it takes the next index and must
		 * still fit within the array's 125 slots.
		 */
		ENM_PAYPOINT_TRY,
	}


	/**
	 * Writes one string per enum constant, each addressed by ordinal(), so the order of the
	 * assignments doesn't matter. It overwrites any earlier value in those slots, including values
	 * set through setUserMessages. Calling it again restores the built-in text. Slots with no
	 * matching constant are left as they were.
	 */
	public static void InitializeUserMessages () {

		// Entries whose constant name carries PB_ hold short in-progress texts, such as
		// "Processing" or "Please Wait!", while the entries with CFM_ are questions that end in
		// "Do you want to proceed?".
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DEAFULT_MSG.ordinal()] ="Processing";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_REGISTER_MSISDN.ordinal()] ="Processing your Mobile Number Registration";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_APP_INITIALIZE.ordinal()] ="Syncing. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_TRY_LATER.ordinal()] ="Sorry! Please try again after sometime";
		// Shares its exact text with ENM_DEFAULT_APP_MSG_TRY_LATER, but the two are separate
		// slots. Changing one through setUserMessages leaves the other as it is.
		m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()] ="Sorry! Please try again after sometime";
		m_arrUserMessages[USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED.ordinal()] ="Connection Error! Enable mobile data to use Call Manager";
		m_arrUserMessages[USR_MSG_TYPE.ENM_DEFAULT_APP_MSG_IF_SERVER_NOT_SENDS.ordinal()] ="Processing";
		m_arrUserMessages[USR_MSG_TYPE.ENM_OTP_NOT_RECEIVED.ordinal()] ="Registration Incomplete. Please launch the Application again.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_INDEX_WARN_SERVER_NOT_CONTACTACTABLE.ordinal()] ="Sorry! Please try again after sometime.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_PROFILE_CHANGE_REQUEST.ordinal()] ="Processing Profile Change. Please Wait!";
		// Has one %s inside HTML bold tags. Filling it with, for example, a profile name gives
		// "Activate <b>Holiday</b> Profile. Do you want to proceed?". Shown as plain text, the
		// tags would appear literally.
		m_arrUserMessages[USR_MSG_TYPE.ENM_PROFILE_CFM_CHANGE.ordinal()] ="Activate <b>%s</b> Profile. Do you want to proceed?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PROFILE_WARN_ALREADY_SET.ordinal()] ="Error! <b>%s</b> Profile is already activated.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_CUSTOM_CREATE_REQUEST_SENDING.ordinal()] ="Creating Custom Profile. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_CUSTOM_DELETE_REQUEST_SENDING.ordinal()] ="Deleting Custom Profile. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_CREATE_REQUEST_SUCCESS.ordinal()] ="%s Profile created succesfully!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_CFM_CREATE.ordinal()] ="Create <b>%s</b> Profile. Do you want to proceed?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_CFM_DELETE.ordinal()] ="Delete <b>%s</b> Profile. Do you want to proceed?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_NAME_BEF_AUDIO.ordinal()] ="Error! Custom profile name cannot be left blank";
		// Same wording as ENM_CUSTOM_WARN_NAME_BEF_AUDIO above, held in its own slot.
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_NAME_BLANK.ordinal()] ="Error! Custom profile name cannot be left blank";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_AUDIO_NOT_REC.ordinal()] ="Error! Voice Message not recorded";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_NAME_EXIST.ordinal()] ="Error! Profile with a similar name already exists.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_BL_REMOVE_REQUEST_SENDING.ordinal()] ="Deleting. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_BL_ADD_REQUEST.ordinal()] ="Processing. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_BL_CFM_REMOVE.ordinal()] ="Remove <b>%s</b> from Block Callers. Do you want to proceed?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_BL_CFM_ADD.ordinal()] ="Add <b>%s</b> to Block Callers. Do you want to proceed?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_BL_WARN_ALREADY_ADDED.ordinal()] ="Error! <b>%s</b> already exists in Block Callers.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_WL_REMOVE_REQUEST_SENDING.ordinal()] ="Deleting. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_WL_ADD_REQUEST.ordinal()] ="Processing. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_WL_CFM_REMOVE.ordinal()] ="Remove <b>%s</b> from Always Allow Calls. Do you want to proceed?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_WL_CFM_ADD.ordinal()] ="Add <b>%s</b> to Always Allow Calls! Do you want to proceed?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_WL_WARN_ALREADY_ADDED.ordinal()] ="Error! <b>%s</b> already exists in Always Allow Calls.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_BWL_WARN_NUMBER_NOT_ENETERD.ordinal()] ="Error! Please enter 7 to 15 digit number.";
		// Same wording as ENM_BWL_WARN_NUMBER_NOT_ENETERD. The 7 to 15 digit range appears only in
		// this text. Nothing in this class checks a number's length.
		m_arrUserMessages[USR_MSG_TYPE.ENM_BWL_WARN_NUMBER_LENGTH.ordinal()] ="Error! Please enter 7 to 15 digit number.";
		// Takes one %s placed before the feature name, so the filled text reads "Processing
		// <value> SMS Alert. Please Wait!". The other DB_ progress texts and the DB_CFM_ questions
		// follow the same single-placeholder pattern.
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DB_SMSALERT_REQUEST_SENDING.ordinal()] ="Processing %s SMS Alert. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DB_DND_REQUEST_SENDING.ordinal()] ="Processing %s Nimbus DND. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DB_BLOCKEDCALL_SMSALERT_REQUEST_SENDING.ordinal()] ="Processing %s Blocked Call SMS Alert. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DB_MCA_ALERT_REQUEST_SENDING.ordinal()] ="Processing %s Missed Call Alert. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_CALLCLOCK_DELETE_REQUEST_SENDING.ordinal()] ="Deleting scheduled profile. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_CALLCLOCK_ADD_REQUEST_SENDING.ordinal()] ="Scheduling a profile. Please Wait!!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CALLCLOCK_CFM_ADD.ordinal()] ="Add <b>%s</b> to Scheduled Profile. Do you want to proceed?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CALLCLOCK_CFM_REMOVE.ordinal()] ="Remove <b>%s</b> from Scheduled Profile. Do you want to proceed?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CALLCLOCK_WARN_DURATION.ordinal()] ="Error! Please enter Duration (Minimum 5 mins).";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CALLCLOCK_WARN_TIME_TAKEN.ordinal()] ="Error! Another Profile already activated for the selected time slot.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_SETT_PHONE_BACKUP_PROGRESS.ordinal()] ="Processing. This may take a few minutes!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_SETT_PHONE_RESTORE_PROGRESS.ordinal()] ="Processing. This may take a few minutes!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_SETT_UNSUBSCRIBE_REQUEST_SENT.ordinal()] ="Processing unsubscription request. We will miss you.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_SETT_SUBSCRIBE_REQUEST_SENT.ordinal()] ="Processing subscription request. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_SETT_CFM_SUBSCRIBE.ordinal()] ="Do you want to subscribe to Call Manager?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_SETT_CFM_UNSUBSCRIBE.ordinal()] ="Unsubscribe. Do you want to proceed?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_SETT_CFM_PHONE_BACKUP.ordinal()] ="You have <b>%s</b> Contacts in your Phonebook. Do you want to take Backup now?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_SETT_CFM_PHONE_RESTORE.ordinal()] ="Restore <b>%s</b> Contacts. Do you want to proceed?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_SETT_WARN_NO_BACKUP.ordinal()] ="Error! No Phonebook Backup Available";
		m_arrUserMessages[USR_MSG_TYPE.ENM_SETT_RESTORE_SUCC.ordinal()] ="<b>%s</b> Contacts restored Succesfully";
		m_arrUserMessages[USR_MSG_TYPE.ENM_SETT_WARN_FEEDBACK_BLANK.ordinal()] ="Please enter your feedback...";
		m_arrUserMessages[USR_MSG_TYPE.ENM_SETT_THANKS_FOR_FEEDBACK.ordinal()] ="Thanks. We value your feedback! We will get back shortly.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_SETT_PHONE_RESTORE_RECORDS.ordinal()] ="%s Contacts saved in backup. Restoring Now!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PROFILE_WARN_MIN_DURATION.ordinal()] ="Error! Minimum duration of a profile should be 5 minutes.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CALLCLOCK_WARN_TIME_PAST.ordinal()] ="Error! Please select a valid Date.";
		// The 719-minute limit here, the 5-minute minimums and the 9-profile limit below are words
		// only. Nothing in this class enforces them, so changing a limit means changing this text
		// as well.
		m_arrUserMessages[USR_MSG_TYPE.ENM_PROFILE_WARN_MAX_DURATION.ordinal()] ="Error! Maximum duration allowed is 719 minutes only.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_MAX_COUNT.ordinal()] ="Error! You can only create a maximum of 9 custom profiles.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_PROFILE_CURR_ACTIVE_REFRESH.ordinal()] ="The %s profile has expired. Refreshing!";
		// Only the bare word "Error!", with no placeholder and no detail.
		m_arrUserMessages[USR_MSG_TYPE.ENM_EMPTY_RESPONSE.ordinal()] ="Error!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_SERVER_TIMEOUT_ACTUAL.ordinal()] ="Server Timeout. Refreshing!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_AUDIO_PLAY_FAILED.ordinal()] ="Error! Recorded voice message cannot be played.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_AUDIO_REC_FAILED.ordinal()] ="Error! Voice message cannot be recorded. Please try again!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_DB_CFM_BLOCKED_CALL_STATUS.ordinal()] ="Do you want to switch <b>%s</b> Blocked Call Alerts?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_DB_CFM_SMS_ALERT_STATUS.ordinal()] ="Do you want to switch <b>%s</b> sending SMS Alerts to your callers?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_DB_CFM_DND_STATUS.ordinal()] ="Do you want to switch <b>%s</b> DND Status?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_DB_CFM_MCA_STATUS.ordinal()] ="Do you want to switch <b>%s</b> Missed Call Alerts?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_NAME_NOT_VALID.ordinal()] ="Error! <b>%s</b> is not a valid name.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_SETT_WARN_PHONEBOOK_EMPTY.ordinal()] ="Error! Your phoneBook is empty.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CALLCLOCK_WARN_NOT_VALID_TIME.ordinal()] ="Error! Pleas enter a valid time.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_WL_WARN_ALREADY_ADDED_IN_BL.ordinal()] ="Error! <b>%s</b> already exist in Block Callers.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_BL_WARN_ALREADY_ADDED_IN_WL.ordinal()] ="Error! <b>%s</b> already exist in Always Allow Calls.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_BWL_SELECTED_AB_HAS_NO_NUMBER.ordinal()] ="Error! Selected contact has no number.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_PROFILE_ACTIVE.ordinal()] ="Error! A profile is already active currently.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_BWL_CALL_LOG_NO_NUM_SELECTED.ordinal()] ="Error! Number not selected.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_OTP_DID_NOT_MATCH.ordinal()] ="Error! You seem to have entered the wrong password. Please re-enter.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_OTP_USER_OPTED_LATER.ordinal()] ="Please do come back again to experience the true power of Call Manager!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_SIM_NOT_FOUND.ordinal()] ="Error! SIM not found! You need a valid Nimbus Number to use this service.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_SIM_IMSI_NOT_MATCHING.ordinal()] ="Error! Invalid Auth Key.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_PROFILE_CHARGEABLE_REQ_CANCELLING.ordinal()] ="Cancelling profile change request. Please Wait!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_ANOTHER_FILE_IS_PLAYED.ordinal()] ="Error! Please wait to finish the playback.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_SETT_FEEDBACK_BEING_SENT.ordinal()] ="Sending Feedback. Kindly Wait";
		m_arrUserMessages[USR_MSG_TYPE.ENM_OTP_WARN_CANT_BE_EMPTY.ordinal()] ="Error! Please enter your unique password received as SMS.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_EMAIL_WARN_NOT_VALID.ordinal()] ="Error! Please enter valid a E-mail ID.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_MSISDN_WARN_CANT_BE_EMPTY.ordinal()] ="Error! Please enter a valid 10 digit Nimbus number.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_MSISDN_WARN_NOT_VALID.ordinal()] ="Error! Please enter a valid 10 digit Nimbus number.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_TERMS_CONDITION_DECLINED.ordinal()] ="We will miss you!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_DB_INTL_ROAMING_REQUEST_SENDING.ordinal()] ="Processing %s International Roaming Request. Please Wait.";
		// Like the other DB_CFM_ questions, the %s sits between "switch" and the feature name
		// inside bold tags, so the value filled in is the state word that completes "switch ...".
		m_arrUserMessages[USR_MSG_TYPE.ENM_DB_CFM_INT_ROAMING_STATUS.ordinal()] ="Do you want to switch <b>%s</b> International Roaming?";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_AUD_REC_IN_PROGRESS.ordinal()] ="Error! Voice message recording is in progress.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_OTP_EXPIRED.ordinal()] ="Error! OTP Expired. Please relauch the application.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PB_GETTING_CALL_LOGS.ordinal()] ="Getting Call Logs. Please Wait.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_NAME_TOO_LONG.ordinal()] ="Error! Profile Name can only be 20 chars long.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_USED_IN_CALL_CLOCK.ordinal()] ="Error! Custom Profile is set in Scheduled Profile. You have to first Delete it from Scheduled Profile.";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_VIDEO_ALREADY_DOWNLOADING.ordinal()] ="Video is downloading. Please Wait..";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_INFO_SETT_VIDEO_DOWNLOADED.ordinal()] ="Video has finished Downloading!!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_NEED_SUBSCRIPTION_TO_ACCESS.ordinal()] ="You need to be a subscriber to be able to use this feature. To activate the service click the Subscribe tab";
		m_arrUserMessages[USR_MSG_TYPE.ENM_CUSTOM_WARN_NEED_MEDIA_PLAYER.ordinal()] ="You need to install media player to see the Video!!";
		m_arrUserMessages[USR_MSG_TYPE.ENM_EMAILSUB.ordinal()] ="Invite";
		// Holds a complete HTML document rather than a fragment, with its own html, head and body
		// tags. Showing it needs a target that accepts HTML content, and any edit has to keep the
		// markup well formed.
		m_arrUserMessages[USR_MSG_TYPE.ENM_EMAILBODY.ordinal()] ="<html><head><title></title></head><body><p><br></br><br></br> I just downloaded Call Manager on my smartphone.<br /><br />It is a smart call management assistant that enables efficient incoming call management. This app even lets me set profiles, like I can let my callers know when I go on a Holiday and not available to take calls!<br /><br />Call Manager is available for iPhone, Android, and Windows Phone. There is no PIN or username to remember - it works just like any other application but uses your Internet data plan. You can also dial *323# to take a quick look on what is the service all about.<br /><br />Get it now from http://cm.nimbus.example/acm and say hello to efficient mobile calls management.<br /><br /></p></body></html>";
		// Plain text with no markup and no placeholder, used whole.
		m_arrUserMessages[USR_MSG_TYPE.ENM_SHARE_TWITTER.ordinal()] ="Check out Call Manager for your smartphone. Download it today from http://cm.nimbus.example/acm";
		// Kept as text in the message table rather than as a number, so it is read the same way as
		// the other entries.
		m_arrUserMessages[USR_MSG_TYPE.ENM_VERSION.ordinal()] ="1.0";
		// The four PAYPOINT entries are fixed labels with amounts written into the text, and they
		// take no placeholders.
		m_arrUserMessages[USR_MSG_TYPE.ENM_PAYPOINT_ACM1.ordinal()] ="Pay Rs. 1 for 1 day";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PAYPOINT_ACM5.ordinal()] ="Pay Rs. 5 for 5 days";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PAYPOINT_ACM30.ordinal()] ="Pay Rs. 30 for 30 days";
		m_arrUserMessages[USR_MSG_TYPE.ENM_PAYPOINT_TRY.ordinal()] ="Try for free for 7 days";
		
	}

	/**
	 * Fills tip indexes 0 to 7 with fixed text and overwrites any value set earlier through setTip
	 * in those slots. Indexes 8 and 9 are not touched, so they stay null or keep whatever setTip
	 * put there.
	 */
	public static void InitializeTips () {
		// Tips are addressed by bare int index, not by an enum, so their position here is the only
		// link between a tip and its slot.
		m_arrTips[0] = "Add the numbers of your dear ones to the Always Allow Calls for uninterrupted calls even when you're busy";
		m_arrTips[1] = "Get rid of unwanted callers, add them to your Block Callers";
		m_arrTips[2] = "When travelling abroad, activate International Roaming to avoid heavy international roaming charges";
		m_arrTips[3] = "Enable blocked SMS alert, to receive alerts when a blocked number calls you";
		m_arrTips[4] = "Send SMS alerts to your callers when you are available to take calls";
		m_arrTips[5] = "Secure your Phonebook contacts. Take a back-up now";
		m_arrTips[6] = "Pre-schedule your profiles well in advance, to take a charge on when your phone should ring";
		// The last built-in tip, index 7. The slots after it are never filled by this method.
		m_arrTips[7] = "You can set the other standard profiles also and keep your callers informed";
	}

	/**
	 * Replaces one tip by index without checking it. An id outside 0 to 9 throws
	 * ArrayIndexOutOfBoundsException, and a null val simply makes that slot null.
	 */
	public static void setTip(int id, String val) {

		// Writes straight into the shared array, so every later reader sees the new value at once.
		// A later InitializeTips call will undo it for ids 0 to 7.
		m_arrTips[id] = val;
		
	}

	/**
	 * Takes a raw int instead of a USR_MSG_TYPE, so a caller has to pass the constant's ordinal()
	 * to reach the intended message. An id from 108 to 124 writes to a slot no constant names, and
	 * an id outside 0 to 124 throws ArrayIndexOutOfBoundsException.
	 */
	public static void setUserMessages(int id, String val) {

		// Nothing checks val, so null or text with a different number of %s placeholders is stored
		// as given. A later InitializeUserMessages call puts back the built-in text for ids 0 to
		// 107.
		m_arrUserMessages[id] = val;
		
	}

}
