/*
 * Builds the client's XML requests by string concatenation, posts them through ACMServerInterface,
 * and parses the replies with getValue, a first-match substring search for <TAG>...</TAG>. Most
 * request methods pass the reply to a parser: xml2_response for subscriber data, xml4_response for
 * profile lists, or xml6_response, the shared parser that turns REQ_RESULT into an int code.
 * Results reach callers both as return values and through static fields here and in
 * MyCallManagerSettings. Common return values are -2 for an unreachable server, 1 for success and
 * ErrorCodes.EC_APP_EXIT_ERROR for an auth failure. The last profile reply is stored in the saved
 * Subscription, and the custom-profile methods edit that stored XML and parse it again with
 * xml4_response.
 */
package com.cytebex.networkservices;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.appInterface;
import com.cytebex.Utils.otpInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.DataLoader2;
import com.cytebex.acm.DatabaseHelper;
import com.cytebex.acm.Logger;
import com.cytebex.acm.Myapplication;
import com.cytebex.acm.ReferrerReceiver;
import com.cytebex.models.AppConfigSettings;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Callgs;
import com.cytebex.models.ErrorCodes;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.Subscription;
import com.cytebex.models.UserMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Every member is static, so each field below is process-wide state shared by all callers and
 * threads, including the background threads that checkSubscrription starts.
 */
public class XMLInterface {

    /**
     * Sent in the SERVICE_CODE tag by the register and deprovision requests.
     */
    public static final String service_code = "1";
    /**
     * Sent in the KEYWORD tag by most requests; a few builders write the same text as a literal
     * instead.
     */
    public static final String keyword = "ACM_APP";
    /**
     * Not final; sent in SERVICE_NAME, and request_type in REQTYPE, by xml13_request and
     * xml14_request only.
     */
    public static String service_name="ACM";
    public static String request_type = "ACM";
    public static final String language = "ENGLISH";
    /**
     * Prepended by most builders; xml1_request, xml17_request and getcallogsdatafromserver send
     * their SCL element without it.
     */
    public static final String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    /**
     * Written by almost every request through generateTransactionNumber; once it is non-empty,
     * that method keeps returning this same value.
     */
    public static String trans_id = "";
    /**
     * The text callers read after an int result: set by xml6_response, by xml4_response when MSG
     * is not GET_PROFILES_RESP, by xml12_response and by xml21_request.
     */
    public static String lastResponseMessage = "";
    /**
     * Set by xml6_response only for replies that carry MSG: -77 when the MSG text contains
     * "invalid", otherwise 0.
     */
    public static int result77;
    public static String lastResponseMessage2 = "";
    /**
     * REQ_RESULT from xml6_response, or the TOT_CNT value after a phone-book restore in
     * xml12_response.
     */
    public static String lastRequest_Result;
    /**
     * The number the server echoes in ADDED after a successful list update.
     */
    public static String whiteListNumber="";
    /**
     * PROFILEID list from the last profile reply; it keeps the older list when that tag is empty.
     */
    public static String[] newprofileidarray;
    /**
     * MSISDN text from the last GET_SUBS_DATA_RSP that reported RESULT SUCCESS.
     */
    public static String newEncryptedMISIDN="";
    /**
     * Raised by readServerFilesIfChanged1 when the icon copy is missing or older than the server
     * date; nothing in this class resets it.
     */
    public static boolean bDownloadIconImages=false;
    public static String[] profileMsgArray;

