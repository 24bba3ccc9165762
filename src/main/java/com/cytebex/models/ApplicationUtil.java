/*
 * Wraps Android SharedPreferences so that each stored setting has a getter and setter pair, mostly
 * one preference file and key per setting. Every setter writes with commit(), which blocks until
 * the write is done. Some methods take a Context, while others use the static
 * appInterface.mContext, which must already be set when they run. The "prof" methods keep three
 * rotating profile and time slots plus a counter, so that repeated choices of the same profile at
 * similar times can be detected. Subscription objects are stored as Gson JSON text.
 */
package com.cytebex.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.cytebex.Utils.appInterface;

public final class ApplicationUtil {

	/**
	 * Public and mutable, so other code can replace it directly; getInstance creates an instance
	 * only while it is null.
	 */
	public static ApplicationUtil instance = null;

	public static Subscription subscObj = new Subscription();
	
	/**
	 * These static fields only hold the preference object last opened by the methods below.
	 * prefsubscript is reused for both the "issubscribed" and "currentProfileName" files, so which
	 * file it points to depends on which method ran last.
	 */
	public static SharedPreferences mPrefs;
	public static SharedPreferences newPrefs;
	public static SharedPreferences prefsubscript;
	public static SharedPreferences travelpref;

	/**
	 * Filled by isSetMissedCallService, not by setSetMissedCallService, so it stays false until
	 * that method runs.
	 */
	public boolean setMissedCallService = false;

	private ApplicationUtil() {
		instance = this;
	}

	public static ApplicationUtil getInstance() {
		if (instance == null)
			instance = new ApplicationUtil();
		return instance;
	}

	/**
	 * Reads the "ACM" file, key "subsciption"; -1 means nothing is stored. No method in this class
	 * writes that key.
	 */
	public int getSubData(Context context) {
		newPrefs = context.getSharedPreferences("ACM", Context.MODE_PRIVATE);
		return newPrefs.getInt("subsciption", -1);
	}
	
	/**
	 * The m and e counters share the file "notiCntpref" and both default to 0.
	 */
	public int getmCount(Context context) {
		
		SharedPreferences pref = context.getSharedPreferences("notiCntpref", Context.MODE_PRIVATE);
		return pref.getInt("m_count", 0);
	}

