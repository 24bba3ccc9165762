/*
 * Serializable holder for one user's call-manager state: a subscription flag, alert toggles,
 * profile name maps, schedule text, a capped recent call log, price entries, rejected-call counts
 * and a number-to-contact-name map. Most members are plain accessors over private fields.
 * xml4_response parses a GET_PROFILES_RESP server reply and loads standard and custom profiles
 * into the shared MyCallManagerSettings.profileManager. setScheduledData rewrites incoming
 * schedule text into the stored form, and setCallClock later reads that form into
 * MyCallManagerSettings.myCallClock. setphnum fills namenum from the device contacts, keyed by the
 * last ten characters of each number, and getName reads it back.
 */
package com.cytebex.models;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.Pair;

import com.cytebex.Utils.CommonFunctions;
import com.cytebex.acm.ACM;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Subscription implements Serializable{
	
	/**
	 * A non-static inner class, so each instance belongs to an enclosing Subscription; all three
	 * fields start as empty strings rather than null. Instances are held as values of calllogdata.
	 */
	public class Blockedcaller
	{
		String datecalled="";
		String profileactiv="";
		String caller="";
		
		public String getCaller() {
			return caller;
		}
		public void setCaller(String caller) {
			this.caller = caller;
		}
		public String getDatecalled() {
			return datecalled;
		}
		public void setDatecalled(String datecalled) {
			this.datecalled = datecalled;
		}
		public String getProfileactiv() {
			return profileactiv;
		}
		public void setProfileactiv(String profileactiv) {
			this.profileactiv = profileactiv;
		}	
		
	}
	
	/**
	 * Starts at -1 until setM_isSubscribed stores a value.
	 */
	private int m_isSubscribed = -1;
	HashSet<String> popId = new HashSet<String>();
	HashSet<String> F_popId = new HashSet<String>();
	private boolean servicestatus;
	private String profileSyncdate="";
	/**
	 * Maps an integer id to a list whose index 0 is a profile's system name and index 1 its
	 * display name, as profiledisplayname and profilesySname read it. Every list must have at
	 * least two elements, or those lookups throw.
	 */
	public HashMap<Integer,ArrayList<String>> profilemap=new HashMap<Integer, ArrayList<String>>();
	private String serverBackUpDate="";
	private int isInternationalRoamingEnabled;
	private int isSendSMSAlertEnabled;
	/**
	 * Starts at 1, while the other int flags above start at 0.
	 */
	private int isNotificationAlertEnabled=1;
	private int isBlockedCallsSMSAlertEnabled;
	private int tipsstatus;
	private String appVersion = "";
	private String profile_response;
	/**
	 * Pairs of a date string and its Callgs entry; pushCallLogData keeps this at 50 entries at
	 * most, and getCallLogList sorts it newest first.
	 */
	private ArrayList<Pair<String, Callgs>> callLogList = new ArrayList<Pair<String,Callgs>>();
	private ArrayList<Pair<String, Callgs>> delcallLogList= new ArrayList<Pair<String,Callgs>>();
	/**
	 * Semicolon-separated schedule entries in the form setScheduledData produces and setCallClock
	 * parses.
	 */
	private String ScheduledData = "";
	/**
	 * Keys are the last ten characters of a cleaned phone number and values are contact names;
	 * setphnum replaces the whole map and getName reads it.
	 */
	public HashMap<String,String> namenum=new HashMap<String, String>();
	private long timeinMillis;
	String response;
	private int cntOfContactsInServerBackUp;
	private String sub_data_response;
	private boolean IsSynchToServer;
	private String goodString="";
	/**
	 * Counts per phone number string, raised by setRejectedlist and read by getRejectedcount; keys
	 * are used exactly as given, with no cleanup.
	 */
	private HashMap<String,Integer> rejectedlist=new HashMap<String, Integer>();
	
	HashMap<String,Blockedcaller> calllogdata=new HashMap<String,Subscription.Blockedcaller>();
	/**
	 * A LinkedHashMap keeps insertion order, but setPriceList can replace it with any HashMap.
	 */
	public HashMap<String, MyCallManagerSettings.PriceDetails> priceList = 
			new LinkedHashMap<String, MyCallManagerSettings.PriceDetails>();
	private String lastDateSynch;
	private String currentactiveProfileName="general";
	public HashMap<String, Profile> customProfileList;
	
	public HashSet<String> getPopId() {
		return popId;
	}

	/**
	 * Clearing acts on the set held before the swap, so a caller still holding the set returned
	 * earlier by getPopId sees it emptied.
	 */
	public void setPopId(HashSet<String> popId) {
		this.popId.clear();
		this.popId = popId;
	}
	public HashSet<String> getF_PopId() {
		return F_popId;
	}

	/**
	 * Same swap as setPopId: the old set is cleared before the reference is replaced.
	 */
	public void setF_PopId(HashSet<String> popId) {
		this.F_popId.clear();
		this.F_popId = popId;
	}
	public boolean isServicestoped() {
		return servicestatus;
	}

	public void setServicestoped(boolean servicestatus) {
		this.servicestatus = servicestatus;
	}
	

	public String getProfileSyncdate() {
		return profileSyncdate;
	}

	public void setProfileSyncdate(String profileSyncdate) {
		Log.i("setprofilesynccalled",""+profileSyncdate);
		this.profileSyncdate = profileSyncdate;
	}


	/**
	 * Returns the millisecond value stored by setLastSynchDate; the string field lastDateSynch is
	 * a separate value that neither method touches.
	 */
	public long getLastSynchDate()
	{
		return timeinMillis;
	}
	public void setLastSynchDate( long timeinMillis )
	{
		this.timeinMillis=timeinMillis;
	}
	   
	   
	   public HashMap<Integer, ArrayList<String>> getProfilemap() {  
		return profilemap;
	}
	   /**
	    * Looks at every entry and compares index 0 after trimming, ignoring case, then returns
	    * index 1 of the match. If several entries match, the one the HashMap visits last wins.
	    * With no match the input comes back unchanged, so an entry {"silent","Silent Mode"} turns
	    * "silent" into "Silent Mode" and leaves an unknown name as it is.
	    */
	   public String profiledisplayname(String profSysname)
	   {
			String displayname=profSysname;
			
			Set<Integer> ite=profilemap.keySet();
			Iterator<Integer> iii=ite.iterator();
			
			while(iii.hasNext())
			{
				int id=iii.next();
			ArrayList<String> profiledetails=profilemap.get(id);
			if(profiledetails.get(0).trim().equalsIgnoreCase(profSysname))
			{
				displayname=profiledetails.get(1);
			}
			
			}
			return displayname;
			
	   }
	   
	   /**
	    * The reverse of profiledisplayname: it matches index 1 (the display name) and returns
	    * index 0. An unmatched input is returned as it is.
	    */
	   public String profilesySname(String profSysname)
	   {
		   
		   Log.i("displayname",""+profSysname);
			String displayname=profSysname;
			
			Set<Integer> ite=profilemap.keySet();
			Iterator<Integer> iii=ite.iterator();
			
			while(iii.hasNext())
			{
				int id=iii.next();
			ArrayList<String> profiledetails=profilemap.get(id);
			if(profiledetails.get(1).trim().equalsIgnoreCase(profSysname))
			{
				displayname=profiledetails.get(0);
			}
			Log.i("profiles", "id>>"+id+"<<>>"+profiledetails.get(0)+"<<>>"+profiledetails.get(1)+"<<>>"+profSysname);
			}
			Log.i("sysname",""+displayname);
			return displayname;
	   }
	   
	/**
	 * The same map object is stored both here and in ACM.profilemap, so a change made through
	 * either reference is seen by both.
	 */
	public void setProfilemap(HashMap<Integer, ArrayList<String>> profilemap) {
		Log.i("setprofiles", "called");
		ACM.profilemap=profilemap;
		this.profilemap = profilemap;
	}

	public int getCntOfContactsInServerBackUp() {
		return cntOfContactsInServerBackUp;
	}

	public void setCntOfContactsInServerBackUp(int cntOfContactsInServerBackUp) {
		this.cntOfContactsInServerBackUp = cntOfContactsInServerBackUp;
	}

	public String getServerBackUpDate() {
		return serverBackUpDate;
	}

	public void setServerBackUpDate(String serverBackUpDate) {
		this.serverBackUpDate = serverBackUpDate;
	}

	public HashMap<String, Profile> getCustomProfileList() {
		return customProfileList;
	}

	public void setCustomProfileList(HashMap<String, Profile> customProfileList) {
		this.customProfileList = customProfileList;
	}

	public boolean isIsSynchToServer() {
		return IsSynchToServer;
	}

	public void setIsSynchToServer(boolean isSynchToServer) {
		IsSynchToServer = isSynchToServer;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Sorts the stored list in place and returns that same list, so a change the caller makes to
	 * the result changes callLogList.
	 */
	public ArrayList<Pair<String, Callgs>> getCallLogList() {
		return sortCallLOgs(this.callLogList);
	}
	private ArrayList<Pair<String, Callgs>> sortCallLOgs(ArrayList<Pair<String, Callgs>> callLogs)
	{
		// Dates must be in "yyyy-MM-dd HH:mm:ss" form. If either date fails to parse, the
		// comparator returns 0 and treats the two entries as equal.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Collections.sort(callLogs, new Comparator<Pair<String, Callgs>>() {

			@Override
			public int compare(Pair<String, Callgs> lhs, Pair<String, Callgs> rhs) {
				int result=0;
				try {
					// rhs is parsed first and compared against lhs, which reverses the natural
					// order so later dates sort before earlier ones.
					Date d1= format.parse(rhs.second.datetim);
					Date d2= format.parse(lhs.second.datetim);
					result=d1.compareTo(d2);
				} catch (ParseException e) {
					e.printStackTrace();
				}			
				return result;
			}
		});
		return callLogs;
	}
	public ArrayList<Pair<String, Callgs>> getDelcallLogList() {
		return delcallLogList;
	}
	public void setDelcallLogList(ArrayList<Pair<String, Callgs>> delcallLogList) {
		this.delcallLogList = delcallLogList;
	}
	/**
	 * A null argument throws NullPointerException at the size log that follows.
	 */
	public void setCallLogList(ArrayList<Pair<String, Callgs>> callLogList) {
		this.callLogList = callLogList;
		Log.i("callsizesubs",""+this.callLogList.size());
	}

	public String getSub_data_response() {
		return sub_data_response;
	}

	public void setSub_data_response(String sub_data_response) {
		this.sub_data_response = sub_data_response;
	}

	public int getIsInternationalRoamingEnabled() {
		return isInternationalRoamingEnabled;
	}

	public void setIsInternationalRoamingEnabled(int isInternationalRoamingEnabled) {
		this.isInternationalRoamingEnabled = isInternationalRoamingEnabled;
	}

	public int getIsNotificationAlertEnabled() 
	{
		Log.i("subscrip>>Noti",""+isNotificationAlertEnabled);
		return isNotificationAlertEnabled;
	}
	public void setIsNotificationAlertEnabled(int isNotificationAlertEnabled) 
	{
		Log.i("subscrip>>Notiset",""+isNotificationAlertEnabled);
		this.isNotificationAlertEnabled = isNotificationAlertEnabled;
	}
	public int getIsSendSMSAlertEnabled() {
		return isSendSMSAlertEnabled;
	}

	public void setIsSendSMSAlertEnabled(int isSendSMSAlertEnabled) {
		this.isSendSMSAlertEnabled = isSendSMSAlertEnabled;
	}

	public int getIsBlockedCallsSMSAlertEnabled() {
		return isBlockedCallsSMSAlertEnabled;
	}

	public void setIsBlockedCallsSMSAlertEnabled(int isBlockedCallsSMSAlertEnabled) {
		this.isBlockedCallsSMSAlertEnabled = isBlockedCallsSMSAlertEnabled;
	}

	/**
	 * Builds a fallback map from one built-in '#'-separated entry with the fields points, message,
	 * status and order. A parse failure is swallowed and can leave that map empty. The fallback is
	 * returned only while priceList is empty; otherwise the live priceList itself is returned.
	 */
	public HashMap<String, MyCallManagerSettings.PriceDetails> getPriceList() {
		HashMap<String, MyCallManagerSettings.PriceDetails> result = new HashMap<String, MyCallManagerSettings.PriceDetails>();
		try {
			String resp = "ACM_free#Hi, You are our privileged Airtel user. Airtel Call Manager service is "
					+ "available free of cost for you. Please click submit to opt for the service.#0#1";
			String[] list = resp.split("$");
			for (int i = 0; i < list.length; i++) {
				String[] temp = list[i].split("#");
				MyCallManagerSettings.PriceDetails item = new MyCallManagerSettings.PriceDetails();
				item.points = temp[0];
				item.pointsMsg = temp[1];
				item.pointsStatus = Integer.parseInt(temp[2]);
				item.order = Integer.parseInt(temp[3]);
				result.put(item.points, item);
			}
		} catch (Exception ex) {
		}
		if(priceList.size() == 0) {
			return result;
		} else {
			return priceList;
		}
	}

	public void setPriceList(HashMap<String, MyCallManagerSettings.PriceDetails> priceList) {
		this.priceList = priceList;
	}
	
	
	/**
	 * Static. Each field is taken as the text between the first opening tag and the first closing
	 * tag of that name, and the method returns "SUCCESS" or "FAILED". A reply with no <MSG>
	 * returns "FAILED". The MSG, CURR_PROF, TIMELEFT, SYS_RNAME, PROFILENAME and PROFILEID reads
	 * have no guard, so a reply missing one of those tags throws StringIndexOutOfBoundsException
	 * instead. Profiles are added to the shared profile manager as a side effect.
	 */
	public static String xml4_response(String xml_string, boolean updateFlag)
	{
		String sysnames="";
		String profilenames="";
		String profileids="";
		String currProf="";
		String timeleft="";
		String profMobno="";
		String nonTimeBasedProfiles="";
		String responseMessage="FAILED";
		String freeProfiles = "";
		
		String[] group4 = new String[0];
		String[] group5 = new String[0];
		String[] group6 = new String[0];
		
		
		
		if(xml_string.indexOf("<MSG>")==-1){
			return "FAILED";
		}
		String xml_msg=xml_string.substring((xml_string.indexOf("<MSG>")+"<MSG>".length()), xml_string.indexOf("</MSG>"));
		
		if(xml_msg.equals("GET_PROFILES_RESP"))
        {
            
            if(xml_string.indexOf("<MSISDN>")==-1){
                return "FAILED";
            }
            profMobno = xml_string.substring((xml_string.indexOf("<MSISDN>")+"<MSISDN>".length()), xml_string.indexOf("</MSISDN>"));
            
            currProf = xml_string.substring((xml_string.indexOf("<CURR_PROF>")+"<CURR_PROF>".length()), xml_string.indexOf("</CURR_PROF>"));
            
            timeleft = xml_string.substring((xml_string.indexOf("<TIMELEFT>")+"<TIMELEFT>".length()), xml_string.indexOf("</TIMELEFT>"));
            
            sysnames = xml_string.substring((xml_string.indexOf("<SYS_RNAME>")+"<SYS_RNAME>".length()), xml_string.indexOf("</SYS_RNAME>"));
            String[] group1 = new String[0];
            // The length check gives an empty array for an empty tag; split on an empty string
            // would instead give one empty element.
            if (sysnames.length() > 0){
            	group1 = sysnames.split(",");
            }            

            profilenames = xml_string.substring((xml_string.indexOf("<PROFILENAME>")+"<PROFILENAME>".length()), xml_string.indexOf("</PROFILENAME>"));
            String[] group2 = new String[0];
            if (profilenames.length() > 0)
            	group2 = profilenames.split(",");

            profileids = xml_string.substring((xml_string.indexOf("<PROFILEID>")+"<PROFILEID>".length()), xml_string.indexOf("</PROFILEID>"));
            String[] group3 = new String[0];
            if (profileids.length() > 0){
            	group3 = profileids.split(",");
            	group4 = new String[group3.length];
            }

            // NON_TIMEBASED and FREE are optional and read inside one try. If NON_TIMEBASED is
            // missing, FREE is skipped too, and group5 and group6 stay empty, so every profile
            // gets isNonTimeBased 1 and isFree 0.
            try{
            	nonTimeBasedProfiles = xml_string.substring((xml_string.indexOf("<NON_TIMEBASED>")+"<NON_TIMEBASED>".length()), xml_string.indexOf("</NON_TIMEBASED>"));
                 group5 = new String[0];
                if (nonTimeBasedProfiles.length() > 0)
                	group5 = nonTimeBasedProfiles.split(",");
                
                freeProfiles = xml_string.substring((xml_string.indexOf("<FREE>")+"<FREE>".length()), xml_string.indexOf("</FREE>"));
                 group6 = new String[0];
                if (freeProfiles.length() > 0)
                	group6 = freeProfiles.split(",");
            }catch(Exception ex){
            	//ignore
            }
            MyCallManagerSettings.profileManager.clearBothProfileList();
            //set standard profiles
            int l2=0;
            // The names, system names and ids are parallel lists indexed together, with l2 moving
            // in step with i. SYS_RNAME and PROFILEID need at least as many entries as
            // PROFILENAME, or this loop throws. For example, "a,b", "A,B" and "1,2" give the
            // triples (a,A,1) and (b,B,2).
            for(int i=0;i<group2.length;i++){
            	int isNonTimeBased = 1;
            	int isFree = 0;            		
            	String profSysname = group1[l2++];
            	String profName = group2[i];
            	// The file names come from the trimmed id, so id "7" gives "7.png" and "7.m4a".
            	String bgimage = group3[i].trim() + ".png";
            	String recordingImagLocalPath = group3[i].trim() + ".m4a";
            	
            	//find the PROFILE ID in group5
            	for(String id : group5){
            		// The match uses the untrimmed id text, so an id written with a space after
            		// its comma never matches even though the trimmed id is passed on below.
            		if(group3[i].equals(id)){
            			isNonTimeBased = 0;
            			break;
            		}            			
            	}
            	            		
            	for(String id : group6){
            		if(group3[i].equals(id)){
            			isFree = 1;
            			break;
            		}            			
            	}
            	
            	MyCallManagerSettings.profileManager.addStandardProfile(profName.trim(), profSysname.trim(), group3[i].trim(), isNonTimeBased, isFree, bgimage);
            	MyCallManagerSettings.profileManager.addAudioRecordingFileNameForStandard(profName.trim(), recordingImagLocalPath);
            	
            }
            
            String[] userCreatedProfiles = new String[0];
            String[] userCreatedProfileDisplayName = new String[0];
            String[] userCretedProfileId = new String[0];
            String[] nontimebased = new String[0];
            // The four user-profile tags are read in one try, so the first missing tag leaves it
            // and every later array empty.
            try {
            	String userCreatedProfilesStr = xml_string.substring((xml_string.indexOf("<USR_PROFILE>")+"<USR_PROFILE>".length()), xml_string.indexOf("</USR_PROFILE>"));            
                  
                if (userCreatedProfilesStr.length() > 0) {
                	userCreatedProfiles = userCreatedProfilesStr.split(",");
                }
                
                
                String userCreatedProfileDisplayNameStr = xml_string.substring((xml_string.indexOf("<USER_REALNAME>")+"<USER_REALNAME>".length()), xml_string.indexOf("</USER_REALNAME>"));            
                
                if (userCreatedProfileDisplayNameStr.length() > 0) {
                	userCreatedProfileDisplayName = userCreatedProfileDisplayNameStr.split(",");
                }
               
                String userCretedProfIdStr = xml_string.substring((xml_string.indexOf("<USR_PROFILEID>")+"<USR_PROFILEID>".length()), xml_string.indexOf("</USR_PROFILEID>"));            
                
                if (userCretedProfIdStr.length() > 0) {
                	userCretedProfileId = userCretedProfIdStr.split(",");
                }
                
                
                String userCretedNonTimstr = xml_string.substring((xml_string.indexOf("<USR_NON_TIMEBASED>")+"<USR_NON_TIMEBASED>".length()), xml_string.indexOf("</USR_NON_TIMEBASED>"));            
                        
                        if (userCretedNonTimstr.length() > 0) {
                        	nontimebased = userCretedNonTimstr.split(",");
                        }
                    
                }catch(Exception ex) {
                	//ignore
                }
                
                
                String userCreatedAmount = "";
                String[] charableArray = new String[0];
                // If USER_CHARGEABLE is missing, the exception comes before the loop and no custom
                // profile is added. Inside the loop, ids listed in USER_CHARGEABLE get isChargable
                // 0 and ids in USR_NON_TIMEBASED get isNonTimeBased 0. If the id or display-name
                // list is shorter than USR_PROFILE, the loop throws at that index, and the
                // profiles already added stay.
                try{
                	userCreatedAmount = xml_string.substring((xml_string.indexOf("<USER_CHARGEABLE>")+"<USER_CHARGEABLE>".length()), xml_string.indexOf("</USER_CHARGEABLE>"));            
                     
                    if (userCreatedAmount.length() > 0) {
                    	charableArray = userCreatedAmount.split(",");
                    }
                    int l=0;
                	for (String str : userCreatedProfiles) {
                		int isChargable = 1;
                		int isNonTimeBased = 1;
                		for(String str1 : charableArray){
                			if(userCretedProfileId[l].equals(str1))
                				isChargable = 0;
                		}
                		
                		for(String str2 : nontimebased){
                			if(userCretedProfileId[l].equals(str2))
                				isNonTimeBased = 0;
                		}                		
                		
                		MyCallManagerSettings.profileManager.addCustomProfile(str, userCretedProfileId[l], isNonTimeBased, isChargable, userCreatedProfileDisplayName[l]);
                		l++;
                    }           
                	
                }catch(Exception ex) {
                	//ignore
                }
            
            CommonFunctions.readCustomProfileAndAudioRecordingName(MyCallManagerSettings.profileManager);
            
           
            // TIMELEFT must parse as an int; otherwise NumberFormatException leaves the method
            // after the profiles have been loaded.
            MyCallManagerSettings.profileManager.setMyActiveProfileBasedOnRealName(currProf, Integer.parseInt(timeleft));
            
            return "SUCCESS";
            
        }else{
            responseMessage="FAILED";
        }
		return responseMessage;
	}
	   
	/**
	 * With no stored profile_response, the raw response is run through xml4_response for its side
	 * effect on the profile manager and then returned unchanged. If response is also null,
	 * xml4_response throws at its first indexOf.
	 */
	public String getProfile_response() {
		String resp = profile_response;
		if (resp == null) {
			xml4_response(response, false);
			resp = response;
		}
		return resp;
	}



	public void setProfile_response(String profile_response) {
		this.profile_response = profile_response;
	}
	
	/**
	 * Any exception while clearing the existing clock, such as one from a null myCallClock, is
	 * caught, and a new MyCallClock is installed in its place. With an empty ScheduledData the
	 * clock is left without entries.
	 */
	public void setCallClock() {
		try {
			MyCallManagerSettings.myCallClock.clearMyCallClock();	
		} catch (Exception ex) {
			MyCallManagerSettings.myCallClock = new MyCallClock();
		}
		
		try {
			if (ScheduledData.length() > 0) {
				String[] temp = ScheduledData.split(";");
				for (String str : temp) {
					// Each ";"-separated entry is read as name,hours[:minutes],on,weekDays. For
					// example, "Meeting,9:30,1,x" gives hours 9 and minutes 30, and a time without
					// ":" gets minutes 0. A malformed entry is skipped on its own.
					try {
						String[] two = str.split(",");
						String profileName = two[0];
						String[] time = two[1].split(":");
						int hours = Integer.parseInt(time[0]);
						int min = time.length == 2 ? Integer.parseInt(time[1]) : 0;
						int on = Integer.parseInt(two[2]);
						String weekDays = two[3]; 
						MyCallManagerSettings.myCallClock.addToMyCallClock(profileName, hours, min, on, weekDays);
					} catch (Exception ex) {}
				}
			}
		} catch (Exception ex) {}
	}
	
	public String getScheduledData() {
		return ScheduledData;
	}

	/**
	 * Rewrites each ';' entry into the stored form. An entry containing "OFF" keeps only the text
	 * before the character that precedes "OFF". Any other entry keeps the text before "ON" minus
	 * one character, adds ",", then adds the text starting three characters after "ON" with commas
	 * turned into colons. For example, "Work,ON,9,30" becomes "Work" + "," + "9:30" = "Work,9:30",
	 * and "Home,OFF" becomes "Home".
	 */
	public void setScheduledData(String ScheduledData) {
		Log.i("set schdata", "called"+ScheduledData);
		StringBuilder result = new StringBuilder();
		try {
			if (ScheduledData.trim().length() != 0) {
				// A positive limit keeps trailing empty pieces, which plain split would drop.
				String[] nums = ScheduledData.split(";", ScheduledData.length());
				for (int j=0; j<nums.length; j++) {
					if (nums[j].contains("OFF")) {
						result.append(nums[j].substring(0, nums[j].indexOf("OFF")-1));
						Log.i("off", ""+nums[j].substring(0, nums[j].indexOf("OFF")-1));
					} else {
						result.append(nums[j].substring(0, nums[j].indexOf("ON")-1));
						result.append(",");
						result.append(nums[j].substring(nums[j].indexOf("ON")+3).replaceAll(",", ":"));
						Log.i("on1", ""+nums[j].substring(0, nums[j].indexOf("ON")-1));
						Log.i("on2", ""+nums[j].substring(nums[j].indexOf("ON")+3).replaceAll(",", ":"));
					}
					result.append(";");
				}
				// Drops the ';' added after the last entry. An exception earlier in the loop skips
				// this step and stores whatever was built so far. Blank or null input stores "".
				if (result.charAt(result.length() - 1) == ';') {
					result.deleteCharAt(result.length()-1);
				}
				Log.i("scheddata", ""+result.toString());
			}
		} catch (Exception e) {
			
		}
		this.ScheduledData = result.toString();
	}
	
	/**
	 * Stores newData as given, without the rewriting setScheduledData applies. It is skipped when
	 * the text already appears anywhere in ScheduledData, including inside a longer entry.
	 */
	public void appendScheduledData(String newData) {
		Log.i("append", "called");
		if (ScheduledData.trim().length() == 0) {
			ScheduledData = newData;
		} else {
			if (ScheduledData.indexOf(newData) == -1) {
				ScheduledData = ScheduledData + ";" + newData;
				Log.i("newschdata", ""+ScheduledData);
			}
		}
	}
	
	/**
	 * Drops every entry that contains newData, or newData with spaces turned into underscores.
	 * Because this is a substring match, "Office Hours" also removes an entry holding
	 * "Office_Hours", and one call can remove several entries.
	 */
	public void deleteScheduledData(String newData) {
		Log.i("scheduleddata", ""+ScheduledData);
		Log.i("scheduledString", ""+newData);
		String[] temp = ScheduledData.split(";");
		StringBuffer result = new StringBuffer();
		for (int i=0; i<temp.length; i++) {
			if (temp[i].contains(newData) == false &&
					temp[i].contains(newData.replaceAll(" ", "_")) == false) {
				if (result.length() == 0)
					result.append(temp[i]);
				else
					result.append(";" + temp[i]);
			}
		}
		ScheduledData = result.toString();
		Log.i("schedule", "Apped string is >>>>>>>>>>>>>>>>>>>"+ScheduledData);
	}
	
	public int getTipsstatus() {
		return tipsstatus;
	}
	
	public void setTipsstatus(int tipssta) {
		tipsstatus = tipssta;
	}
	
	/**
	 * Toggles membership: a name not in the list is added and a name already there is removed, so
	 * two calls with the same name undo each other.
	 */
	public void pushInRemovedStandardProfile(String profileRealname)
	{	
		if(!removedStandardProfile.contains(profileRealname))
		{
			removedStandardProfile.add(profileRealname);
		} 
		else
		{
			removedStandardProfile.remove(profileRealname);
		}
	}
	public ArrayList<String> removedStandardProfile=new ArrayList<String>();
	
	/**
	 * The prefix checks run in order on the trimmed text: "+91" is removed, then a single leading
	 * "0", then "91" when exactly 12 characters remain. Whitespace, hyphens and parentheses are
	 * removed only afterwards. For example, "911234567890" and "+91 12345 67890" both become
	 * "1234567890".
	 */
	public String validNumber(String e){
		  String phone=e.trim();
		  if(phone.startsWith("+91")){
		   phone = phone.substring(3);
		  }
		  if(phone.startsWith("0")){
		   phone = phone.substring(1);
		  }
		  if(phone.length() == 12 && phone.startsWith("91")){
		   phone = phone.substring(2);
		  }
		  phone=phone.replaceAll("[\\s\\-()]", "");
		  return phone;
		 }
	
	/**
	 * The cleaned number is used only for the name lookup, while the Callgs entry keeps the phone
	 * number exactly as passed. If the lookup fails or returns an empty name, "Unknown" is stored.
	 */
	public void pushCallLogData(String phoneNumber, String date, String callType) {
		String number = validNumber(phoneNumber);
		String name;
		try {
			name = MyCallManagerSettings.myPhoneBookAndCallLogs.getNameForThisNumber(number);
		} catch (Exception ex) {
			name = "";
		}
		if (name.length() == 0)
			name = "Unknown";
		Callgs d = new Callgs(phoneNumber, name, "", date, callType);
		Log.i("xml", "Size is 0>>" + callLogList.size());
		Pair<String, Callgs> pir = new Pair<String, Callgs>(date, d);
		if (callLogList.contains(pir) == false) {
			callLogList.add(pir);
		}
		int len = callLogList.size();
		// The list holds at most 50 entries. The oldest call goes: getCallLogList sorts the list
		// newest first, so it is the last one.
		if (len > 50) {
			getCallLogList().remove(len - 1);
		}
        Log.i("callsizesubs", "push>>" + callLogList.size());
	}

	/**
	 * Does nothing when the key is absent; otherwise it removes that one entry through the
	 * iterator.
	 */
	public void popPriceList(String key){
		MyCallManagerSettings.PriceDetails res = priceList.get(key);
		if (res != null) {
			Iterator it = priceList.entrySet().iterator();
			Map.Entry<String, MyCallManagerSettings.PriceDetails> e;
			while (it.hasNext()) {
				e = (Map.Entry) it.next();
				String temp = e.getKey();
				if (temp.equals(key)) {
					MyCallManagerSettings.PriceDetails temp1 = e.getValue();
					it.remove();
					break;
				}
			}
		}
	}
	
	/**
	 * Adds an entry only when the key is new; an existing entry is left unchanged. pStatus and
	 * forder must parse as ints, and since parsing happens before put, a failure stores nothing.
	 */
	public void pushPriceList(String key, String pointsMsg, String pStatus, String forder){
		MyCallManagerSettings.PriceDetails res = priceList.get(key);
		if (res == null) {
			MyCallManagerSettings.PriceDetails item = new MyCallManagerSettings.PriceDetails();
			item.points = key;
			item.pointsMsg = pointsMsg;
			item.order = Integer.parseInt(forder);
			item.pointsStatus = Integer.parseInt(pStatus);
			priceList.put(item.points, item);
		}
	}
	

	/**
	 * Returns 0 for a number never passed to setRejectedlist.
	 */
	public int getRejectedcount(String phnnum) {
		int cnt=0;
		if(rejectedlist.containsKey(phnnum)){
			cnt=rejectedlist.get(phnnum);
			
		}
		return cnt;
	}

		/**
		 * The first call for a number stores 1, and each later call adds 1.
		 */
		public void setRejectedlist(String phnnum) {
			
			if(rejectedlist.containsKey(phnnum)){
				
				int cnt=rejectedlist.get(phnnum);
				rejectedlist.put(phnnum, cnt+1);
			}
			else{
			rejectedlist.put(phnnum, 1);
			}
		}
	public void resetrejectlist() {
		rejectedlist.clear();
	}


	/**
	 *  @return the isSubscribed
	 */
	public int getM_isSubscribed() {
		return m_isSubscribed;
	}

	/**
	 * 	@param m_isSubscribed the isSubscribed to set
	 */
	public void setM_isSubscribed(int m_isSubscribed) {
		Log.i("subscription set",""+m_isSubscribed);
		this.m_isSubscribed = m_isSubscribed;
	}

	

	public String getcurrentactiveProfileName() {
		return currentactiveProfileName;
	}

	public void setcurrentactiveProfileName(String name) {
		this.currentactiveProfileName = name;
	}
	
	/**
	 * Cleans the number the same way setphnum does, so lookups line up with its keys. \p{P}
	 * removes punctuation but not '+', and keeping only the last ten characters then drops a
	 * country prefix. For example, "+91 12345-67890" becomes "+911234567890" and then
	 * "1234567890". A shorter string stays whole because the failing substring is caught. The
	 * result is null, not "", when the number is not in namenum.
	 */
	public String getName(String phn_ph) {
		String phn_ph_1=phn_ph.trim();
		
		phn_ph_1=phn_ph_1.replaceAll(" ", "");
		phn_ph_1=phn_ph_1.replaceAll("-", "");
		phn_ph_1=phn_ph_1.replaceAll(",", "");
		phn_ph_1=phn_ph_1.replaceAll(";", "");
		
		try{
			phn_ph_1 = phn_ph_1.replaceAll("\\p{P}", "");
			}catch(Exception ex)
			{
				
			}
		try{
			phn_ph_1=phn_ph_1.substring(phn_ph_1.length()-10);
		}catch(Exception ex)
		{
			
		}
		
		
		String name_1="";
		
		
		Iterator<Map.Entry<String, String>> itr_1 = namenum.entrySet().iterator();
		
		
		
		try { 
			name_1= namenum.get(phn_ph_1);
		} catch (NullPointerException e) {
            
        }
		
		
		return name_1;
	}
	
	
	/**
	 * Builds a new map from every phone row, ordered by display name, and swaps it in only at the
	 * end, so getName keeps using the old map until the query finishes. When two rows give the
	 * same ten-character key, the row later in name order overwrites the earlier one. A null
	 * display name is stored as null.
	 */
	public void setphnum(Context nctx) {
		HashMap<String,String> numname=new HashMap<String,String>();
		Cursor cur1 = nctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
	            ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		String name1="";
		String ph_num="";

		while (cur1.moveToNext())
		{

			  name1 = cur1.getString(cur1.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	          if(name1!=null)
	          name1+="";
	          if(name1!=null)
	          name1=name1.trim();

			  ph_num = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));



			  ph_num=ph_num.trim();
	          
				ph_num=ph_num.replaceAll(" ", "");
				ph_num=ph_num.replaceAll("-", "");
				ph_num=ph_num.replaceAll(",", "");
				ph_num=ph_num.replaceAll(";", "");
				
				
	          
	          try{
	              ph_num = ph_num.replaceAll("\\p{P}", "");
	              }catch(Exception ex)
	              {
	                  
	              }
	              try{
	              ph_num=ph_num.substring(ph_num.length()-10);
	              }catch(Exception ex)
	              {
	                  
	              }
	              // Rows whose number is empty after cleanup are left out of the map.
	              if(!(ph_num==null || ph_num.equals("") ))
	                  numname.put(ph_num, name1);
	   }
	   cur1.close();
				
					namenum=numname;
		
	}
	

	/**
	 * Stores the string as given; getCntsGoodStringInServer returns it unchanged.
	 */
	public void setCntsGoodStringInServer(String goodString) {
		this.goodString = goodString;		
	}
	public String getCntsGoodStringInServer() {
		return goodString;		
	}
	
}