    /**
     * Syncs local config files with the server's refresh dates: each known file is fetched again
     * when it is missing or older than its date.
     */
    public static void readServerFilesIfChanged1() {
    	// getConfigFilesFromServer also writes Refresh_Status.txt under ACM/, which the loop below
    	// reads back from disk; an empty result stops here, before AdpConfig is read again.
    	String refresh = getConfigFilesFromServer("Refresh_Status.txt");
    	
    	if(refresh.equals(""))
    		return;
    	
    	
        File file = new File(CommonFunctions.appfilepath,"ACM/Refresh_Status.txt") ;
        try {
            FileInputStream fIn = new FileInputStream(file);
            BufferedReader myReader = new BufferedReader(
                    new InputStreamReader(fIn));
            String aDataRow = "";
			String filePath="";
			
			String[] strRefreshStatus ;
			
			String strFileRefreshDate="";			
			String strFileName="";
			
            String basepath = CommonFunctions.appfilepath + "/ACM/";
            
			// Lines have the form KEY=yyyy-MM-dd. Reading stops at end of file or at the first
			// empty line, so entries after a blank line are ignored. A line without '=' makes
			// index 1 throw, and the outer catch then ends the loop.
			while ((aDataRow = myReader.readLine()) != null
					&& !(aDataRow.equals(""))) {
    			String strDateFormat = "yyyy-MM-dd";
    			File refresh_status_file;
    			SimpleDateFormat objSDF = new SimpleDateFormat(strDateFormat);
    			boolean blnIsIcon = false;
    			
    			strRefreshStatus = aDataRow.split("=");

    			strFileRefreshDate = strRefreshStatus[1];

    			// Icons are not downloaded here: only the age of ProfileIcons/2.png is checked,
    			// and bDownloadIconImages is raised for other code to act on.
    			if (strRefreshStatus[0].equals("ICON_REFRESH_DATE"))
                {
    				blnIsIcon = true;
                    filePath = CommonFunctions.appfilepath + "/ACM/ProfileIcons/" + "2.png";
                    strFileName = "2.png";
                }
                else if (strRefreshStatus[0].equals("MSG_REFRESH_DATE"))
                {
                	strFileName = "Msgconfig.txt";
                }
                else if (strRefreshStatus[0].equals("CONFIG_REFRESH_DATE"))
                {
                	strFileName = "Adpconfig.txt";
                }
                else if (strRefreshStatus[0].equals("TNC_REFRESH_DATE"))
                {
                	strFileName = "TNC.txt";
                	// The continue skips the file checks, so this loop never refreshes TNC.txt.
                	continue;
                }
                else if (strRefreshStatus[0].equals("FAQ_REFRESH_DATE"))
                {
                	strFileName = "FAQ.txt";
                }
    			
                if (!blnIsIcon) //do not check path if it is icon..
                {
                	filePath = basepath + strFileName;
                }   

                refresh_status_file = new File(filePath);
            	
				if(refresh_status_file.exists())
				{
					long fileTime = refresh_status_file.lastModified();
					try {
									   
						    // parse gives midnight of that date in the device's time zone. A copy
						    // modified the evening before that date counts as older and is fetched
						    // again; one modified later on that day is kept.
						    if ( fileTime < objSDF.parse(strFileRefreshDate).getTime() ) // local copy is older than the server refresh date
		                    {
		                        if (blnIsIcon)
		                        {
		                           bDownloadIconImages = true;
		                        }
		                        else{
		                        	// The stale copy is deleted before the download. If the
		                        	// download returns nothing the file stays absent, so the next
		                        	// run takes the missing-file branch and tries again.
		                        	refresh_status_file.delete();
		                        	getConfigFilesFromServer(strFileName);
		                        }
		                        
		                    }
								
					} catch (Exception ex) {
						ex.printStackTrace();
					}                      

				}
				else
                {					
                    if (!blnIsIcon)
                    {
                    	getConfigFilesFromServer(strFileName);
                    }
                    else
                    {
                       bDownloadIconImages = true;
                    } 
                }

            }
			
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called even when the loop failed, so CommonFunctions.readAdpConfigFile sees whatever
        // Adpconfig.txt is now on disk.
        CommonFunctions.readAdpConfigFile();
    }

    /**
     * Fetches the last callers (BLOCK_LAST_CALLERS) and replaces the saved subscription's call-log
     * lists with them. Returns -1 on TIMEOUT, -2 when unreachable, EC_APP_EXIT_ERROR on auth
     * failure, and 1 for any other reply. A reply that fails to parse also returns 1; the lists
     * are then left unchanged, but the subscription is saved again.
     */
    public static int getcallogsdatafromserver(Context context, String appversion){
        String request, f;

        trans_id = generateTransactionNumber();
        request="<SCL>";
        request=request+"<AUTHKEY>"+ MyCallManagerSettings.authKey+"</AUTHKEY>";
        request=request+"<MSG>"+"BLOCK_LAST_CALLERS"+"</MSG>";
        request=request+"<MSISDN>"+ApplicationUtil.getInstance().getmsisdn(context)+"</MSISDN>";
        request=request+"<APP_VER>"+appversion+"</APP_VER>";
        request=request+"<TID>"+trans_id+"</TID>";

        request=request+"</SCL>";

        // response from Net
        f = ACMServerInterface.postcalllog(request);

        if (f.equals("TIMEOUT"))
        {
            return -1;
        }
        else if (f.equals("SERVER_NOT_REACHABLE"))
        {
            return -2;
        }else if(isEncrytionOrAuthFailed(f)){
            if(ACMServerInterface.logging){
                Logger.addRecordToLog("block caller auth failed:");
            }
            return ErrorCodes.EC_APP_EXIT_ERROR;
        }

        // Loaded before parsing so the server entries can be compared with the ones the user
        // deleted earlier.
        Subscription newsub = ApplicationUtil.getInstance().getSavedObject(context);

        Log.i("calllogresponse",""+f);
        // Parse the XML response

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Rejecting a DOCTYPE keeps external entities out of the reply. A parser that does not
            // support this feature throws, and the fallback then only stops entity references from
            // being expanded.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception e) {
            dbf.setExpandEntityReferences(false);
        }
        DocumentBuilder db = null;
        Document doc = null;
        try {
            db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(f));
            // If parsing fails, doc stays null; getDocumentElement below then throws into the
            // outer catch, which skips the list update.
            doc = db.parse(is);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
        doc.getDocumentElement().normalize();

        // Each SET element needs N, D and P children. A SET missing one of them throws inside the
        // inner try, and only that entry is skipped.
        NodeList niList = doc.getElementsByTagName("SET");
        ArrayList<Pair<String, Callgs>> map = new ArrayList<>();
        ArrayList<Pair<String, Callgs>> delmap = newsub.getDelcallLogList();
        ArrayList<Pair<String, Callgs>> callgsArrayList = new ArrayList<>();
        map.clear();
        for (int i = 0; i < niList.getLength(); i++) {
            Node nNode2 = niList.item(i);

            try
            {
            if (nNode2.getNodeType() == Node.ELEMENT_NODE) {
                Element e2 = (Element) nNode2;
                String rawnum = "" + e2.getElementsByTagName("N").item(0).getTextContent();
                // validNumber normalises the number only for the phone-book name lookup; the
                // Callgs below still gets the raw N text.
                rawnum=newsub.validNumber(rawnum);
                String callerName;
                try{
                    callerName=MyCallManagerSettings.myPhoneBookAndCallLogs.getNameForThisNumber(rawnum);
                }catch(Exception e){
                    e.printStackTrace();
                    callerName="";
                }
                // A failed lookup or an empty name is shown as Unknown.
                if(callerName.length()==0){
                    callerName="Unknown";
                }

                Callgs callgs1 = new Callgs(""+e2.getElementsByTagName("N").item(0).getTextContent(),callerName, "",
                        "" + e2.getElementsByTagName("D").item(0).getTextContent(),
                        "" + e2.getElementsByTagName("P").item(0).getTextContent());
                // The pair is keyed by the D text; delmap.contains uses Pair.equals, which
                // compares both the key and the Callgs.
                Pair<String, Callgs> p = new Pair<>("" + e2.getElementsByTagName("D").item(0).getTextContent(), callgs1);

                // entries the user already deleted are kept apart
                if(!delmap.contains(p)) {
                    map.add(p);
                }
                else{
                    // callgsArrayList becomes the new deleted list, so deleted entries that the
                    // server no longer returns drop out of it.
                    callgsArrayList.add(p);
                }
            }}
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        newsub.setCallLogList(map);
        newsub.setDelcallLogList(callgsArrayList);

        }catch(Exception e){
            e.printStackTrace();
        }

        ApplicationUtil.getInstance().saveObject(newsub,context);

        return 1;
    }
    /**
     * Downloads one named file, returns its decoded text and overwrites the copy at
     * appfilepath/ACM/fileName. Returns "" without touching disk when the reply is empty or lacks
     * a <REFRESH> tag. The decoded text is returned even if writing the file fails.
     */
    public static String getConfigFilesFromServer(String fileName)
    {

    	String response_FromServer = "";
    	String base64encodedString="",decodedStringRefreshfile="";
   	
		//Call server API to get data 
		 response_FromServer = ACMServerInterface.getFileFromServer(fileName);
		
		if(response_FromServer.equals(""))
		{
			return "";
		}
		
		//parse to extract the refreshed file...

		if (response_FromServer.indexOf("<REFRESH>") == -1)
        
		{
      		return "";
        }		

		base64encodedString = getValue(response_FromServer, "REFRESH");
		// URL_SAFE decoding expects '-' and '_' in place of '+' and '/'; new String uses the
		// default charset, which is UTF-8 on Android.
		byte[] data = Base64.decode(base64encodedString, Base64.URL_SAFE);
		decodedStringRefreshfile = new String(data);
		
		//Store to destination path.			
		File destFile = new File(CommonFunctions.appfilepath,"ACM/"+ fileName);
		
		try {
			// FileWriter truncates any existing file at this path before writing.
			FileWriter fw = new FileWriter(destFile);
            fw.write(decodedStringRefreshfile);
            fw.close();
            
            return decodedStringRefreshfile;
            
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return decodedStringRefreshfile;
    }

    /**
     * Returns the trimmed text between the first <tag> and the first </tag>, or "" when the
     * opening tag is absent. Example: for "<A><B> x </B></A>" and tag B, the start is 3+1+2=6 and
     * the end is 9, giving " x ", trimmed to "x". A missing closing tag makes substring throw,
     * which is caught and gives "". An opening tag with attributes is not found.
     */
    public static String getValue(String s1, String tag) {
        // Returns content of tag <tag></tag> from s1
        String s2 = "";
        try {
            if (s1.indexOf("<" + tag + ">") != -1) {
                s2 = s1.substring(s1.indexOf("<" + tag + ">") + tag.length()
                        + 2, s1.indexOf("</" + tag + ">"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception::" + e);
        }
        return s2.trim();
    }

    /**
     * Sends GET_SUBS_DATA with the retry count, the stored counters and any referrer parameters,
     * then passes the reply to xml2_response. Returns -2 only for SERVER_NOT_REACHABLE; otherwise
     * it returns xml2_response's code.
     */
    public static int xml1_request(int RetryCount) {
        ApplicationUtil ist = ApplicationUtil.getInstance();
        int mCount=0;
        int eCount=0;
        int result=0;


        try
        {
            // Counters read from storage and reported to the server; if reading fails they are
            // sent as 0.
            mCount=ApplicationUtil.getInstance().getmCount(appInterface.mContext);
            eCount=ApplicationUtil.getInstance().geteCount(appInterface.mContext);
        }catch(Exception e){e.printStackTrace();}

        try{
            // Falls back to the saved MSISDN when the in-memory one is null or blank.
            if(MyCallManagerSettings.m_myMSISDN==null ||MyCallManagerSettings.m_myMSISDN.trim().length()==0){
                MyCallManagerSettings.m_myMSISDN= ist.getmsisdn(appInterface.mContext);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        String request_xml = "";

        trans_id = generateTransactionNumber();
        request_xml = "<SCL><MSG>GET_SUBS_DATA</MSG><MSISDN>" + MyCallManagerSettings.m_myMSISDN
                + "</MSISDN>";
        // The request up to TID passes through ReferrerReceiver.addReferrerParametersInXML, and
        // its result replaces it. RTY_COUNT is appended after that, e.g. <RTY_COUNT>1</RTY_COUNT>
        // when checkSubscrription polls.
        request_xml=ReferrerReceiver.addReferrerParametersInXML(request_xml+"<TID>" + trans_id + "</TID>",appInterface.mContext)+"<RTY_COUNT>"+RetryCount+"</RTY_COUNT>";
        request_xml=request_xml+"<MCOUNT>"+mCount+"</MCOUNT>";
        request_xml=request_xml+"<ECOUNT>"+eCount+"</ECOUNT>";
        request_xml+= "<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY>";
        request_xml+= "<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        // The OS tag is AN| followed by the API level, e.g. AN|33 on API 33.
        request_xml +="<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml+= "<KEYWORD>"+keyword+"</KEYWORD>";
        request_xml += "</SCL>";

        // response from Net
        String f = ACMServerInterface.postsubcheck(request_xml);
        if (f.equals("SERVER_NOT_REACHABLE")) {
            result = -2;
            return result;
        }
        else{
            // Any reply other than SERVER_NOT_REACHABLE, even an error text, counts as delivered,
            // so both counters are reset to 0.
            try{  ApplicationUtil.getInstance().seteCount(0,appInterface.mContext); ApplicationUtil.getInstance().setmCount(0,appInterface.mContext);}catch(Exception e){e.printStackTrace();}

        }

        result = xml2_response(f);
        // The "REF" preferences are cleared only after a successful reply to this request, which
        // sent them. A failed sync leaves them in place for the next request.
        if (result == 1)
            appInterface.mContext.getSharedPreferences("REF", 0).edit().clear().commit();

        return result;

    }
    /**
     * Asks the server for the number behind myNum, stores any AUTHKEY it returns, and sets
     * t_myMSISDN to DMSISDN reduced by getmynumb. When m_myMSISDN is already non-empty, the saved
     * MSISDN is cleared and the same reply is parsed as subscriber data. Returns m_myMSISDN, or
     * "-1" if a step throws, e.g. when m_myMSISDN is null.
     */
    public static String getMyMSISDN(String myNum, Context context) {

        String f = ACMServerInterface.postHttpRequestForFetchingMSISDN(myNum);

        String DMSISDN = "";

        try {
            DMSISDN = getValue(f, "DMSISDN");
        } catch (Exception e) {

        }
        try {


            String authKey = getValue(f, "AUTHKEY");
            MyCallManagerSettings.t_myMSISDN  = getmynumb(DMSISDN);

            // An empty AUTHKEY keeps the current key, both in memory and in storage.
            if (!authKey.equals("")) {
                MyCallManagerSettings.authKey = authKey;
                ApplicationUtil.getInstance().setAuthKey(MyCallManagerSettings.authKey, context);
            }

            if(!MyCallManagerSettings.m_myMSISDN.equals(""))
            {
                ApplicationUtil.getInstance().setmsisdn("", context);
                // xml2_response changes subscriber data only if this reply carries MSG
                // GET_SUBS_DATA_RSP with RESULT SUCCESS.
                xml2_response(f);
            }



        } catch (Exception e) {
            e.printStackTrace();
            return "-1";
        }

        return MyCallManagerSettings.m_myMSISDN;

    }

    /**
     * Applies a subscriber-data reply to the saved Subscription and the MyCallManagerSettings
     * statics. Returns 1 for RESULT SUCCESS and EC_APP_EXIT_ERROR on auth failure. Returns -1 when
     * <MSG> is missing, when MSG is something else, or when RESULT is not SUCCESS. For another
     * MSG, DISMSG is still copied into otp_msg_response.
     */
    public static int xml2_response(String f) {
        // Reads the subscriber data sent by the server

        if (f.indexOf("<MSG>") == -1) {
            return -1;
        }
        if(getValue(f, "MSG").equals("GET_SUBS_DATA_RSP"))
        {
            // Checked before RESULT, so an auth failure wins even when RESULT says SUCCESS.
            if(isEncrytionOrAuthFailed(f)){
            	return ErrorCodes.EC_APP_EXIT_ERROR;
            	
            }else{
                String MSISDN =getValue(f, "MSISDN");
                String RESULT = getValue(f, "RESULT");
                if(RESULT.equals("SUCCESS")){
                    // The MSISDN is kept exactly as the server sent it and is not compared with
                    // the local number.
                    newEncryptedMISIDN =  MSISDN;
                    String STATUS = getValue(f, "STATUS");
                    String PRICEPOINTS =  getValue(f, "PRICEPOINTS");
                    Subscription newsub = new Subscription();
                    // If loading the saved object throws, the blank Subscription created above is
                    // filled in and saved instead.
                    try{
                        newsub = ApplicationUtil.getInstance().getSavedObject(appInterface.mContext);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // Matching ignores case; any other STATUS leaves m_isSubscribed as it was.
                    if (STATUS.equalsIgnoreCase("Subscribed")) {
                        MyCallManagerSettings.m_isSubscribed = 1;
                        newsub.setM_isSubscribed(1);

                        ApplicationUtil.getInstance().setUserSubscription(1);
                        // Saved at once, before the blocked-call observer is refreshed, and saved
                        // again at the end together with the remaining fields.
                        ApplicationUtil.getInstance().saveObject(newsub,appInterface.mContext);
                        try{
                            ((Myapplication) appInterface.mContext.getApplicationContext()).blockCallObserver.updateBlockedCall();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    } else if (STATUS.equalsIgnoreCase("UnSubscribed")) {
                        // UnSubscribed reaches storage only through the final save at the end of
                        // this branch.
                        MyCallManagerSettings.m_isSubscribed = 0;
                        ApplicationUtil.getInstance().setUserSubscription(0);
                        newsub.setM_isSubscribed(0);
                    }
                    if(PRICEPOINTS!=null && !PRICEPOINTS.equals("")){
                    	// price points are separated by '$', their fields by '#'
                    	String []arrayPriceList = PRICEPOINTS.split("\\$");
                    	for(int i=0;i<arrayPriceList.length;i++){
                    		// Example: "10#Ten#1$20#Twenty#0" gives two PriceDetails keyed "10"
                    		// and "20", with order 0 and 1 and status 1 and 0. An entry with fewer
                    		// than three fields or a non-numeric status is skipped by the catch.
                    		String []singlePricePointDetail = arrayPriceList[i].split("#");
                    		try{
                    		MyCallManagerSettings.PriceDetails priceDetails = new MyCallManagerSettings.PriceDetails();
                    		priceDetails.points = singlePricePointDetail[0];
                    		priceDetails.pointsMsg =  singlePricePointDetail[1];
                    		priceDetails.pointsStatus = Integer.parseInt(singlePricePointDetail[2]);
                    		priceDetails.order = i;
                    		newsub.priceList.put(priceDetails.points,priceDetails);
                    		}catch(Exception e){
                                e.printStackTrace();
                            }
                    	}
                    }

                    String CURR_PROF = getValue(f, "PROFILETYPE"); //this is real name

                    newsub.setcurrentactiveProfileName(CURR_PROF.trim());
                    ApplicationUtil.getInstance().setCurrentProfileName(CURR_PROF.trim());

                    String TIMELEFT = getValue(f, "TIMELEFT");
                    // An empty TIMELEFT counts as 0; a non-numeric one throws
                    // NumberFormatException out of this method, since this call is not inside a
                    // try.
                    MyCallManagerSettings.profileManager
                            .setMyActiveProfileBasedOnRealName(
                                    CURR_PROF,
                                    (Integer.parseInt((TIMELEFT.length() == 0) ? "0"
                                            : TIMELEFT)));

                    String ACTIVELISTTYPE = getValue(f, "ACTIVELISTTYPE");
                    // Any other value leaves both list flags unchanged.
                    if (ACTIVELISTTYPE.equals("WHITE")) {
                        MyCallManagerSettings.isMyWhiteListActivated = 1;
                        MyCallManagerSettings.isMyBlockListActivated = 0;

                    }
                    else if (ACTIVELISTTYPE.equals("BLACK")) {
                        MyCallManagerSettings.isMyWhiteListActivated = 0;
                        MyCallManagerSettings.isMyBlockListActivated = 1;
                    }

                    // The local block and white lists are wiped before the server's lists are
                    // inserted, so the lists are replaced rather than merged; an empty BL or WL
                    // leaves that list empty.
                    DatabaseHelper.getInstance(appInterface.mContext).clearDB();

                    String BL = getValue(f, "BL");

                    if(BL.length()>0){
                        // A comma-separated list, e.g. "111,222" adds two numbers.
                        String[] BLarray = BL.split(",");
                          Log.i("blksize1",""+BLarray.length);
                        DatabaseHelper.getInstance(appInterface.mContext).addMultiBLkNumber(Arrays.asList(BLarray));
                    }
                    String WL = getValue(f, "WL");
                    if(WL.length()>0){
                        String[] Warray = WL.split(",");
                        DatabaseHelper.getInstance(appInterface.mContext).addMultiWTNumber(Arrays.asList(Warray));
                    }

                    String SMS_ALERT = getValue(f, "SMS_ALERT");
                    if (SMS_ALERT.equals("ENABLE")) {
                        MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = 1;
                    } else if (SMS_ALERT.equals("DISABLE")) {
                        MyCallManagerSettings.isBlockedCallsSMSAlertEnabled = 0;

                    }
                    // Stored even when SMS_ALERT held neither value; the current in-memory setting
                    // is then kept.
                    newsub.setIsBlockedCallsSMSAlertEnabled(MyCallManagerSettings.isBlockedCallsSMSAlertEnabled);

                    // DNC sets only the in-memory flag; it is not copied into the Subscription.
                    String DNC = getValue(f, "DNC");
                    if (DNC.equals("ENABLE")) {
                        MyCallManagerSettings.isAirTelDNDEnabled = 1;
                    } else if (DNC.equals("DISABLE")) {
                        MyCallManagerSettings.isAirTelDNDEnabled = 0;

                    }

                    // INT_ROAM and PROMO_NOTI are applied only when their tags are present, so a
                    // reply without them leaves those settings untouched.
                    if (f.contains("<INT_ROAM>")) {
                        String INT_ROAM = getValue(f, "INT_ROAM");

                        if (INT_ROAM.equals("ENABLE")) {
                            MyCallManagerSettings.isInternationalRoamingEnabled = 1;

                        } else if (INT_ROAM.equals("DISABLE")) {
                            MyCallManagerSettings.isInternationalRoamingEnabled = 0;
                        }
                        newsub.setIsInternationalRoamingEnabled(MyCallManagerSettings.isInternationalRoamingEnabled);
                    }

                    if (f.contains("<PROMO_NOTI>")) {

                        String PROMO_NOTI = getValue(f, "PROMO_NOTI");
                        if (PROMO_NOTI != null && PROMO_NOTI.trim().length() != 0) {
                            if (PROMO_NOTI.equals("ENABLE")) {
                                MyCallManagerSettings.isNotifacationEnabled = 1;
                            } else if (PROMO_NOTI.equals("DISABLE")) {
                                MyCallManagerSettings.isNotifacationEnabled = 0;
                            }
                            newsub.setIsNotificationAlertEnabled(MyCallManagerSettings.isNotifacationEnabled);
                        }

                    }
                    String TRANSACTION_ID = getValue(f, "TID");

                    String KEYWORD = getValue(f, "KEYWORD");

                    String GEN_PROF_SMS = getValue(f, "GEN_PROF_SMS");
                    if (GEN_PROF_SMS.equals("ENABLE")) {
                        MyCallManagerSettings.isSendSMSAlertEnabled = 1;
                    } else if (GEN_PROF_SMS.equals("DISABLE")) {
                        MyCallManagerSettings.isSendSMSAlertEnabled = 0;
                    }

                    newsub.setIsSendSMSAlertEnabled(MyCallManagerSettings.isSendSMSAlertEnabled);
                    // Stored as raw text, or "" when the tag is absent.
                    String SCH_PROF=getValue(f, "SCH_PROF");
                    newsub.setScheduledData(SCH_PROF);

                    // PHONE_BOOK_BKP holds "count,date" of the server backup
                    if (f.indexOf("<PHONE_BOOK_BKP>") >= 0) {
                        try {
                            String PHONE_BOOK_BKP = getValue(f, "PHONE_BOOK_BKP");
                            // An empty tag means there is no server backup, and both values are
                            // reset.
                            if (PHONE_BOOK_BKP.equals("")) {
                                MyCallManagerSettings.cntOfContactsInServerBackUp = 0;
                                MyCallManagerSettings.serverBackUpDate = "";
                            } else {
                                String arrPhoneBook_bkp[] = PHONE_BOOK_BKP.split(",");
                                if(arrPhoneBook_bkp.length>0) {
                                    if (!arrPhoneBook_bkp[0].equals("")) {
                                        // Example: "120,X" stores count 120 and date X. A value
                                        // without a comma makes index 1 throw after the count is
                                        // parsed, so nothing is stored; a non-numeric count is
                                        // caught the same way.
                                        int backUpCount = Integer.parseInt(arrPhoneBook_bkp[0]);
                                        String backUpDate = arrPhoneBook_bkp[1];
                                        MyCallManagerSettings.cntOfContactsInServerBackUp = backUpCount;
                                        MyCallManagerSettings.serverBackUpDate = backUpDate;
                                        newsub.setServerBackUpDate(backUpDate);
                                        newsub.setCntOfContactsInServerBackUp(backUpCount);

                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try{
                        String appVersionAN = getValue(f,"VERSION_AN").trim();
                        // A missing or non-numeric VERSION_AN keeps the previous APP_VERSION.
                        AppConfigSettings.APP_VERSION = Double.parseDouble(appVersionAN);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    newsub.setLastSynchDate(Calendar.getInstance().getTimeInMillis());

                    // Overwrites the value that xml4_response compares with the server's PDATE, so
                    // the next GET_PROFILES reply counts as changed unless PDATE equals this
                    // millisecond count.
                    newsub.setProfileSyncdate(""+System.currentTimeMillis());
                    ApplicationUtil.getInstance().saveObject(newsub,appInterface.mContext);
                    // ACM.currentacti may be null or not an ACM; the cast or the call then throws,
                    // and the exception is only printed.
                    try {
                        ((ACM) ACM.currentacti).updateapp();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return 1;
                }else{
                    return -1;
                }

            }
        }
        else{
            try
            {
                // DISMSG is copied first, so callers can still read it even though -1 is returned.
                MyCallManagerSettings.otp_msg_response = getValue(f, "DISMSG");
                if(isEncrytionOrAuthFailed(f)) //also check for auth failure
                   {
                    if(ACMServerInterface.logging){
                        Logger.addRecordToLog("GET_SUBS_DATA_RSP auth failed:");
                    }
                    return ErrorCodes.EC_APP_EXIT_ERROR;
                   }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return -1;
    }


    /**
     * Fetches the profile list with GET_PROFILES, saves the raw reply through
     * CommonFunctions.saveGetProfilesXML and parses it with xml4_response. Returns -2 when
     * unreachable and EC_APP_EXIT_ERROR on AUTH_FAIL. Any other reply returns 1, including one the
     * parser reports as FAILED.
     */
    public static int xml3_request(boolean isItForSubstatuscall,Context context) {
        // used to refresh profile list from Network

        String request_xml = "";

        trans_id = generateTransactionNumber();

        ApplicationUtil.getInstance();
        
        request_xml = xmlHeader
                + "<SCL><MSG>GET_PROFILES</MSG><APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml = request_xml+"<MSISDN>" + MyCallManagerSettings.m_myMSISDN + "</MSISDN>";
        request_xml = request_xml+"<AUTHKEY>" + MyCallManagerSettings.authKey + "</AUTHKEY>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml = request_xml+	"<TID>" + trans_id + "</TID><KEYWORD>"+keyword+"</KEYWORD></SCL>";

        // response from Net
        String f = ACMServerInterface.postgetprofiles(request_xml);
        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }

        // Saved before parsing, so the reply is kept even if parsing fails.
        CommonFunctions.saveGetProfilesXML(f);

        String GetProfileResponse = xml4_response(f, isItForSubstatuscall , context);
        if (GetProfileResponse.equals("AUTH_FAIL"))
        {
            return ErrorCodes.EC_APP_EXIT_ERROR;
        }
        return 1;
    }

    /**
     * Returns FAILED when the reply lacks <MSG> or <MSISDN> or its MSG is not GET_PROFILES_RESP;
     * such a reply returns AUTH_FAIL instead if it fails the auth check. Otherwise it returns
     * SUCCESS, even when a step throws partway, because the outer catch also ends in SUCCESS.
     * System profiles arrive as the parallel comma lists PROFILENAME, SYS_RNAME and PROFILEID,
     * user profiles as USR_PROFILE, USER_REALNAME and USR_PROFILEID, and items are matched by
     * position.
     */
    public static String xml4_response(String f,boolean callfromsubstatus,Context context) {
        // Reads the profile list from the server response and updates the profile manager
        try{
            // If loading throws, the outer catch returns SUCCESS with nothing changed.
            Subscription newsub = ApplicationUtil.getInstance().getSavedObject(context);

        if (f.indexOf("<MSG>") == -1) {
            return "FAILED";
        }

        String MSG = "";
        String MSISDN = "";
        String CURR_PROF = "";
        String TIMELEFT = "";
        String SYS_RNAME = "";
        String PROFID = "";
        String PROFILENAME = "";
        MSG = getValue(f, "MSG");

        if (MSG.equals("GET_PROFILES_RESP") == false)
        {

            try{
                MyCallManagerSettings.otp_msg_response = getValue(f, "DISMSG");

                if(isEncrytionOrAuthFailed(f)) //also check for auth failure
               {

                 if(ACMServerInterface.logging){
                     Logger.addRecordToLog("GET_PROFILES_RESP auth failed:");
                 }
                return "AUTH_FAIL";

               }
            } catch(Exception ex)
            {
                ex.printStackTrace();
            }
            lastResponseMessage = MSG;
            return "FAILED";
        }

        // The whole reply is stored here; freashProfileXML, saveCustomProfileId and
        // deleteCustomProfileId later edit this stored copy.
        newsub.setProfile_response(f);

        String lastSyncDate = newsub.getProfileSyncdate();
        String serverSyncDate="-1";
        try{
            // getValue does not throw, so serverSyncDate becomes the PDATE text, or "" when the
            // tag is absent; "-1" remains only if the server sends exactly that.
            serverSyncDate = getValue(f, "PDATE");

            newsub.setProfileSyncdate(serverSyncDate);
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            String popCode=getValue(f, "POPID");
            // A positive limit keeps trailing empty items: "3,5," with limit 4 gives "3", "5" and
            // "". An empty tag gives a set holding just "". The HashSet drops duplicates.
            List<String> myList = Arrays.asList(popCode.split(",",popCode.length()));
            HashSet<String> PopId=new HashSet<String>(myList);

            Log.i("popID new ",""+PopId.toString());
            newsub.setPopId(PopId);
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            String popCode=getValue(f, "F_POPID");
            List<String> myList = Arrays.asList(popCode.split(",",popCode.length()));
            HashSet<String> F_PopId=new HashSet<String>(myList);
            newsub.setF_PopId(F_PopId);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Saved before the reload check, so the new sync date, the POPID sets and the raw reply
        // persist even if the later steps fail.
        ApplicationUtil.getInstance().saveObject(newsub,context);
        // the server profile data changed since the last sync: reload it
        if (!lastSyncDate.trim().equalsIgnoreCase(serverSyncDate) && !serverSyncDate.trim().equalsIgnoreCase("-1")) {

            try
            {
                // CID is stored through setredProfile. The PID list goes to the DataLoader2
                // service as profileArray, with ACM.myjstatic as myj; startService returns at
                // once, so this method does not wait for the load.
                ApplicationUtil.getInstance().setredProfile(getValue(f, "CID"),context);
                String profileIDarray=getValue(f, "PID");
                appInterface myjstatic=ACM.myjstatic;
                    Intent intent=new Intent(appInterface.mContext,DataLoader2.class);
                    intent.putExtra("myj",ACM.myjstatic);
                    intent.putExtra("profileArray",profileIDarray);
                    appInterface myjstatic2=ACM.myjstatic;
                    appInterface.mContext.startService(intent);
            }catch(Exception e){e.printStackTrace();}
        }

        // Checked after the sync handling, so a reply without MSISDN has already updated the saved
        // data above when FAILED is returned.
        if (f.indexOf("<MSISDN>") == -1) {
            return "FAILED";
        }
        MSISDN = getValue(f, "MSISDN");
        CURR_PROF = getValue(f, "CURR_PROF");
        TIMELEFT = getValue(f, "TIMELEFT");
        SYS_RNAME = getValue(f, "SYS_RNAME");
        String arraySysRealName[] = {} ;
        // Empty tags stay as empty arrays; "".split would otherwise give one empty item.
        if (SYS_RNAME.length() > 0 ) {
            arraySysRealName = SYS_RNAME.split(",");
        }
        PROFILENAME = getValue(f, "PROFILENAME");
        String arrayProfileName [] = {};
        if(PROFILENAME.length()>0) {
            arrayProfileName = PROFILENAME.split(",");
        }

        String Array_Sys_ProfID[] ={};
        PROFID = getValue(f, "PROFILEID");
        if(PROFID.length()>0)
        {
            Array_Sys_ProfID = PROFID.split(",");
            // newprofileidarray keeps its previous list when PROFILEID is empty.
            newprofileidarray=Array_Sys_ProfID;
        }

        // Loaded again after the save above, so the profile map is saved into an object that
        // already holds this reply's stored fields.
        Subscription newsub1 = ApplicationUtil.getInstance().getSavedObject(context);

        String arrayUserProfile[] = {};
        String arrayUserRealName[] = {};
        String arrayUserProfileID[]={}, arrayUserProfile_NonTimeBased[]={};

        // Maps each profile id to [display name, real name, "0" if the id is in NON_TIMEBASED else
        // "1", "0" if it is in FREE else "1"]; user profiles are added later with their own lists.
        HashMap<Integer, ArrayList<String>> map = new HashMap<Integer, ArrayList<String>>();
        map.clear();
        String nonTimeBasedArray[]  = {};
        String freeArray[]  = {};
        try{
            String NON_TIMEBASED = getValue(f, "NON_TIMEBASED");
            if(NON_TIMEBASED.length()>0)
            {
                nonTimeBasedArray = NON_TIMEBASED.split(",");
            }
            String FREE = getValue(f, "FREE");
            if(FREE.length()>0)
            {
                freeArray = FREE.split(",");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        ArrayList<String> arraylist=null;
        for(int i1 = 0; i1 < Array_Sys_ProfID.length;i1++)
        {
            arraylist = new ArrayList<>();
            // Items are taken by position. PROFILENAME and SYS_RNAME need at least as many items
            // as PROFILEID, and each id must parse as an int; otherwise this throws into the outer
            // catch.
            arraylist.add(0,arrayProfileName[i1]);
            arraylist.add(1,arraySysRealName[i1]);
            if(Arrays.asList(nonTimeBasedArray).contains(Array_Sys_ProfID[i1].trim()))
            arraylist.add(2,"0");
            else
                arraylist.add(2,"1");
            if(Arrays.asList(freeArray).contains(Array_Sys_ProfID[i1].trim())){
                arraylist.add(3,"0");
            }
            else
            {
                arraylist.add(3,"1");
            }
            map.put(Integer.parseInt(Array_Sys_ProfID[i1].trim()),arraylist);
        }

        String iconName = "";
        // Both profile lists are emptied before being refilled, so the profile manager mirrors
        // this reply; a failure after this point leaves them only partly filled.
        MyCallManagerSettings.profileManager.clearBothProfileList();

        int i = 0;
        int j = 0;

        for (String profName : arrayProfileName) {
            String realProfileName = arraySysRealName[i++];

            // Icon and audio names come from the id: id 4 gives 4.png and 4.m4a under
            // ACM/ProfileIcons.
            iconName =  Array_Sys_ProfID[j].trim() + ".png";
            File iconFileAddr = new File(CommonFunctions.appfilepath,
                    "ACM/ProfileIcons/" + iconName);
            String audioFileName =  Array_Sys_ProfID[j].trim() + ".m4a";
            File audioFileAddr = new File(CommonFunctions.appfilepath,
                    "ACM/ProfileIcons/" + audioFileName);
            int timeBased = 1;
            int free = 0;
            // timeBased becomes 0 when the id is listed in NON_TIMEBASED, and free becomes 1 when
            // it is listed in FREE.
            for(String s : nonTimeBasedArray)
            {
                if(Array_Sys_ProfID[j].equals(s))
                {
                    timeBased = 0;
                    break;
                }
            }
            for(String s : freeArray)
            {
                if(Array_Sys_ProfID[j].equals(s))
                {
                    free = 1;
                    break;
                }
            }


            MyCallManagerSettings.profileManager.addStandardProfile(profName.trim(),realProfileName.trim(),Array_Sys_ProfID[j].trim(),timeBased,free, iconName);
            MyCallManagerSettings.profileManager.addAudioRecordingFileNameForStandard(profName.trim(),audioFileName);
            j++;
        }

        // read the custom profiles of the user
        try
        {
            // Missing tags leave these arrays empty, and then no custom profiles are added.
            String USR_PROFILE = getValue(f, "USR_PROFILE");
            if (USR_PROFILE.length() > 0) {
                arrayUserProfile = USR_PROFILE.split(",");
            }
            String USER_REALNAME = getValue(f, "USER_REALNAME");
            if (USER_REALNAME.length() > 0) {
                arrayUserRealName = USER_REALNAME.split(",");
            }
            String USR_PROFILEID = getValue(f, "USR_PROFILEID");
            if(USR_PROFILEID.length()>0){
             arrayUserProfileID = USR_PROFILEID.split(",");
            }

            String USR_NON_TIMEBASED = getValue(f, "USR_NON_TIMEBASED");
            if(USR_NON_TIMEBASED.length()>0)
            {
                arrayUserProfile_NonTimeBased=USR_NON_TIMEBASED.split(",");
            }
        }catch(Exception e){e.printStackTrace();}
        String usrChargableList[]={};
        try {

            String CHARGEABLEPROFILEID= getValue(f,"USER_CHARGEABLE");
            if(CHARGEABLEPROFILEID.length()>0){
            usrChargableList = CHARGEABLEPROFILEID.split(",");
            }
            // For user profiles the fourth map item is "0" when the id is listed in
            // USER_CHARGEABLE, else "1".
            for (int in=0; in<arrayUserProfileID.length;in++) {
                arraylist=new ArrayList<>();
                arraylist.add(0,arrayUserProfile[in]);
                arraylist.add(1,arrayUserRealName[in]);
                if(Arrays.asList(arrayUserProfile_NonTimeBased).contains(arrayUserProfileID[in].trim())){
                    arraylist.add(2,"0");
                }
                else
                {
                    arraylist.add(2,"1");
                }
                if(Arrays.asList(usrChargableList).contains(arrayUserProfileID[in].trim())){
                    arraylist.add(3,"0");
                }
                else {
                    arraylist.add(3,"1");
                }
                map.put(Integer.parseInt(arrayUserProfileID[in].trim()),arraylist);
            }
            // The map now holds system and user entries; an id used by both keeps the user entry,
            // because put replaces the earlier value.
            newsub1.setProfilemap(map);
            ApplicationUtil.getInstance().saveObject(newsub1,context);

            int k=0;

            for(String profName : arrayUserProfile) {

                // A custom profile is free unless its id is in USER_CHARGEABLE, and time-based
                // unless it is in USR_NON_TIMEBASED.
                int free = 1;
                for(String s : usrChargableList){
                    if(arrayUserProfileID[k].equals(s))
                    {
                        free = 0;
                        break;
                    }
                }
                int timeBased = 1;
                for(String s : arrayUserProfile_NonTimeBased){
                    if(arrayUserProfileID[k].equals(s))
                    {
                        timeBased=0;
                        break;
                    }
                }

                MyCallManagerSettings.profileManager.addCustomProfile(profName,arrayUserProfileID[k], timeBased, free, arrayUserRealName[k]);
                k++;
            }

        }catch(Exception e)
        {
            e.printStackTrace();}

        CommonFunctions.readCustomProfileAndAudioRecordingName(MyCallManagerSettings.profileManager);
        // TIMELEFT has no default here: an empty or non-numeric value throws, the outer catch
        // returns SUCCESS, and no active profile is set.
        MyCallManagerSettings.profileManager
                .setMyActiveProfileBasedOnRealName(CURR_PROF,
                        Integer.parseInt(TIMELEFT));
        return "SUCCESS";

        }catch(Exception e){
            e.printStackTrace();
        }
        return "SUCCESS";
    }

    /**
     * Asks the server to switch the active profile and returns xml6_response's code. That code is
     * 1 on SUCC, 1000 for WF_RESP, -5 for another REQ_RESULT, 0 when REQ_RESULT is missing, and -2
     * when the server is unreachable. profileChangeRequestStatus tracks the request: 1 while it is
     * sent, 2 on SUCC and 3 on failure; xml16_response later sets 4 or 0.
     */
    public static int xml5_request(String profileType,
                                   String time, String activeListType, int chargingType, String nameList) {
        // used to change active profile
        // profileType is the realname of profile

        String request_xml = "";

        trans_id = generateTransactionNumber();


        request_xml = xmlHeader
                + "<SCL><MESSAGETYPE>CHANGE_ACTIVE_PROFILE_REQ</MESSAGETYPE>";
        request_xml = request_xml + "<MSISDN>" + MyCallManagerSettings.m_myMSISDN + "</MSISDN>";
        request_xml = request_xml + "<PROFILETYPE>" + profileType
                + "</PROFILETYPE>";
        request_xml=request_xml+"<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        if (time.equals("")) {
            request_xml = request_xml + "<TIME></TIME>";
        } else {
            request_xml = request_xml + "<TIME>" + time + "</TIME>";
        }
        request_xml = request_xml + "<ACTIVELISTTYPE>" + activeListType
                + "</ACTIVELISTTYPE>";
        request_xml = request_xml + "<TRANSACTION_ID>" + trans_id
                + "</TRANSACTION_ID>";
        request_xml += "<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY>";

        request_xml += "<LANGUAGE>" + language + "</LANGUAGE><KEYWORD>" + keyword + "</KEYWORD>"
                + "<RESULT_REQ>YES</RESULT_REQ><OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS></SCL>";

        // request in progress
        MyCallManagerSettings.profileChangeRequestStatus = 1;

        // chargingType 0 selects the longer timeout used for chargeable actions.
        // ACMServerInterface.timeOut is static, so it is restored right after the call to put
        // later requests back on the normal timeout.
        if(chargingType==0)
            ACMServerInterface.timeOut=AppConfigSettings.APP_TIME_OUT_FOR_CHARGEABLE_THINGS;

        String f = ACMServerInterface.postHttpRequest(request_xml);
        ACMServerInterface.timeOut=AppConfigSettings.APP_TIME_OUT;

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        return xml6_response("CHANGE_ACTIVE_PROFILE_REQ", f);
    }

    /**
     * Shared parser for action replies; requestType selects the side effects and the failure code.
     * The order matters: the auth check comes first, then the MSG or MESSAGE text, then
     * REQ_RESULT. Returns 1 for a FEEDBACK-only reply or for SUCC, and 1000 for WF_RESP. Returns 0
     * when the reply has none of MSG, MESSAGE and FEEDBACK, or when REQ_RESULT is missing.
     */
    public static int xml6_response(String requestType, String f) {

        int result_int = 0;

        if(isEncrytionOrAuthFailed(f)){
          return ErrorCodes.EC_APP_EXIT_ERROR;
        }

        if (f.indexOf("<MSG>") == -1) {

            // Example: postSendFeeedback's TIMEOUT string has none of these tags, so it ends here
            // with 0 and the try-again message.
            if (f.indexOf("<MESSAGE>") < 0)
            {
                if(f.indexOf("<FEEDBACK>")>=0)
                {
                    return 1;
                }else{
                    lastResponseMessage="Please try again after Sometime.";

                    return 0;
                }
            }
            // A MESSAGE reply still needs REQ_RESULT below; its text stays in lastResponseMessage
            // for the caller.
            lastResponseMessage=getValue(f, "MESSAGE");

        }
        else {

            lastResponseMessage2 = getValue(f, "MSG");
            // The test is case-sensitive: "invalid" sets -77, while "Invalid" does not.
            if(lastResponseMessage2.contains("invalid")){
                result77 =  -77;
            }else{
                result77 = 0;
            }

            lastResponseMessage = getValue(f, "MSG");
            // Both OTP fields are cleared for every reply that has MSG, so OTP text from an
            // earlier reply does not carry over.
            MyCallManagerSettings.otp_status_response = "";
            MyCallManagerSettings.otp_msg_response = "";
            // SEND_OTP is decided by STATUS alone and returns before REQ_RESULT is read. This test
            // ignores case and surrounding spaces, unlike the exact tests further down.
            if(requestType.trim().equalsIgnoreCase("SEND_OTP")){
                MyCallManagerSettings.otp_status_response = getValue(f, "STATUS");
                MyCallManagerSettings.otp_msg_response = getValue(f, "DISMSG");
                if(MyCallManagerSettings.otp_status_response.equalsIgnoreCase("TRUE")){
                    result_int = 1;
                }else{
                    result_int = -1;
                }
                return result_int;
            }else if(requestType.trim().equalsIgnoreCase("NEW_USER_REGISTER_REQ")){
                // Polling starts as soon as the reply has a MSG, before REQ_RESULT is checked, so
                // it also starts when the registration result is a failure.
                checkSubscrription();
            }

        }

        if (f.indexOf("<REQ_RESULT>") == -1)
        // If result tag is missing
        {
            lastResponseMessage = "Please try again after Sometime.";
            result_int = 0;
            return result_int;
        } else {
            lastRequest_Result = getValue(f, "REQ_RESULT");
            if (lastRequest_Result.equals("WF_RESP")) // wait for profile
            // name response
            {

                // profileChangeRequestStatus is left at its current value for this result.
                return 1000;
            } else {
                if (lastRequest_Result.equals("SUCC")) {

                    if (requestType.equals("CHANGE_ACTIVE_PROFILE_REQ")) {
                        MyCallManagerSettings.profileChangeRequestStatus = 2;
                        MyCallManagerSettings.profileChangeRequestStatusMessageFromServer = lastResponseMessage;
                    }
                    if(requestType.equals("CREATE_PROFILE_CHRG_REQ")){
                        // save the custom profile id locally
                        String profileId = getValue(f, "PROFILEID");
                        String Profileactual = getValue(f, "PROFILENAME");
                        String istimebased = getValue(f, "TIMEBASED");
                        saveCustomProfileId(Profileactual,profileId,istimebased);
                    }

                    // whiteListNumber changes only when the reply echoes ADDED; otherwise it keeps
                    // the last value.
                    if (f.indexOf("<ADDED>") > 0) {
                        whiteListNumber = getValue(f, "ADDED");
                    }
                    return 1;

                } else {
                    // Failure codes by type: -5 for profile change, profile update, phone-book
                    // backup and registration. Charged profile creation gives 0, and so does every
                    // other type, e.g. SCHEDULE_PROFILE_REQ or DELETE_PROFILE_REQ.
                    if (requestType.equals("CHANGE_ACTIVE_PROFILE_REQ")) {
                        MyCallManagerSettings.profileChangeRequestStatus = 3;
                        result_int=-5;
                    }
                    if(requestType.equals("CREATE_PROFILE_CHRG_REQ")){
                        result_int=0;
                    }
                    if (requestType.equals("UPDATE_USER_PROFILE_REQ")) {
                        result_int = -5;
                    }
                    if (requestType.equals("PHONEBOOK_BKP")) {
                        result_int = -5;
                    }
                    if (requestType.equals("NEW_USER_REGISTER_REQ")) {
                        result_int = -5;
                    }

                }
            }
        }
        return result_int;
    }
    /**
     * Polls every 5 s (5 * 1000 ms), timed on the main looper, while the saved subscription is 0.
     * Each tick sends xml1_request(1) on a thread of its own, as Android refuses network I/O on
     * the main thread, and schedules the next check. The chain stops once the saved object shows
     * subscribed, and each extra call starts another chain.
     */
    public static void checkSubscrription(){
        Subscription ns=null;
        try{
            // If loading throws, the check runs on a new Subscription instead.
            ns=ApplicationUtil.getInstance().getSavedObject(appInterface.mContext);
        }catch(Exception e){
            e.printStackTrace();
            ns=new Subscription();
        }
        // poll the subscription status until the user is subscribed
        if(ns.getM_isSubscribed()==0){
            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    xml1_request(1);
                                    checkSubscrription();
                                }
                            }).start();
                        }
                    }, 5*1000);
        }
    }
    /**
     * Resets the stored profile XML and the subscription to an unsubscribed default without
     * contacting the server. CURR_PROF becomes General, TIMELEFT becomes 0, the five user-profile
     * tags are emptied, the local number lists are cleared, and the alert, roaming, schedule and
     * call-log fields are reset. The edited XML is not parsed again here, so the in-memory profile
     * manager keeps its lists.
     */
    public static void freashProfileXML(){
        Subscription ns=ApplicationUtil.getInstance().getSavedObject(appInterface.mContext);
        String profileXML = ns.getProfile_response();

        // Example: <CURR_PROF>Office</CURR_PROF> becomes <CURR_PROF>General</CURR_PROF>; an empty
        // value is left alone.
        String  curr_prof = getValue(profileXML, "CURR_PROF");
        String  timeleft = getValue(profileXML, "TIMELEFT");
        // Each value is replaced inside its own tag only, so the same text elsewhere in the XML
        // (profile ids, names, dates) stays.
        if(!curr_prof.equals(""))
            profileXML = profileXML.replace("<CURR_PROF>"+curr_prof+"</CURR_PROF>","<CURR_PROF>General</CURR_PROF>"); //CURR_PROF
        if(!timeleft.equals(""))
            profileXML = profileXML.replace("<TIMELEFT>"+timeleft+"</TIMELEFT>","<TIMELEFT>0</TIMELEFT>"); //timeleft


        String  usr_profile = getValue(profileXML, "USR_PROFILE");
        // When the tag is empty, replacing it with itself changes nothing.
        profileXML = profileXML.replace("<USR_PROFILE>"+usr_profile+"</USR_PROFILE>","<USR_PROFILE></USR_PROFILE>"); //USR_PROFILE
        String  user_realname = getValue(profileXML, "USER_REALNAME");
        profileXML = profileXML.replace("<USER_REALNAME>"+user_realname+"</USER_REALNAME>","<USER_REALNAME></USER_REALNAME>"); //user_realname
        String  usr_profileid = getValue(profileXML, "USR_PROFILEID");
        profileXML = profileXML.replace("<USR_PROFILEID>"+usr_profileid+"</USR_PROFILEID>","<USR_PROFILEID></USR_PROFILEID>"); //USR_PROFILEID
        String  usr_non_timebased = getValue(profileXML, "USR_NON_TIMEBASED");
        if(!usr_non_timebased.equals("")  )
            profileXML = profileXML.replace("<USR_NON_TIMEBASED>"+usr_non_timebased+"</USR_NON_TIMEBASED>","<USR_NON_TIMEBASED></USR_NON_TIMEBASED>"); //USR_NON_TIMEBASED
        String  user_chargeable = getValue(profileXML, "USER_CHARGEABLE");
        if(!user_chargeable.equals("")  )
            profileXML = profileXML.replace("<USER_CHARGEABLE>"+user_chargeable+"</USER_CHARGEABLE>","<USER_CHARGEABLE></USER_CHARGEABLE>"); //user_chargeable

        ns.setProfile_response(profileXML);
        // Clears the local block and white lists along with the subscription fields reset below.
        DatabaseHelper.getInstance(appInterface.mContext).clearDB();
        ns.setM_isSubscribed(0);
        ns.setcurrentactiveProfileName("General");
        ns.setIsBlockedCallsSMSAlertEnabled(0);
        ns.setIsInternationalRoamingEnabled(0);
        ns.setScheduledData("");
        ns.setIsSendSMSAlertEnabled(0);
        ns.setCallLogList(new ArrayList<Pair<String, Callgs>>());
        ApplicationUtil.getInstance().saveObject(ns,appInterface.mContext);
    }
    /**
     * Removes one custom profile from the stored profile XML, then re-parses it to rebuild the
     * profile lists. profname is removed from USR_PROFILE and USER_REALNAME, and profileId is removed
     * from USR_PROFILEID and USR_NON_TIMEBASED. "A,B,C" without "B" becomes "A,C".
     */
    public static void deleteCustomProfileId(String profname ,String profileId){
        Subscription news= ApplicationUtil.getInstance().getSavedObject(appInterface.mContext);
        String profileSubString = news.getProfile_response();

        String  usr_profile = getValue(profileSubString, "USR_PROFILE");
        String arrayUserProfile[] = usr_profile.split(",");
        String pfrlname="";
        // Every item equal to profname is dropped, duplicates included. An empty tag splits into
        // one empty item, which is kept, so the result is empty again.
        for(String s : arrayUserProfile){
            if(!s.equals(profname))
                if(pfrlname.length()==0)
                    pfrlname=s;
                else
                    pfrlname=pfrlname+","+s;
        }
        usr_profile="<USR_PROFILE>"+pfrlname+"</USR_PROFILE>";
        // The old tag is found through its getValue text, which is trimmed, so the replace matches
        // only when the stored value has no surrounding spaces.
        profileSubString = profileSubString.replace("<USR_PROFILE>"+ getValue(profileSubString, "USR_PROFILE")+"</USR_PROFILE>",usr_profile); //USR_PROFILE

        String  user_realname = getValue(profileSubString, "USER_REALNAME");
        String arrayUserRealProfile[] = user_realname.split(",");
        pfrlname="";
        // saveCustomProfileId writes the same name into USR_PROFILE and USER_REALNAME, which is
        // why profname filters this list as well.
        for(String s : arrayUserRealProfile){
            if(!s.equals(profname))
                if(pfrlname.length()==0)
                    pfrlname=s;
                else
                    pfrlname=pfrlname+","+s;
        }
        user_realname="<USER_REALNAME>"+pfrlname+"</USER_REALNAME>";
        profileSubString = profileSubString.replace("<USER_REALNAME>"+ getValue(profileSubString, "USER_REALNAME")+"</USER_REALNAME>",user_realname); //user_realname


        String  usr_profileid = getValue(profileSubString, "USR_PROFILEID");
        String arrayUserProfileId[] = usr_profileid.split(",");
        pfrlname="";
        for(String s : arrayUserProfileId){
            if(!s.equals(profileId))
                if(pfrlname.length()==0)
                    pfrlname=s;
                else
                    pfrlname=pfrlname+","+s;
        }
        usr_profileid="<USR_PROFILEID>"+pfrlname+"</USR_PROFILEID>";
        profileSubString = profileSubString.replace("<USR_PROFILEID>"+ getValue(profileSubString, "USR_PROFILEID")+"</USR_PROFILEID>",usr_profileid); //USR_PROFILEID

        String  usr_non_timebased = getValue(profileSubString, "USR_NON_TIMEBASED");
        String arrayUserNonTimeBased[] = usr_non_timebased.split(",");
        pfrlname="";
        for(String s : arrayUserNonTimeBased){
            if(!s.equals(profileId))
                if(pfrlname.length()==0)
                    pfrlname=s;
                else
                    pfrlname=pfrlname+","+s;
        }
        usr_non_timebased = "<USR_NON_TIMEBASED>"+pfrlname+"</USR_NON_TIMEBASED>";
        profileSubString = profileSubString.replace("<USR_NON_TIMEBASED>"+ getValue(profileSubString, "USR_NON_TIMEBASED")+"</USR_NON_TIMEBASED>",usr_non_timebased); //USR_NON_TIMEBASED

        news.setProfile_response(profileSubString);
        ApplicationUtil.getInstance().saveObject(news,appInterface.mContext);
        // Parsing again rebuilds the profile manager and the saved profile map without the removed
        // entry. The XML still holds the PDATE stored when it was first parsed, so no reload
        // service starts unless the stored sync date has changed since.
        xml4_response(profileSubString,false,appInterface.mContext);


    }

    /**
     * Appends a new custom profile to the stored profile XML and parses it again; xml6_response
     * calls this after a SUCC reply to CREATE_PROFILE_CHRG_REQ. The same name goes into
     * USR_PROFILE and USER_REALNAME, and the id into USR_PROFILEID. The id is also added to
     * USR_NON_TIMEBASED unless timeBasedValue is exactly "yes". Example: USR_PROFILEID "7" plus id
     * 9 becomes "7,9", and an empty tag becomes "9".
     */
    public static void saveCustomProfileId(String profliename,String profileId, String timeBasedValue){
        Subscription news= ApplicationUtil.getInstance().getSavedObject(appInterface.mContext);
        String profileSubString=news.getProfile_response();
        String  usr_profile = getValue(profileSubString, "USR_PROFILE");

        if(usr_profile.trim().length()==0)
            usr_profile=profliename;
        else
            usr_profile=usr_profile+","+profliename.trim();
        usr_profile="<USR_PROFILE>"+usr_profile+"</USR_PROFILE>";
        // The new value lands only if the stored XML already has the tag, because replace searches
        // for the old open and close pair; an XML without <USR_PROFILE> stays unchanged.
        profileSubString = profileSubString.replace("<USR_PROFILE>"+ getValue(profileSubString, "USR_PROFILE")+"</USR_PROFILE>",usr_profile); //USR_PROFILE

        String  user_realname = getValue(profileSubString, "USER_REALNAME");
        if(user_realname.length()==0)
            user_realname=profliename;
        else
            user_realname=user_realname+","+profliename;
        user_realname="<USER_REALNAME>"+user_realname+"</USER_REALNAME>";
        profileSubString = profileSubString.replace("<USER_REALNAME>"+ getValue(profileSubString, "USER_REALNAME")+"</USER_REALNAME>",user_realname); //user_realname


        String  usr_profileid = getValue(profileSubString, "USR_PROFILEID");

        if(usr_profileid.length()==0)
            usr_profileid=profileId;
        else
            usr_profileid=usr_profileid+","+profileId;
        usr_profileid="<USR_PROFILEID>"+usr_profileid+"</USR_PROFILEID>";
        profileSubString = profileSubString.replace("<USR_PROFILEID>"+ getValue(profileSubString, "USR_PROFILEID")+"</USR_PROFILEID>",usr_profileid); //USR_PROFILEID
        if(!timeBasedValue.equals("yes")) {
            String  usr_non_timebased = getValue(profileSubString, "USR_NON_TIMEBASED");
            if(usr_non_timebased.length()==0)
                usr_non_timebased=profileId;
            else
                usr_non_timebased=usr_non_timebased+","+profileId;
            usr_non_timebased = "<USR_NON_TIMEBASED>"+usr_non_timebased+"</USR_NON_TIMEBASED>";
            profileSubString = profileSubString.replace("<USR_NON_TIMEBASED>" + getValue(profileSubString, "USR_NON_TIMEBASED") + "</USR_NON_TIMEBASED>", usr_non_timebased); //USR_NON_TIMEBASED
        }
        
        news.setProfile_response(profileSubString);
        ApplicationUtil.getInstance().saveObject(news,appInterface.mContext);
        xml4_response(profileSubString,false,appInterface.mContext);
    }


    /**
     * Reads the server's profile activation notice. PROFILE_ACTIVATED sets
     * profileChangeRequestStatus to 4, stores REAL_NAME as the status message and returns 1; any
     * other MSG sets the status to 0 and returns 0.
     */
    public static int xml16_response(String f) {

        int result_int=0;
        String REAL_NAME="", MSG="", MSISDN="";

        MSG = getValue(f, "MSG");
        MSG = MSG.trim();

        MSISDN = getValue(f, "MSISDN");

        REAL_NAME = getValue(f, "REAL_NAME");


        if(MSG.equals("PROFILE_ACTIVATED"))
        {
            MyCallManagerSettings.profileChangeRequestStatus = 4;

            result_int = 1;

            MyCallManagerSettings.profileChangeRequestStatusMessageFromServer = REAL_NAME;

        }
        else
        {
            MyCallManagerSettings.profileChangeRequestStatus = 0;

            result_int = 0;

        }

        return result_int;

    }

    /**
     * Sends SCHEDULE_PROFILE_REQ and returns xml6_response's code, which is 0 for a non-SUCC
     * REQ_RESULT with this type. REPEAT is ON when repeatbuttonValue has non-blank text, which is
     * also sent trimmed in DAYS. charge_Req 0 applies the longer chargeable timeout to this one
     * call only.
     */
    public static int xml7_request(int charge_Req,
                                   String profileType, String time, String activeListType,
                                   String chgdone, String schedule, String scheduledDate,
                                   String scheduledTime, String repeatbuttonValue)
    {

        // used to schedule profiles

        trans_id = generateTransactionNumber();
        String request_xml = xmlHeader
                + "<SCL><APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<MESSAGETYPE>SCHEDULE_PROFILE_REQ</MESSAGETYPE>";
        request_xml=request_xml+"<MSISDN>"+MyCallManagerSettings.m_myMSISDN+"</MSISDN>";
        request_xml = request_xml + "<PROFILETYPE>" + profileType + "</PROFILETYPE>";
        request_xml = request_xml + "<TIME>" + time + "</TIME>";
        request_xml = request_xml + "<ACTIVELISTTYPE>" + activeListType
                + "</ACTIVELISTTYPE>";
        request_xml = request_xml+"<TRANSACTION_ID>" + trans_id + "</TRANSACTION_ID>";
        request_xml = request_xml+"<LANGUAGE>"+ language +"</LANGUAGE>";
        request_xml = request_xml+"<KEYWORD>"+keyword+"</KEYWORD>";
        request_xml= request_xml+"<CHG_DONE>"+chgdone+"</CHG_DONE>";
        request_xml = request_xml + "<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY><SCHEDULED>"+schedule+"</SCHEDULED>";
        request_xml = request_xml + "<SCHEDULED_DATE>"+scheduledDate+"</SCHEDULED_DATE><SCHEDULED_TIME>"+scheduledTime+"</SCHEDULED_TIME>";
        if(repeatbuttonValue.trim().length()!=0)
            request_xml+="<REPEAT>ON</REPEAT>";
        else
            request_xml+="<REPEAT>OFF</REPEAT>";
        request_xml+="<DAYS>"+repeatbuttonValue.trim()+"</DAYS>";
        request_xml = request_xml + "<RESULT_REQ>YES</RESULT_REQ><OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS></SCL>";

        if(charge_Req==0)
            ACMServerInterface.timeOut=AppConfigSettings.APP_TIME_OUT_FOR_CHARGEABLE_THINGS;

        // transmit
        String f = ACMServerInterface.postHttpRequest(request_xml);
        ACMServerInterface.timeOut=AppConfigSettings.APP_TIME_OUT;
        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }

        return xml6_response("SCHEDULE_PROFILE_REQ",f);

    }

    /**
     * Maps REQ_RESULT SUCC to SUCCESS and anything else, including a missing tag, to FAILED.
     */
    public static String xml8_response(String f)
    {
        String REQ_RES="",MESSAGE="";

        MESSAGE = getValue(f, "MESSAGE");
        REQ_RES = getValue(f, "REQ_RESULT");

        if (REQ_RES.equals("SUCC")) return "SUCCESS";

        return "FAILED";
    }


    /**
     * Adds pno to the list named by listtype with UPDATE_USER_PROFILE_REQ. Unlike the other update
     * requests, it reads MSISDN and AUTHKEY through ApplicationUtil from storage instead of from
     * MyCallManagerSettings. On SUCC, xml6_response copies the echoed ADDED value into
     * whiteListNumber; a failure gives -5.
     */
    public static int xml9_request_addtoWhiteOrBlacklist(	String pno ,String listtype,String name)
    {
        String MSG = "UPDATE_USER_PROFILE_REQ";

        trans_id = generateTransactionNumber();


        String request_xml = xmlHeader + "<SCL><MSG>"+ MSG +"</MSG><APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER><MSISDN>"+ ApplicationUtil.getInstance().getmsisdn(appInterface.mContext) +"</MSISDN>";


        request_xml += "<ACTIVELISTTYPE>" + listtype + "</ACTIVELISTTYPE>";
        request_xml += "<ADDED>"+pno+"</ADDED>";
        request_xml = request_xml +	"<NAME>"+name+"</NAME>";
        request_xml += "<TRANSACTION_ID>"+ trans_id +"</TRANSACTION_ID>";
        request_xml += "<AUTHKEY>"+ ApplicationUtil.getInstance().getAuthKey(appInterface.mContext)+ "</AUTHKEY>";
        request_xml+="<KEYWORD>ACM_APP</KEYWORD>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml+="</SCL>";


        String f = ACMServerInterface.postHttpRequest(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        return xml6_response(MSG, f);
    }

    /**
     * Removes deleted from the list named by listtype; the other update fields are sent as empty
     * tags. Returns xml6_response's code, which is -5 for a non-SUCC result.
     */
    public static int xml9_request_delFromWhiteOrBlacklist(String deleted,
                                                           String name,String listtype)
    {
        String MSG = "UPDATE_USER_PROFILE_REQ";

        trans_id = generateTransactionNumber();


        String request_xml = xmlHeader + "<SCL><MSG>"+ MSG +"</MSG><MSISDN>" + MyCallManagerSettings.m_myMSISDN + "</MSISDN>";

        request_xml += "<STATUS/>";
        request_xml += "<ACTIVELISTTYPE>" + listtype + "</ACTIVELISTTYPE>";
        request_xml = request_xml +	"<DELETED>"+deleted+"</DELETED>";
        request_xml += "<NAME>"+name+"</NAME>";
        request_xml += "<ADDED></ADDED>";
        request_xml += "<TONEID/>";
        request_xml += "<DNC/>";
        request_xml += "<SMS_ALERT/>";
        request_xml += "<REJECT_ACTION/>";
        request_xml += "<TRANSACTION_ID>"+ trans_id +"</TRANSACTION_ID>";
        request_xml += "<LANGUAGE/>";
        request_xml += "<AUTHKEY>"+ MyCallManagerSettings.authKey+ "</AUTHKEY>";
        request_xml += "<TIME/>";
        request_xml+="<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml+="<KEYWORD>ACM_APP</KEYWORD>";
        request_xml+="</SCL>";


        String f = ACMServerInterface.postHttpRequest(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        return xml6_response(MSG, f);

    }

    /**
     * Switches the blocked-call SMS alert; the list type is always sent as BLACK.
     */
    public static int xml9_request_blockedCallSmsAlert(String status)
    {
        String MSG = "UPDATE_USER_PROFILE_REQ";

        trans_id = generateTransactionNumber();


        String request_xml = xmlHeader + "<SCL><MSG>"+ MSG +"</MSG><MSISDN>" + MyCallManagerSettings.m_myMSISDN + "</MSISDN>";

        request_xml = request_xml +	"<ACTIVELISTTYPE>BLACK</ACTIVELISTTYPE><SMS_ALERT>"+status+"</SMS_ALERT>";

        request_xml += "<AUTHKEY>"+ MyCallManagerSettings.authKey+ "</AUTHKEY>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml+="<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml+="<TID>"+trans_id+"</TID>";
        request_xml+="<KEYWORD>ACM_APP</KEYWORD>";
        request_xml+="</SCL>";

        String f = ACMServerInterface.postHttpRequest(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        return xml6_response(MSG, f);

    }

    /**
     * Sends the international roaming setting. The local flag is not changed here; xml2_response
     * sets it from later subscriber data.
     */
    public static int xml9_request_IntlRoamingStatus(String status)
    {
        String MSG = "UPDATE_USER_PROFILE_REQ";

        trans_id = generateTransactionNumber();


        String request_xml = xmlHeader + "<SCL><MSG>"+ MSG +"</MSG><MSISDN>" + MyCallManagerSettings.m_myMSISDN + "</MSISDN>";

        request_xml = request_xml +	"<INT_ROAM>"+status+"</INT_ROAM>";

        request_xml += "<AUTHKEY>"+ MyCallManagerSettings.authKey+ "</AUTHKEY>";
        request_xml+="<TID>"+trans_id+"</TID>";
        request_xml += "<KEYWORD>"+ keyword+ "</KEYWORD>";
        request_xml+="<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml+="</SCL>";

        String f = ACMServerInterface.postHttpRequest(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        return xml6_response(MSG, f);

    }

    /**
     * Sends the promotional notification setting in PROMO_NOTI.
     */
    public static int xml91_request_NotificatStatus(String status)
    {
        String MSG = "UPDATE_USER_PROFILE_REQ";

        trans_id = generateTransactionNumber();


        String request_xml = xmlHeader + "<SCL><MSG>"+ MSG +"</MSG><MSISDN>" + MyCallManagerSettings.m_myMSISDN + "</MSISDN>";

        request_xml = request_xml +	"<PROMO_NOTI>"+status+"</PROMO_NOTI>";

        request_xml += "<AUTHKEY>"+ MyCallManagerSettings.authKey+ "</AUTHKEY>";
        request_xml+="<TID>"+trans_id+"</TID>";
        request_xml += "<KEYWORD>"+ keyword+ "</KEYWORD>";
        request_xml+="<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml+="</SCL>";

        String f = ACMServerInterface.postHttpRequest(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        return xml6_response(MSG, f);

    }
    /**
     * Sends GEN_PROF_SMS, which xml2_response later reads back into isSendSMSAlertEnabled.
     */
    public static int xml9_request_setSmsAlert(String status)
    {

        String MSG = "UPDATE_USER_PROFILE_REQ";

        trans_id = generateTransactionNumber();


        String request_xml = xmlHeader + "<SCL><MSG>"+ MSG +"</MSG><MSISDN>" + MyCallManagerSettings.m_myMSISDN + "</MSISDN>";

        request_xml = request_xml +	"<GEN_PROF_SMS>"+status+"</GEN_PROF_SMS>";

        request_xml+="<TID>"+trans_id+"</TID>";
        request_xml += "<AUTHKEY>"+ MyCallManagerSettings.authKey+ "</AUTHKEY>";
        request_xml += "<KEYWORD>"+ keyword+ "</KEYWORD>";
        request_xml+="<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml+="</SCL>";

        String f = ACMServerInterface.postHttpRequest(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        return xml6_response(MSG, f);

    }

    /**
     * Sends the missed-call alert setting in APP_MCA_ALERT.
     */
    public static int xml9_request_missedCallAlert(String status){

        String MSG = "UPDATE_USER_PROFILE_REQ";

        trans_id = generateTransactionNumber();

        String request_xml = xmlHeader + "<SCL><MSG>"+ MSG +"</MSG><MSISDN>" + MyCallManagerSettings.m_myMSISDN + "</MSISDN>";

        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml+="<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY>";
        request_xml=request_xml+"<APP_MCA_ALERT>"+status+"</APP_MCA_ALERT>";
        request_xml+="<TID>"+trans_id+"</TID>";
        request_xml+="<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";

        request_xml+="<KEYWORD>"+ keyword+ "</KEYWORD>";
        request_xml+="</SCL>";
        // Cleared first, so after a -2 result lastResponseMessage is empty instead of holding the
        // previous reply's text.
        lastResponseMessage = "";
        String f = ACMServerInterface.postHttpRequest(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {

            return -2;
        }else{
            return xml6_response(MSG, f);
        }

    }

    /**
     * Sends the DNC setting together with the active list type.
     */
    public static int xml9_request_DNCAlert(String status,String listType,String dnc)
    {
        String MSG = "UPDATE_USER_PROFILE_REQ";

        trans_id = generateTransactionNumber();


        String request_xml = xmlHeader + "<SCL><MSG>"+ MSG +"</MSG><APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER><MSISDN>" + MyCallManagerSettings.m_myMSISDN + "</MSISDN>";

        request_xml+="<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml+="<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY>";
        request_xml=request_xml+"<ACTIVELISTTYPE>"+listType+"</ACTIVELISTTYPE>";
        request_xml=request_xml+"<DNC>"+dnc+"</DNC>";

        request_xml+="<TID>"+trans_id+"</TID>";

        request_xml+="<KEYWORD>"+ keyword+ "</KEYWORD>";
        request_xml+="</SCL>";

        String f = ACMServerInterface.postHttpRequest(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        return xml6_response(MSG, f);

    }
    /**
     * Reports a phone-book backup: the total, SIM and phone counts plus the rec text, sent to the
     * backup address. Returns -2 when unreachable, 0 for an empty reply, and otherwise
     * xml6_response's code, which is -5 for a non-SUCC result.
     */
    public static int xml10_backup_request(int tot_cnt, int sim_cnt,
                                           int phn_cnt, String rec,String smsAlert)
    {
        trans_id = generateTransactionNumber();
        String  request_xml="<?xml version=\"1.0\" encoding=\"UTF-8\"?><SCL><MSG>PHONEBOOK_BKP</MSG>"
                + "<MSISDN>" + MyCallManagerSettings.m_myMSISDN + "</MSISDN>" + "<APP_VER>" + MyCallManagerSettings.appVersion + "</APP_VER>"
                + "<OS>AN|" + android.os.Build.VERSION.SDK_INT + "</OS>" + "<AUTHKEY>" + MyCallManagerSettings.authKey + "</AUTHKEY>"
                + "<SIM_CNT>" + sim_cnt + "</SIM_CNT>" + "<PHN_CNT>" + phn_cnt + "</PHN_CNT>"
                + "<TOT_CNT>" + tot_cnt + "</TOT_CNT>" + "<REC>" + rec	+ "</REC>"
                + "<TID>" + trans_id + "</TID>" + "<PH_SMS_SEND>"+smsAlert+"</PH_SMS_SEND></SCL>";


        String f = ACMServerInterface.postHttpRequestToBackUpURI(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        if (f.equals("")) {
            return 0;
        }

        return xml6_response("PHONEBOOK_BKP", f);

    }

    /**
     * Requests the phone-book restore data from the backup address and parses it with
     * xml12_response. Returns -2 when unreachable, 0 for an empty reply and EC_APP_EXIT_ERROR on
     * auth failure.
     */
    public static int xml11_request()
    {
        String MESSAGETYPE = "PHONEBOOK_RESTORE_REQ";
        trans_id = generateTransactionNumber();
        String request_xml="<?xml version=\"1.0\" encoding=\"UTF-8\"?><SCL><MSG>"+MESSAGETYPE+"</MSG>";
        request_xml += "<MSISDN>" + MyCallManagerSettings.m_myMSISDN+ "</MSISDN>";
        request_xml+="<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml+="<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY>";
        request_xml+="</SCL>";


        String f = ACMServerInterface.postHttpRequestToBackUpURI(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        if (f.equals("")) {
            return 0;
        }
        if(isEncrytionOrAuthFailed(f)){
			return ErrorCodes.EC_APP_EXIT_ERROR;
        }
        
        return xml12_response(f);

    }

    /**
     * Returns 1 only when MSISDN, SIM_CNT, PHN_CNT, TOT_CNT and REC are all present. The data then
     * leaves through statics: lastRequest_Result holds TOT_CNT and lastResponseMessage the REC
     * text. When 0 is returned, lastResponseMessage holds the MSG text.
     */
    public static int xml12_response(String f)
    {
        String MSG,TOT_CNT;


        MSG = getValue(f, "MSG");
        lastResponseMessage = MSG;

        if ((f.indexOf("<MSISDN>") == -1) || (f.indexOf("<SIM_CNT>") == -1)
                || (f.indexOf("<PHN_CNT>") == -1)
                || (f.indexOf("<TOT_CNT>") == -1)) {
            return 0;
        }

        TOT_CNT = getValue(f, "TOT_CNT");

        if (f.indexOf("<REC>") == -1) {
            return 0;
        }

        lastRequest_Result = TOT_CNT;
        lastResponseMessage = getValue(f, "REC");

        return 1;


    }
    /**
     * Only three prefixed forms are reduced: the 11-digit "01234567890", the 12-digit
     * "911234567890" and the 13-digit "+911234567890" all become "1234567890". A number of any
     * other length, or one without the matching prefix, is returned unchanged.
     */
    public static String getmynumb(String m_myMSISDN){

        // strips a leading "0", "91" or "+91" from the number
        String arg_number=m_myMSISDN;
        if (arg_number.length() == 11) {
            if ('0' == arg_number.charAt(0)) {
                arg_number = arg_number.substring(1, arg_number.length());
            }
        } else if (arg_number.length() == 12) {
            if (('9' == arg_number.charAt(0))
                    && ('1' == arg_number.charAt(1))) {
                arg_number = arg_number.substring(2, arg_number.length());
            }
        } else if (arg_number.length() == 13) {
            if (('+' == arg_number.charAt(0))
                    && ('9' == arg_number.charAt(1))
                    && ('1' == arg_number.charAt(2))) {
                arg_number = arg_number
                        .substring(3, arg_number.length());
            }
        }
        return arg_number;
    }

    /**
     * Registers the user with NEW_USER_REGISTER_REQ; a reply with MSG also starts
     * checkSubscrription polling inside xml6_response. Returns -2 when unreachable, 0 for an empty
     * reply, and otherwise xml6_response's code, which is -5 for a non-SUCC result.
     */
    public static int xml13_request()
    {
        String MESSAGETYPE = "NEW_USER_REGISTER_REQ";

        trans_id = generateTransactionNumber();
        String request_xml="<?xml version=\"1.0\" encoding=\"UTF-8\"?><SCL><MESSAGETYPE>"+MESSAGETYPE+"</MESSAGETYPE>";

        request_xml = request_xml +	"<MSISDN>"+ MyCallManagerSettings.m_myMSISDN+ "</MSISDN>";

        request_xml += "<TRANSACTION_ID>" + trans_id
                + "</TRANSACTION_ID>";
        request_xml+="<KEYWORD>"+ keyword+ "</KEYWORD>";
        request_xml += "<LANGUAGE>" + language + "</LANGUAGE>";
        request_xml += "<SERVICE_NAME>" + service_name + "</SERVICE_NAME>";
        request_xml+="<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml += "<AUTHKEY>" + MyCallManagerSettings.authKey+ "</AUTHKEY>";
        request_xml += "<SERVICE_CODE>" + service_code+ "</SERVICE_CODE>";
        request_xml += "<REQTYPE>" + request_type+ "</REQTYPE>";
        request_xml+="</SCL>";

        String f = ACMServerInterface.postHttpRequest(request_xml);


        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        if (f.equals("")) {
            return 0;
        }
        return xml6_response(MESSAGETYPE, f);
    }

    /**
     * Sends feedback as a GET query. The text is percent-encoded with Uri.encode, while MSISDN and
     * AUTH_KEY are appended as they are. The reply is read line by line and joined without line
     * breaks. A SocketTimeoutException gives TIMEOUT, which is not special-cased and makes
     * xml6_response return 0; any other failure gives -2. A reply with a FEEDBACK tag and no MSG
     * returns 1.
     */
    public static int postSendFeeedback(String request_xml)
    {
        Log.i("request",""+request_xml);
        HttpURLConnection connection = null;
        String f;

        try {
            String feedback = Uri.encode(request_xml);
            String absoluteURL=ACMServerInterface.m_ServerSendFeedback + "MSISDN=" + MyCallManagerSettings.m_myMSISDN
                    + "&FEEDBACK=" + feedback + "&AUTH_KEY=" + MyCallManagerSettings.authKey;
            connection = (HttpURLConnection) new URL(absoluteURL).openConnection();
            // APP_TIME_OUT is treated as seconds: 30 gives 30000 ms, both for connecting and for
            // reading.
            connection.setConnectTimeout(AppConfigSettings.APP_TIME_OUT * 1000);
            connection.setReadTimeout(AppConfigSettings.APP_TIME_OUT * 1000);
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            connection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            f = "";
            String line;
            while ((line = reader.readLine()) != null) {
                f = f + line;
            }
            Log.i("response", "" + f);
            reader.close();
        } catch (SocketTimeoutException e) {
            f = "TIMEOUT";
        } catch (Exception e) {
            f = "SERVER_NOT_REACHABLE";
        }
        // Disconnects whether or not the read succeeded.
        if (connection != null) {
            connection.disconnect();
        }

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        if (f.equals("")) {
            return 0;
        }

        return xml6_response("", f);
    }
    /**
     * Deprovisions the user with USER_DEPROVISION_REQ through postHttpRequestunsub; a non-SUCC
     * result gives 0 for this type.
     */
    public static int xml14_request()
    {
        String MESSAGETYPE = "USER_DEPROVISION_REQ";
        trans_id = generateTransactionNumber();
        String request_xml="<?xml version=\"1.0\" encoding=\"UTF-8\"?><SCL><MESSAGETYPE>"+MESSAGETYPE+"</MESSAGETYPE>";
        request_xml = request_xml +	"<MSISDN>"+ MyCallManagerSettings.m_myMSISDN+ "</MSISDN>";


        request_xml += "<TRANSACTION_ID>" + trans_id
                + "</TRANSACTION_ID>";
        request_xml+="<KEYWORD>"+ keyword+ "</KEYWORD>";
        request_xml += "<LANGUAGE>" + language + "</LANGUAGE>";
        request_xml += "<AUTHKEY>" + MyCallManagerSettings.authKey+ "</AUTHKEY>";
        request_xml += "<SERVICE_NAME>" + service_name + "</SERVICE_NAME>";
        request_xml+="<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml += "<SERVICE_CODE>" + service_code + "</SERVICE_CODE>";
        request_xml += "<REQTYPE>" + request_type + "</REQTYPE>";

        request_xml+="</SCL>";

        String f = ACMServerInterface.postHttpRequestunsub(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }
        if (f.equals("")) {
            return 0;
        }

        return xml6_response(MESSAGETYPE, f);
    }

    /**
     * Deletes the scheduled profile that matches schDate and schTime with
     * DELETE_SCHEDULED_PROFILE_REQ; a non-SUCC result gives 0.
     */
    public static int xml15_request(String schDate,String schTime)
    {
        String MESSAGETYPE = "DELETE_SCHEDULED_PROFILE_REQ";
        trans_id = generateTransactionNumber();

        String request_xml = xmlHeader + "<SCL><MESSAGETYPE>"+MESSAGETYPE+"</MESSAGETYPE>";

        request_xml = request_xml +	"<MSISDN>"+MyCallManagerSettings.m_myMSISDN+"</MSISDN>";

        request_xml=request_xml+"<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml=request_xml+"<TRANSACTION_ID>"+trans_id+"</TRANSACTION_ID>";
        request_xml=request_xml+"<KEYWORD>"+keyword+"</KEYWORD>";
        request_xml=request_xml+"<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY>";
        request_xml=request_xml+"<SCHEDULED_DATE>"+schDate+"</SCHEDULED_DATE>";
        request_xml=request_xml+"<SCHEDULED_TIME>"+schTime+"</SCHEDULED_TIME>";
        request_xml=request_xml+"</SCL>";



        String f = ACMServerInterface.postHttpRequest(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }

        return xml6_response(MESSAGETYPE, f);

    }
    /**
     * Asks for the subscription status with SUBS_STATUS_REQ. Returns -2 when unreachable and -3
     * when xml18_response gives "". Any other text returns 1, including xml18_response's try-again
     * message for a different MSG.
     */
    public static int xml17_request()
    {
        // This local trans_id hides the static field, so this request leaves the static one as it
        // was.
        String request_xml = "", trans_id, errorMessage;
        trans_id = generateTransactionNumber();


        request_xml = "<SCL><MSG>SUBS_STATUS_REQ</MSG><MSISDN>"+MyCallManagerSettings.m_myMSISDN+"</MSISDN>";

        request_xml+="<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml+="<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml+="<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY>";
        request_xml+="<TID>"+trans_id+"</TID></SCL>";
        // response from Net
        String f = ACMServerInterface.postHttpRequestsus(request_xml);

        if (f.equals("SERVER_NOT_REACHABLE")) {
            return -2;
        }

        errorMessage = xml18_response(f);

        if (errorMessage.equals(""))
            return -3;

        return 1;

    }

    /**
     * Returns the STATUS text on success and "" when MSG, MSISDN, STATUS or PROFILE is missing.
     * Returns a try-again message when MSG is not SUBS_STATUS_RSP. Subscribed and UnSubscribed are
     * matched case-sensitively, unlike in xml2_response. The active profile switches to PROFILE,
     * with -1 as its time, only if the names differ.
     */
    public static String xml18_response(String f)
    {
        String CURR_PROF="",STATUS="",MSG="",MSISDN="";

        if (f.indexOf("<MSG>") == -1)
            return "";

        MSG = getValue(f, "MSG");
        if (MSG.equals("SUBS_STATUS_RSP") == false) {
            return "Please try again after Sometime.";
        }

        if (f.indexOf("<MSISDN>") == -1) {
            return "";
        }
        if (f.indexOf("<STATUS>") == -1) {
            return "";
        }
        if (f.indexOf("<STATUS>") == -1) {
            return "";
        }
        if (f.indexOf("<PROFILE>") == -1) {
            return "";
        }

        MSISDN = getValue(f, "MSISDN");
        STATUS = getValue(f, "STATUS");
        CURR_PROF = getValue(f, "PROFILE");

        Subscription newsub = new Subscription();


        if (STATUS.equals("Subscribed")) {
            MyCallManagerSettings.m_isSubscribed = 1;
            newsub = ApplicationUtil.getInstance().getSavedObject(appInterface.mContext);
            newsub.setM_isSubscribed(1);
            ApplicationUtil.getInstance().setUserSubscription(1);
        } else if (STATUS.equals("UnSubscribed")) {
            MyCallManagerSettings.m_isSubscribed = 0;
            newsub = ApplicationUtil.getInstance().getSavedObject(appInterface.mContext);
            newsub.setM_isSubscribed(0);
            ApplicationUtil.getInstance().setUserSubscription(0);

        }

        if (!MyCallManagerSettings.profileManager.currentlyActiveProfileName
                .equals(CURR_PROF)) {
            MyCallManagerSettings.profileManager
                    .setMyActiveProfileBasedOnRealName(CURR_PROF, -1);
        }

        return STATUS;
    }

    /**
     * Fetches the last callers with LAST_CALLERS and stores them through xml20_response. The reply
     * is not checked for errors, but an error string has no CALLERS tag, so nothing is stored
     * then.
     */
    public static void xml19_request(Context context)
    {
        String MSG = "LAST_CALLERS";

        trans_id = generateTransactionNumber();


        String request_xml = xmlHeader + "<SCL><MSG>"+MSG+"</MSG><MSISDN>"+MyCallManagerSettings.m_myMSISDN+"</MSISDN>";

        request_xml=request_xml+"<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml=request_xml+"<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY>";
        request_xml=request_xml+"<TID>"+trans_id+"</TID></SCL>";

        String f = ACMServerInterface.postHttpRequest(request_xml);

        xml20_response(f, context);
    }

    /**
     * Example: CALLERS "a,b" is saved as "a;b" under lastcallers in the default preferences, and
     * apply writes it asynchronously. An empty or missing tag leaves the stored value as it was.
     */
    public static void xml20_response(String f,Context context)
    {
        String CALLERS=getValue(f, "CALLERS");
        if(CALLERS.length()>0){
            CALLERS=CALLERS.replaceAll(",",";");
            try{
            	SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("lastcallers", CALLERS);
                editor.apply();
            }catch(Exception e){e.printStackTrace();}

        }
    }
    /**
     * Creates a charged custom profile through postHttpRequestForVoice. TIMEOUT gives -1 and
     * SERVER_NOT_REACHABLE gives -2, with that text left in lastResponseMessage. Otherwise
     * xml6_response handles CREATE_PROFILE_CHRG_REQ: on SUCC it adds the profile to the stored XML
     * through saveCustomProfileId, and on failure it returns 0.
     */
    public static int xml21_request(String ProfileType,String profilerealname,String CProfId)
    {

        String MESSAGETYPE = "CREATE_PROFILE_CHRG_REQ";
        // The id is kept in a local, but it still equals the static trans_id once that is set,
        // because generateTransactionNumber returns it.
        String transId = generateTransactionNumber();

        String f = ACMServerInterface
                .postHttpRequestForVoice(MyCallManagerSettings.m_myMSISDN,
                        ProfileType,profilerealname, transId,CProfId,MyCallManagerSettings.authKey);

        if (f.equals("TIMEOUT"))
        {
            lastResponseMessage = "TIMEOUT";
            return -1;

        }
        else if (f.equals("SERVER_NOT_REACHABLE"))
        {
            lastResponseMessage = "SERVER_NOT_REACHABLE";
            return -2;

        }

        return xml6_response(MESSAGETYPE, f);


    }

    /**
     * Returns "" without a MESSAGETYPE tag, SUCCESS for CREATE_PROFILE_CHRG_CNF, and a try-again
     * message for any other type.
     */
    public static String xml22_response(String f) {

        String MESSAGETYPE = "", MSISDN, TRANSACTION_ID, PROFILENAME, TIMEBASED = "";
        if (f.indexOf("<MESSAGETYPE>") == -1) {
            return "";
        }

        MESSAGETYPE = getValue(f, "MESSAGETYPE");

        if (MESSAGETYPE.equals("CREATE_PROFILE_CHRG_CNF") == false) {
            return "Please try again after Sometime.";
        }

        MSISDN = getValue(f, "MSISDN");
        TRANSACTION_ID = getValue(f, "TRANSACTION_ID");
        PROFILENAME = getValue(f, "PROFILENAME");
        TIMEBASED = getValue(f, "TIMEBASED");


        return "SUCCESS";
    }


    /**
     * Deletes a custom profile on the server. This call path reports errors as EC_SERVER_TIMEOUT
     * (-1) and EC_SERVER_EXCEPTION (-2) instead of TIMEOUT and SERVER_NOT_REACHABLE; a non-SUCC
     * result gives 0.
     */
    public static int xml24_request(String profileRealname,String profileId)
    {
        trans_id = XMLInterface.generateTransactionNumber();
        String f = ACMServerInterface
                .postHttpRequestForProfileDelete(MyCallManagerSettings.m_myMSISDN,
                        profileRealname, profileId, trans_id,MyCallManagerSettings.authKey);

        if (f.equals("EC_SERVER_TIMEOUT"))
        {
            return -1;
        }
        else if (f.equals("EC_SERVER_EXCEPTION"))
        {
            return -2;
        }

        // The response is the same as for any other profile change request
        return xml6_response("DELETE_PROFILE_REQ", f);
    }


    /**
     * Fetches scheduled profiles with GET_SCHEDULED_TASKS. Returns the matching user message text
     * on timeout or with no connection, and otherwise SUCCESS or FAILED from xml26_response.
     */
    public static String xml25_request()
    {
        String request_xml = xmlHeader + "<SCL><MSG>GET_SCHEDULED_TASKS</MSG><MSISDN>"+MyCallManagerSettings.m_myMSISDN+"</MSISDN>";

        request_xml=request_xml+"<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml=request_xml+"<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY></SCL>";

        String f = ACMServerInterface.postHttpRequest(request_xml);


        if (f.equals("TIMEOUT"))
        {
            return UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()];
        }
        else if (f.equals("SERVER_NOT_REACHABLE"))
        {
            return UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED.ordinal()];
        }

        return xml26_response(f);

    }

    /**
     * Rebuilds myCallClock from SCH_PROFILES. Returns FAILED without <MSG> or for another MSG, and
     * SUCCESS otherwise.
     */
    public static String xml26_response(String f)
    {

        String MSG = "",MSISDN, SCH_PROFS;

        if (f.indexOf("<MSG>") == -1) {
            return "FAILED";
        }

        MSG = getValue(f, "MSG");

        if (MSG.equals("SCH_TASKS_RSP") == false)
        {
            return "FAILED";
        }

        MSISDN = getValue(f, "MSISDN");
        SCH_PROFS = getValue(f, "SCH_PROFILES");

        // each scheduled profile: profileName,HH:MM,listType,requestId
        if (SCH_PROFS.length() > 0) {
            String arrSchProf[] = SCH_PROFS.split(";"); // separate scheduled profiles
            // Cleared only when the list is non-empty, so an empty tag keeps the current clock
            // entries.
            MyCallManagerSettings.myCallClock.clearMyCallClock();
            for (String str1 : arrSchProf) {
                String arrSngSchProf[] = str1.split(",");
                String arrtime[] = arrSngSchProf[1].split(":"); // for time

                // Example: "Office,09:30,1,77" adds hours 9, minutes 30, list type 1 and request
                // id 77. A malformed entry throws out of this method after the clear, leaving only
                // the entries added before it.
                int hoursint = Integer.parseInt(arrtime[0]);
                int minutesint = Integer.parseInt(arrtime[1]);

                MyCallManagerSettings.myCallClock.addToMyCallClock(
                        arrSngSchProf[0],
                        hoursint, minutesint,
                        Integer.parseInt(arrSngSchProf[2]), //listtype from server
                        arrSngSchProf[3]);
            }
        }
        return "SUCCESS";
    }

    /**
     * Sends otp with OTP_CNF, using the OTP timeout. The reply goes to xml2_response, so this
     * returns 1 only for GET_SUBS_DATA_RSP with RESULT SUCCESS, which also applies the subscriber
     * data. Returns -1 on TIMEOUT and -2 when unreachable.
     */
    public static int otp_cnf_request(String msisdn, String otp, String appVersion){
        String transId = generateTransactionNumber();

        ApplicationUtil ist = ApplicationUtil.getInstance();

        String request_xml = xmlHeader + "<SCL><MSG>OTP_CNF</MSG>"
            + "<MSISDN>"+msisdn+"</MSISDN>";
            request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
            request_xml=request_xml+"<AUTHKEY>"+ist.getAuthKey(otpInterface.mContext)+"</AUTHKEY>";
            request_xml=request_xml+"<OTP>"+otp+"</OTP>";
            request_xml=request_xml+"<TID>"+transId+"</TID>";
            request_xml=request_xml+"<APP_VER>"+appVersion+"</APP_VER></SCL>";
        ACMServerInterface.timeOut=AppConfigSettings.APP_TIME_OUT_OTP;
        String f = ACMServerInterface.postHttpRequest(request_xml);
        // Restored right after the call, so later requests use the normal timeout.
        ACMServerInterface.timeOut=AppConfigSettings.APP_TIME_OUT;

        if(f.equals("TIMEOUT"))
        {
            String msg=UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()];
            return -1;
        }
        else if(f.equals("SERVER_NOT_REACHABLE"))
        {
            String msg=UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED.ordinal()];
            return -2;

        }

        return xml2_response(f);
    }


    /**
     * Requests an OTP with SEND_OTP, using the OTP timeout. APP_VER is sent twice: first appVer,
     * then the version that otpInterface reports. xml6_response returns 1 when STATUS is TRUE and
     * -1 otherwise, and fills otp_msg_response from DISMSG.
     */
    public static int xml27_OTPrequest(String msisdn, String type, String appVer){
    			String MESSAGETYPE = "SEND_OTP";
                String transId = generateTransactionNumber();
                ApplicationUtil ist = ApplicationUtil.getInstance();
                String request_xml="";

                otpInterface oi = new otpInterface(otpInterface.mContext);
                String appVersion = oi.getAppVersion();


                    request_xml = xmlHeader + "<SCL><MSG>SEND_OTP</MSG>"
                    + "<MSISDN>"+msisdn+"</MSISDN>";
                    request_xml=request_xml+"<APP_VER>"+appVer+"</APP_VER>";
                    request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS>";
                    request_xml=request_xml+"<AUTHKEY>"+ist.getAuthKey(otpInterface.mContext)+"</AUTHKEY><TYPE0>NO</TYPE0>";
                    request_xml=request_xml+"<TID>"+transId+"</TID><APP_VER>"+appVersion+"</APP_VER></SCL>";

                ACMServerInterface.timeOut=AppConfigSettings.APP_TIME_OUT_OTP;
                String f = ACMServerInterface.postHttpRequest(request_xml);

                if(f.equals("TIMEOUT"))
                {
                    String msg=UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()];
                    return -1;
                }
                else if(f.equals("SERVER_NOT_REACHABLE"))
                {
                    String msg=UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED.ordinal()];
                    return -2;

                }

                return xml6_response(MESSAGETYPE, f);

                }

    /**
     * Sends the answer to a profile charge confirmation (PROF_CHRG_CNF): resp 1 sends RESP 1, and
     * any other value, e.g. 0, sends EVT_FINISH. Returns -1 on TIMEOUT, -2 when unreachable, and
     * otherwise xml6_response's code, which is 0 for a non-SUCC result.
     */
    public static int xml28_ProfCharg_Cfm(String msisdn, int resp){
        String MESSAGETYPE = "PROF_CHRG_CNF";
        String transId = generateTransactionNumber();
        String request_xml="";

        String optionselected = resp == 1?"1":"EVT_FINISH";

        request_xml = xmlHeader + "<SCL><MSG>"+MESSAGETYPE+"</MSG>"
        + "<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY>";
        request_xml=request_xml+"<MSISDN>"+msisdn+"</MSISDN>";
        request_xml=request_xml+"<RESP>"+optionselected+"</RESP>";
        request_xml=request_xml+"<TID>"+transId+"</TID>";
        request_xml=request_xml+"<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS></SCL>";


        String f = ACMServerInterface.postHttpRequest(request_xml);

        if(f.equals("TIMEOUT"))
        {
            String msg=UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()];
            return -1;
        }
        else if(f.equals("SERVER_NOT_REACHABLE"))
        {
            String msg=UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED.ordinal()];
            return -2;

        }
        return xml6_response(MESSAGETYPE, f);
    }

    /**
     * Same flow as xml28_ProfCharg_Cfm, sent as SCH_CHRG_CNF.
     */
    public static int xml29_MCC_ChargeCfm(String msisdn, int resp)
    {
        String MESSAGETYPE = "SCH_CHRG_CNF";
        String transId = generateTransactionNumber();
        String request_xml="";

        String optionselected = resp == 1?"1":"EVT_FINISH";

        request_xml = xmlHeader + "<SCL><MSG>"+MESSAGETYPE+"</MSG>"
                +"<MSISDN>"+msisdn+"</MSISDN>";
        request_xml=request_xml+"<RESP>"+optionselected+"</RESP>";
        request_xml=request_xml+"<TID>"+transId+"</TID>";
        request_xml=request_xml+"<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY>";
        request_xml=request_xml+"<APP_VER>"+MyCallManagerSettings.appVersion+"</APP_VER>";
        request_xml=request_xml+"<OS>AN|"+android.os.Build.VERSION.SDK_INT+"</OS></SCL>";



        String f = ACMServerInterface.postHttpRequest(request_xml);

        if(f.equals("TIMEOUT"))
        {
            String msg=UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()];
            return -1;
        }
        else if(f.equals("SERVER_NOT_REACHABLE"))
        {
            String msg=UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED.ordinal()];
            return -2;

        }
        return xml6_response(MESSAGETYPE, f);
    }

    /**
     * Registers device details with SET_DETAILS: gcmid goes in D_ID, OS is os|API level, and INFO
     * holds ten Build fields joined by commas. Any reply other than TIMEOUT (-1),
     * SERVER_NOT_REACHABLE (-2) or an auth failure returns 1 without further parsing.
     */
    public static int xml_GCM_Register(String msi, String gcmid, String os,String appversion)
    {
        String request_xml = xmlHeader + "<SCL><MSG>SET_DETAILS</MSG>"+
                "<MSISDN>"+msi+"</MSISDN>";
        request_xml=request_xml+"<D_ID>"+gcmid+"</D_ID>";
        request_xml=request_xml+"<AUTHKEY>"+MyCallManagerSettings.authKey+"</AUTHKEY>";
        request_xml=request_xml+"<OS>"+os+"|"+android.os.Build.VERSION.SDK_INT+"</OS>";
        request_xml=request_xml+"<APP_VER>"+appversion+"</APP_VER>";
        String info =Build.ID+","
                +Build.TAGS+","
                +Build.VERSION.CODENAME+","
                +Build.BRAND +","
                +Build.HARDWARE +","
                +Build.MANUFACTURER+","
                +Build.DEVICE+","
                +Build.HOST+","
                +Build.TYPE+","
                +Build.DISPLAY;

        request_xml=request_xml+"<INFO>"+info+"</INFO>"+"</SCL>";


        String f = ACMServerInterface.postHttpRequestdetail(request_xml);

        if(f.equals("TIMEOUT"))
        {
            String msg=UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_SERVER_TIMEOUT.ordinal()];
            return -1;
        }
        else if(f.equals("SERVER_NOT_REACHABLE"))
        {
            String msg=UserMessages.m_arrUserMessages[UserMessages.USR_MSG_TYPE.ENM_APP_EXIT_INTERNET_NOT_DETECTED.ordinal()];
            return -2;

        }
        if(isEncrytionOrAuthFailed(f)){
        	if(ACMServerInterface.logging){
                Logger.addRecordToLog("set Details auth failed:");
           }
        	return ErrorCodes.EC_APP_EXIT_ERROR; //set error code for auth failure
        }
        return 1;
    }
    /**
     * Returns trans_id while it is non-empty, so once a request has stored a number, every later
     * call returns that same value. Only when it is empty is a new one built from the current time
     * as yyMMddHHmmss, a 12-digit string of two-digit year, month, day, hour, minute and second.
     */
    public static String generateTransactionNumber()
    {
        if (trans_id.length() > 0)
            if (trans_id != null)
                    return trans_id;

        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
        long milliSec=123456789;
        try

        {
            milliSec=System.currentTimeMillis();
        }
        catch (Exception exception)
        {

        }
        Date currentDate = new Date(milliSec);

        String date = df.format(currentDate);
        return date;
    }
    /**
     * Returns true only for replies that contain <STATUS>: when DISMSG equals AUTH_FAIL ignoring
     * case, or when an AUTH_STATUS tag holds anything other than SUCC. As a side effect DISMSG is
     * copied into otp_msg_response. Example: a reply with <STATUS> and
     * <AUTH_STATUS>FAIL</AUTH_STATUS> gives true, and the same reply without <STATUS> gives false.
     */
    public static boolean isEncrytionOrAuthFailed(String responseFromServer){
    	
    	if(responseFromServer.indexOf("<STATUS>") >= 0)
    	{
	    	try{
	                MyCallManagerSettings.otp_msg_response = getValue(responseFromServer, "DISMSG");
	                String authStatus = "";
	                authStatus = getValue(responseFromServer, "DISMSG");
	                if(authStatus.equalsIgnoreCase("AUTH_FAIL"))
	                {
	                    return true;
	                }
	                if((responseFromServer.indexOf("<AUTH_STATUS>") != -1))
	                {
	                	String authStatusSucc = getValue(responseFromServer, "AUTH_STATUS");
	                	if(!authStatusSucc.equals("SUCC"))
	                		return true;
	                }
	
	                else if(authStatus.equals("AUTH_FAIL")){
	                    return true;
	                }
	    	}
	        catch (Exception ex)
	        {
	            ex.printStackTrace();
	        }
    	}

        return false;
    }

}