	public void setmCount(int count, Context context) {
		SharedPreferences pref1 = context.getSharedPreferences("notiCntpref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pref1.edit();
		edt.putInt("m_count", count);
		// commit returns whether the write succeeded; the result is dropped here and in every
		// setter below.
		edt.commit();
	}
	
	public int geteCount(Context context) {
		SharedPreferences pref = context.getSharedPreferences("notiCntpref", Context.MODE_PRIVATE);
		return pref.getInt("e_count", 0);
	}

	public void seteCount(int count, Context context) {
		SharedPreferences pref1 = context.getSharedPreferences("notiCntpref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pref1.edit();
		edt.putInt("e_count", count);
		edt.commit();
	}
	public boolean getRepeatFlag(Context context) {
		SharedPreferences pref = context.getSharedPreferences("msisdnpref", Context.MODE_PRIVATE);
		return pref.getBoolean("repeatFlag", false);
	}
	
	public String getProfile(Context context) {
		SharedPreferences pref2 = context.getSharedPreferences("msisdnpref", Context.MODE_PRIVATE);
		return pref2.getString("profileResponse", "");
	}

	public void setProfileResponse(String item, Context contxt) {
		SharedPreferences pref1 = contxt.getSharedPreferences("msisdnpref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pref1.edit();
		edt.putString("profileResponse", item);
		edt.commit();
	}
	
	public String getredProfile(Context context) {
		SharedPreferences pref2 = context.getSharedPreferences("redpref", Context.MODE_PRIVATE);
		return pref2.getString("redprofile", "");
	}

	public void setredProfile(String item, Context contxt) {
		SharedPreferences pref1 = contxt.getSharedPreferences("redpref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pref1.edit();
		edt.putString("redprofile", item);
		edt.commit();
	}
	public void setRepeatFlag(boolean isrepeat, Context context) {
		
		SharedPreferences pref1 = context.getSharedPreferences("msisdnpref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pref1.edit();
		edt.putBoolean("repeatFlag", isrepeat);
		edt.commit();
	}
	
	/**
	 * Trimmed only on read; setmsisdn stores the text as given, so a value stored with surrounding
	 * spaces reads back without them.
	 */
	public String getmsisdn(Context context) {
		SharedPreferences pref2 = context.getSharedPreferences("msisdnpref", Context.MODE_PRIVATE);
		return pref2.getString("msisdn", "").trim();
	}

	public void setmsisdn(String item, Context contxt) {
		SharedPreferences pref1 = contxt.getSharedPreferences("msisdnpref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pref1.edit();
		edt.putString("msisdn", item);
		edt.commit();
	}
	
	public String getAppVersion(Context context) {

		SharedPreferences pref2 = context.getSharedPreferences("appVersion", Context.MODE_PRIVATE);
		return pref2.getString("version", "").trim();
	}

	public void setAppVersion(String item, Context contxt) {
		SharedPreferences pref1 = contxt.getSharedPreferences("appVersion", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pref1.edit();
		edt.putString("version", item);
		edt.commit();
	}
	
	
	public String getSynchAppVersion(Context context) {
		SharedPreferences pref2 = context.getSharedPreferences("isSynch", Context.MODE_PRIVATE);
		return pref2.getString("synch", "").trim();
	}

	public void setSynchAppVersion(String item, Context contxt) {
		SharedPreferences pref1 = contxt.getSharedPreferences("isSynch", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pref1.edit();
		edt.putString("synch", item);
		edt.commit();
	}
	
	public String getAuthKey(Context context) {
		SharedPreferences pref2 = context.getSharedPreferences("authkey", Context.MODE_PRIVATE);
		return pref2.getString("auth", "").trim();
	}

	public void setAuthKey(String item, Context contxt) {
		SharedPreferences pref1 = contxt.getSharedPreferences("authkey", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pref1.edit();
		edt.putString("auth", item);
		edt.commit();
	}
	public String getrepeatprofile(Context context) {
		SharedPreferences pref2 = context.getSharedPreferences("profilealarm", Context.MODE_PRIVATE);
		return pref2.getString("setrepeat", "").trim();
	}

	public void setrepeatprofile(String item, Context contxt) {
		SharedPreferences pref1 = contxt.getSharedPreferences("profilealarm", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pref1.edit();
		edt.putString("setrepeat", item);
		edt.commit();
	}
	/**
	 * The stored flag goes into the setMissedCallService field, and the return value is true
	 * whatever the flag is, so callers that need the flag read the field after this call.
	 */
	public boolean isSetMissedCallService(Context context) {
		SharedPreferences pref = context.getSharedPreferences("Start",
				Context.MODE_PRIVATE);
		this.setMissedCallService = pref.getBoolean("isStartService", false);
		return true;
	}

	public void setSetMissedCallService(boolean item, Context context) {
		SharedPreferences pref = context.getSharedPreferences("Start",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isStartService", item);
		editor.commit();
	}
	
	public int  setm_isUsersbscribed = 0;
	/**
	 * Defaults to 0 when unset, unlike getSubData's -1 on a different file and key; the value is
	 * also kept in setm_isUsersbscribed.
	 */
	public int getUserSubscription(Context ctx){
		prefsubscript = ctx.getSharedPreferences("issubscribed", Context.MODE_PRIVATE);
		setm_isUsersbscribed = prefsubscript.getInt("issubscribed", 0);
	    return setm_isUsersbscribed;
	}
	/**
	 * Uses the static appInterface.mContext instead of a parameter, so that context must be set
	 * first or getSharedPreferences is called on null.
	 */
	public void setUserSubscription(int val){
		prefsubscript =  appInterface.mContext.getSharedPreferences("issubscribed", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsubscript.edit();
		editor.putInt("issubscribed", val);
		editor.commit();
	}
	public String currentProfileName = "";
	/**
	 * Only writes the preference; the currentProfileName field catches up on the next
	 * getCurrentProfileName call.
	 */
	public void setCurrentProfileName(String item) {
		prefsubscript = appInterface.mContext.getSharedPreferences("currentProfileName", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = prefsubscript.edit();
		edt.putString("currentProfileName", item);
		edt.commit();
	}
	public String getCurrentProfileName(Context context) { 
		prefsubscript = context.getSharedPreferences("currentProfileName", Context.MODE_PRIVATE);
	    // "General" is returned while nothing has been stored.
	    currentProfileName = prefsubscript.getString("currentProfileName", "General");
	    return currentProfileName;
    }

	public boolean getShowTravelAlert(Context context) {
		travelpref = context.getSharedPreferences("travelpref", Context.MODE_PRIVATE);
		boolean isShow = travelpref.getBoolean("istravelling", false);
		return isShow;
	}

	public void setShowTravelAlert(boolean show, Context context) {
		travelpref = context.getSharedPreferences("travelpref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = travelpref.edit();
		edt.putBoolean("istravelling", show);
		edt.commit();
	}
	/**
	 * Uses a different file and key from getCurrentProfileName, so the two stored profile names
	 * can differ.
	 */
	public String getcurrentprof(Context context) {
		SharedPreferences pref2 = context.getSharedPreferences("currentprof", Context.MODE_PRIVATE);		
		return pref2.getString("currentprofi", "");
	}

	public void setcurrentprof1(String item) {
		SharedPreferences pref1 = appInterface.mContext.getSharedPreferences("currentprof", Context.MODE_PRIVATE);

		SharedPreferences.Editor edt = pref1.edit();
		edt.putString("currentprofi", item);
		edt.commit();
	}

	public int  blockedCount = 0;
	public String callg = "";
	/**
	 * setproftim must run first. It writes the time into the slot that setprof fills next, so
	 * setprof's check sees the current time in that slot.
	 */
	public boolean setproftimely(String prof, String t) {
		setproftim(t);
		return setprof(prof);
	}
	/**
	 * Reads slot 1 only, which is the newest entry only just after the counter wraps back to 1.
	 * Returns empty text when unset, and "General" only when the lookup throws, for example when
	 * appInterface.mContext is null.
	 */
	public String getproftimely() {
		try {
			SharedPreferences pref2 = appInterface.mContext.getSharedPreferences("prof", Context.MODE_PRIVATE);
			return pref2.getString("setprofi1", "");
		} catch (Exception e) {
            return "General";
		}
	}
	/**
	 * Writes the time into the slot that the next setprof call fills: stored 0 gives 1, and
	 * stored 3 gives 1. Does not advance the counter; it writes the same value back.
	 */
	public void setproftim(String proftime) {
		SharedPreferences pref1 = appInterface.mContext.getSharedPreferences("prof", Context.MODE_PRIVATE);
		int cc = pref1.getInt("counter", 0);
		SharedPreferences.Editor edt = pref1.edit();
		switch ((cc % 3) + 1) {
		case 1:
			edt.putString("setprofitim1", proftime);
			break;
		case 2:
			edt.putString("setprofitim2", proftime);
			break;
		case 3:
			edt.putString("setprofitim3", proftime);
			break;
		}
		edt.putInt("counter", cc);
		edt.commit();
	}
	/**
	 * Stores the profile in a rotating slot of three; returns true when the last three
	 * profiles match and their stored times (HHMM) lie close together.
	 */
	public boolean setprof(String prof) {
		
			try {
				SharedPreferences pref1 = appInterface.mContext.getSharedPreferences("prof", Context.MODE_PRIVATE);

				// The counter holds the last slot written, from 1 to 3, or 0 before the first
				// call. The next step picks the following slot: 0 or 3 gives 1, 1 gives 2, and 2
				// gives 3.
				int cc = pref1.getInt("counter", 0);
				cc = (cc % 3) + 1;
				
				SharedPreferences.Editor edt = pref1.edit();
				switch (cc) {
				case 1:
					edt.putString("setprofi1", prof);
					break;
				case 2:
					edt.putString("setprofi2", prof);
					break;
				case 3:
					edt.putString("setprofi3", prof);
					break;
				}
				// The profile is committed before the comparison, so the slot rotates even when
				// the result is false.
				edt.putInt("counter", cc);
				edt.commit();
				// Runs only when slot 3 was just written, that is on every third call, and
				// compares the profile names ignoring case.
				if (cc == 3 && pref1.getString("setprofi1", "").equalsIgnoreCase(pref1.getString("setprofi2", ""))
						&& pref1.getString("setprofi2", "").equalsIgnoreCase(pref1.getString("setprofi3", ""))) {
					
					// Each time is read as HHMM and turned into hours: "0930" gives 9 + 30/60 =
					// 9.5. A time shorter than four characters, or one with non-digits, makes
					// substring or parseInt throw, and the catch turns that into false.
					double t1 = Integer.parseInt(pref1.getString("setprofitim1", "").substring(0, 2)) + (Integer.parseInt(pref1.getString("setprofitim1", "").substring(2, 4)) / 60.0);
					double t2 = Integer.parseInt(pref1.getString("setprofitim2", "").substring(0, 2)) + (Integer.parseInt(pref1.getString("setprofitim2", "").substring(2, 4)) / 60.0);
					double t3 = Integer.parseInt(pref1.getString("setprofitim3", "").substring(0, 2)) + (Integer.parseInt(pref1.getString("setprofitim3", "").substring(2, 4)) / 60.0);
					
					// Measures the latest time against the other two. For 0900, 0930 and 1000 the
					// latest is 10, and (2*10 - (9 + 9.5)) / 3 = 0.5, at most 1, so true. For
					// 0800, 0900 and 1200 it gives (24 - 17) / 3 = 2.33, so false.
					if (t3 > t2 && t3 > t1) {
						if (((t3 * 2) - (t2 + t1)) / 3 <= 1) {
							return true;
						} else {
							return false;
						}
					} else if (t2 > t1 && t2 > t3) {
						if (((t2 * 2) - (t1 + t3)) / 3 <= 1) {
							return true;
						} else {
							return false;
						}
					} else {
						// Also reached when t2 and t3 tie for the largest. It then measures from
						// the smaller t1: 0900, 1000, 1000 gives (18 - 20) / 3 = -0.67, so true.
						if (((t1 * 2) - (t2 + t3)) / 3 <= 1) {
							return true;
						} else {
							return false;
						}
					}

				} else {
					return false;
				}

			} catch (Exception e) {
				// Missing time slots, malformed times and a null appInterface.mContext all end
				// here as false.
				return false;
			}
	}
	/**
	 * An empty or missing stored value makes fromJson yield null, which is replaced with a new
	 * Subscription. On a parse error the initial empty Subscription is returned, so callers never
	 * get null.
	 */
	public Subscription getSavedObject(Context context) {
		Subscription robj = new Subscription();
		try{
		Gson gson = new Gson();
		SharedPreferences pref2 = context.getSharedPreferences("subsobject", Context.MODE_PRIVATE);
		String json = pref2.getString("SavedObject","");
		robj = gson.fromJson(json, Subscription.class);
		if(robj==null){
			robj = new Subscription();
			return robj;
		}
			return robj;
		}catch(Exception e){
			return robj;
		}
	}

	/**
	 * Failures are swallowed, so a failed save leaves the earlier JSON in place and the caller is
	 * not told.
	 */
	public void saveObject(Subscription obj,Context context){
		try{
		Gson gson = new Gson();
		 String json = gson.toJson(obj); 
		 SharedPreferences pref1 = context.getSharedPreferences("subsobject", Context.MODE_PRIVATE);
		 SharedPreferences.Editor edt = pref1.edit();
		 edt.putString("SavedObject", json);
		 edt.commit();
		}catch(Exception e){}
	}
}
