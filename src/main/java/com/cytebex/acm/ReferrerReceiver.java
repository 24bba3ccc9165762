/*
 * Captures the install referrer query string, keeps its five UTM parameters in the private "REF"
 * preferences, and later appends them as XML elements to a request body. onReceive splits and
 * URL-decodes the referrer with getHashMapFromQuery and writes only the keys listed in sources.
 * addReferrerParametersInXML reads them back in the same fixed order.
 */
package com.cytebex.acm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.cytebex.networkservices.ACMServerInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores the UTM parameters of the received referrer in shared preferences.
 */
public class ReferrerReceiver extends BroadcastReceiver {
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_TERM = "utm_term";
    public static final String UTM_CONTENT = "utm_content";
    public static final String UTM_CAMPAIGN = "utm_campaign";

    /**
     * This order also sets the order of the XML elements, with campaign first.
     */
    private static final String[] sources = {UTM_CAMPAIGN, UTM_SOURCE, UTM_MEDIUM, UTM_TERM, UTM_CONTENT};
    
	public static final String REFERRER = "REF";
    
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	Bundle extras = intent.getExtras();
    	if (ACMServerInterface.logging){
    		Log.i("referrer", "" + intent.getExtras().toString());
    	}
        // A null referrer reaches split and throws a NullPointerException, which this catch does
        // not handle.
        String referrerString =  extras.getString("referrer");
        Log.i("referrerString", "" + referrerString); 
        try {
			Map<String, String> map = getHashMapFromQuery(referrerString);
			SharedPreferences prefs =  context.getSharedPreferences(REFERRER, Context.MODE_PRIVATE);
			SharedPreferences.Editor edtr = prefs.edit();
			// Keys absent from this referrer are not written, so values from an earlier broadcast
			// remain.
			for(String key : sources) {
				String value = map.get(key);
				if(value != null) {
					Log.i("referrerString", "" + key + ":" + value);
					edtr.putString(key, value);
				}
			}
			edtr.commit();
		} catch (UnsupportedEncodingException e) {
			Log.e("Referrer Error", e.getMessage());
		}
    }
    
    /**
     * Splits on '&' and then on the first '=', so values may contain '='. Tokens without '=' are
     * skipped, and a later duplicate key overwrites an earlier one. For example
     * "utm_source=x%20y&foo" gives {utm_source="x y"}.
     */
    public static Map<String, String> getHashMapFromQuery(String s) throws UnsupportedEncodingException 
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        String key, value;
        int index;

		for (String token : s.split("&")) {
			index = token.indexOf("=");
			if (index < 0) continue;
			key = URLDecoder.decode(token.substring(0, index), "UTF-8");
			value = URLDecoder.decode(token.substring(index + 1), "UTF-8");
			map.put(key, value);
		}
    
        return map;
    }
    
    /**
     * Each source becomes one element with an uppercased tag, such as <UTM_SOURCE>x</UTM_SOURCE>.
     * An unset key gives an empty element.
     */
    public static String addReferrerParametersInXML(String xml, Context context){
    	SharedPreferences prefs =  context.getSharedPreferences(REFERRER, Context.MODE_PRIVATE);
    	String value;
    	
    	for(String source : sources) {
    		value = prefs.getString(source, "");
    		
    		xml += "<" + source.toUpperCase() + ">" + value + "</" + source.toUpperCase() + ">";
    	}

    	return xml;
    }
}
