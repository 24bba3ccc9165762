/*
 * Sends the app's XML requests to a single backend and returns the text replies, and downloads
 * profile tones, profile images and config files into folders under CommonFunctions.appfilepath.
 * Every request method branches on the static isHttps flag. When it is set, the method opens an
 * HttpsURLConnection with a fresh TLS context, CustomHostnameVerifier and timeouts of APP_TIME_OUT
 * seconds. Otherwise it posts through an Apache DefaultHttpClient built on the shared
 * httpParameters, which only the constructor assigns, so an instance must exist first. Seven of
 * the XML senders hand their HTTPS case to commonHttpsUrlRequest, and failures come back as result
 * strings such as "TIMEOUT" or "SERVER_NOT_REACHABLE" rather than as exceptions.
 */
package com.cytebex.networkservices;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Base64;
import android.util.Log;

import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.CustomHostnameVerifier;
import com.cytebex.Utils.MySSLSocketFactory;
import com.cytebex.acm.Logger;
import com.cytebex.models.AppConfigSettings;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class ACMServerInterface {

	/**
	 * Assigned only by the constructor; the methods below build their own clients, and
	 * getFileFromServer and the download methods declare locals with this name that shadow it.
	 */
	public static HttpClient httpclient = null;

	/**
	 * Idle limit in milliseconds (10 * 1000 = 10000, ten seconds) that getFileFromServer passes to
	 * closeIdleConnections after a plain-HTTP download.
	 */
	public static int idletimeout = (10 * 1000);

	public static boolean rough = false;

	/**
	 * When true, request and response bodies are also written to logcat and to
	 * Logger.addRecordToLog; it gates logging only and never changes what is sent.
	 */
	public static boolean logging = false;

	/**
	 * Seconds, copied from AppConfigSettings.APP_TIME_OUT when the class loads; within this class
	 * only getNewHttpClient reads it, while the other methods read APP_TIME_OUT directly at call
	 * time.
	 */
	public static int timeOut = AppConfigSettings.APP_TIME_OUT;
	/**
	 * Shared request object that the constructor, postHttpRequest and postHttpRequestMSDN
	 * overwrite on their plain-HTTP paths.
	 */
	private static HttpPost httppost;
	/**
	 * Connection parameters for every plain-HTTP client built below; only the constructor sets it,
	 * so it stays null until an ACMServerInterface has been created.
	 */
	private static HttpParams httpParameters;

	/**
	 * Chooses the transport for every request method: true uses HttpsURLConnection, false uses the
	 * Apache client.
	 */
	public static boolean isHttps = true;
	// The operator's server: the setting acm.server.url, else the given URL.
	private final static String base_ull = System.getProperty("acm.server.url", "https://acm.backend.example/ACM_APP_3.4/");

/**
 * Endpoint for the XML messages; it is not final, and every sender reads it at call time, so a
 * reassignment applies to the next request. Each endpoint is the base plus a servlet name, so the
 * acm.server.url property moves them all together.
 */
public static   String m_ServerURI=base_ull+"SclClient";
/**
 * Already carries the first query parameter, which is why postHttpRequestForProfileDelete appends
 * its fields starting with "&".
 */
public static String m_ServerDeleteCustomProfile=base_ull+"DeleteProfile?Msg=DELETE_PROFILE_REQ";
public final static String m_ServerGetAudioURI=base_ull+"getTone";
public static String m_ServerSendFeedback=base_ull+"DepositeFeedback?";
public final static String m_ServerGetFileURI=base_ull+"getFile";
public final static String m_ServerGetImageURI=base_ull+"getImage";
/**
 * postHttpRequestForVoice appends its own query string, beginning with "?", to this endpoint.
 */
public final static String m_ServerVoiceData=base_ull+"DepositProfile";
public final static String m_ServerPhoneBackupURI=base_ull+"Phone_Bakup_Restore";
	/**
	 * Each construction replaces the shared static parameters, client and request, so later
	 * plain-HTTP calls use the newest instance's bare BasicHttpParams, on which no timeouts are
	 * set here.
	 */
	public ACMServerInterface() {
		httpParameters = new BasicHttpParams();

		httpclient = new DefaultHttpClient(httpParameters);
		httppost = new HttpPost(m_ServerURI);

	}

	/**
	 * Downloads one profile tone and stores it as ACM/ProfileIcons/<audioName>, returning the
	 * absolute path. It returns "" when the request, the parsing or the folder check fails before
	 * the path is assigned.
	 */
	public static String getProfileAudioFromServer(String audioName) {
		String filepath = "";
		try {
			HttpClient httpclient;
			HttpPost http_post;
			String output_xml_string = "";

if(isHttps) {
	Log.d("acmtest", "getProfileAudioFromServer: fun run");
	URL url = new URL(ACMServerInterface.m_ServerGetAudioURI);
	HttpsURLConnection con = (HttpsURLConnection) url
			.openConnection();

	// Timeouts are in milliseconds and APP_TIME_OUT is in seconds, so a value of 30 gives 30000 ms
	// for both connecting and reading.
	con.setConnectTimeout(AppConfigSettings.APP_TIME_OUT * 1000);
	con.setReadTimeout(AppConfigSettings.APP_TIME_OUT * 1000);
	// init(null, null, ...) keeps the platform's default key and trust managers; only hostname
	// checking is replaced, by CustomHostnameVerifier.
	SSLContext sslContext = SSLContext.getInstance("TLS");
	sslContext.init(null, null,
			new java.security.SecureRandom());
	con.setSSLSocketFactory(sslContext.getSocketFactory());
	con.setHostnameVerifier(new CustomHostnameVerifier());

	StringBuilder requestData=new StringBuilder();
	// The name goes into the form body as written, without URL encoding, and Content-Length below
	// is its character count.
	requestData.append("FILE=").append(audioName);


	con.setDoOutput(true);
	con.setDoInput(true);
	con.setRequestMethod("POST");
	con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); con.setRequestProperty("Content-Length", String.valueOf(requestData.length()));
	OutputStream outputStream = con.getOutputStream();
	BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
	bufferedWriter.write(requestData.toString());
	bufferedWriter.flush();
	bufferedWriter.close();
	outputStream.close();
	// Reading the response sends the request; the whole body is collected in 1024-byte chunks
	// before it is decoded as UTF-8.
	InputStream inputStream = con.getInputStream();
	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	byte[] buffer = new byte[1024];
	int bytesRead;
	while ((bytesRead = inputStream.read(buffer)) != -1) {
		byteArrayOutputStream.write(buffer, 0, bytesRead);
	}
	inputStream.close();
	byteArrayOutputStream.close();
	byte[] responseBytes = byteArrayOutputStream.toByteArray();
	output_xml_string = new String(responseBytes, "UTF-8");
	Log.d("acmtest", "getProfileAudioFromServer: responstring " + output_xml_string);

} else {
	httpclient = new DefaultHttpClient();
	http_post = new HttpPost(
			m_ServerGetAudioURI);
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
			1);
	nameValuePairs.add(new BasicNameValuePair("FILE",
			audioName));
	http_post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	HttpResponse response = httpclient.execute(http_post);
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	// writeTo copies the whole entity, and toString then decodes it with the platform default
	// charset.
	response.getEntity().writeTo(bos);
	bos.close();

	bos.toByteArray();
	output_xml_string = bos.toString();
}


			int startIndex = output_xml_string.indexOf("<TONE>")+5;
			// The encoded tone sits before the closing TONE tag; if that tag is absent, endIndex
			// is -1, substring throws, and the catch logs it while filepath is still "".
			int endIndex = output_xml_string.indexOf("</TONE>");
			String toeAudioFromServer = output_xml_string.substring(startIndex,endIndex);

			byte[] rawData = toeAudioFromServer.getBytes();
			// The payload is URL-safe Base64, in which '-' and '_' stand for '+' and '/'; it
			// decodes to the raw audio bytes that are written below.
			rawData = Base64.decode(rawData, Base64.URL_SAFE);

			// Tones share the ProfileIcons folder with images; mkdirs also creates missing
			// parents, and if it fails, the error surfaces when the file is opened.
			File audiofolder = new File(CommonFunctions.appfilepath, "ACM/ProfileIcons");
			if (!audiofolder.exists()) {
				audiofolder.mkdirs();
			}
			// Rejects a name that resolves outside the folder before any file is opened; the
			// IOException it throws lands in the catch below, so "" is returned.
			checkInsideFolder(audiofolder, audioName);
			filepath = audiofolder.getAbsolutePath() + "/" + audioName;

			// FileOutputStream truncates an existing file, so both branches replace its content;
			// they differ only in the log line.
			if (new File(filepath).exists()) {

				CommonFunctions
						.writeLogToFile("REQ = getProfileAudioFromServer exist\nfile name = "
								+ audioName);

				BufferedOutputStream foswe = new BufferedOutputStream(
						new FileOutputStream(filepath));
				foswe.write(rawData);
				foswe.flush();
				foswe.close();
			} else {

				CommonFunctions
						.writeLogToFile("REQ = getProfileAudioFromServer doesn't exist\nfile name = "
								+ audioName);

				BufferedOutputStream foswe = new BufferedOutputStream(
						new FileOutputStream(filepath));
				foswe.write(rawData);
				foswe.flush();
				foswe.close();
			}

			long fileLength = audiofolder.length();

		} catch (Exception e) {
			CommonFunctions
					.writeLogToFile("REQ = getProfileAudioFromServer\nEXCEP = "
							+ e.toString());
		}
		return filepath;

	}

	/**
	 * Same flow as getProfileAudioFromServer, but for a profile image, requesting the variant for
	 * the device's screen size; returns the saved path, or "" on an early failure.
	 */
	public static String getProfileImageFromServer(String imageName,
			Context context) {
		String filepath = "";
		try {
			HttpClient httpclient;
			HttpPost http_post;
			String output_xml_string = "";

			// pick the icon folder matching the screen size
			int screenIconSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			// screenLayout packs several fields, and the mask keeps only the size bits. A
			// normal-size phone gives SCREENLAYOUT_SIZE_NORMAL and "hdpi", large and xlarge both
			// map to "xhdpi", and an undefined size falls to "xxhdpi".
			String dir_name="xxhdpi";
			switch (screenIconSize) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				dir_name = "ldpi";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				dir_name = "hdpi";
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				dir_name = "xhdpi";
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				dir_name = "xhdpi";
				break;
			default:
				dir_name = "xxhdpi";
				break;
			}

			if(isHttps) {
	Log.d("acmtest", "getProfileImageFromServer: fun run");
	URL url1 = new URL(ACMServerInterface.m_ServerGetImageURI);
	HttpsURLConnection con = (HttpsURLConnection) url1
			.openConnection();

	con.setConnectTimeout(AppConfigSettings.APP_TIME_OUT * 1000);
	con.setReadTimeout(AppConfigSettings.APP_TIME_OUT * 1000);

	SSLContext sslContext = SSLContext.getInstance("TLS");
	sslContext.init(null, null,
			new java.security.SecureRandom());
	con.setSSLSocketFactory(sslContext.getSocketFactory());
	con.setHostnameVerifier(new CustomHostnameVerifier());

	StringBuilder requestData=new StringBuilder();
	// Both fields are URL-encoded, so an imageName of "a b.png" is sent as "a+b.png". Encoding
	// also keeps the body ASCII, so the character count used for Content-Length equals its byte
	// length.
	requestData.append("IMAGE=").append(URLEncoder.encode(imageName, "UTF-8"));
	requestData.append("&");
	requestData.append("dir_name=").append(URLEncoder.encode(dir_name, "UTF-8"));


	con.setDoOutput(true);
	con.setDoInput(true);
	con.setRequestMethod("POST");
	con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); con.setRequestProperty("Content-Length", String.valueOf(requestData.length()));
	OutputStream outputStream = con.getOutputStream();
	BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
	bufferedWriter.write(requestData.toString());
	bufferedWriter.flush();
	bufferedWriter.close();
	outputStream.close();
	InputStream inputStream = con.getInputStream();
	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	byte[] buffer = new byte[1024];
	int bytesRead;
	while ((bytesRead = inputStream.read(buffer)) != -1) {
		byteArrayOutputStream.write(buffer, 0, bytesRead);
	}
	inputStream.close();
	byteArrayOutputStream.close();
	byte[] responseBytes = byteArrayOutputStream.toByteArray();
	output_xml_string = new String(responseBytes, "UTF-8");
	Log.d("acmtest", "getProfileImageFromServer: responstring " + output_xml_string);


} else {
	httpclient = new DefaultHttpClient();
	http_post = new HttpPost(
			m_ServerGetImageURI);


	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
			1);
	// UrlEncodedFormEntity encodes IMAGE and dir_name itself, so the plain branch sends the same
	// two fields without manual encoding.
	nameValuePairs.add(new BasicNameValuePair("IMAGE",
			imageName));

	nameValuePairs.add(new BasicNameValuePair("dir_name",
			dir_name));

	http_post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	HttpResponse response = httpclient.execute(http_post);
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	response.getEntity().writeTo(bos);
	bos.close();

	output_xml_string = bos.toString();
}


			// The start offset adds the tag's own length, 5 for "<IMG>", so the substring begins
			// right after the tag; a missing "</IMG>" makes substring throw, and the method
			// returns "".
			int startIndex = output_xml_string.indexOf("<IMG>")+"<IMG>".length();
			int endIndex = output_xml_string.indexOf("</IMG>");
			String imagefromserver = output_xml_string.substring(startIndex,endIndex);
			byte[] rawData = imagefromserver.getBytes();
			rawData = Base64.decode(rawData, Base64.URL_SAFE);

			File imagefolder = new File(CommonFunctions.appfilepath, "ACM/ProfileIcons");
			if (!imagefolder.exists()) {
				imagefolder.mkdirs();
			}
			// A name such as "../x" fails this check and lands in the catch, so filepath stays ""
			// and nothing is written.
			checkInsideFolder(imagefolder, imageName);
			filepath = imagefolder.getAbsolutePath() + "/" + imageName;

			if (new File(filepath).exists()) {

				BufferedOutputStream foswe = new BufferedOutputStream(
						new FileOutputStream(filepath));
				foswe.write(rawData);
				foswe.flush();
				foswe.close();

			} else {

				BufferedOutputStream imageOutFile = new BufferedOutputStream(
						new FileOutputStream(filepath));
				imageOutFile.write(rawData);
				imageOutFile.flush();
				imageOutFile.close();
			}

		} catch (Exception e) {

			CommonFunctions.writeLogToFile("REQ = getProfileImageFromServer\nEXCEP = "
					+ e.toString());

		}
		// If image is not downloaded it will return "" else it will return the
		// downloaded file path
		return filepath;
	}

	/**
	 * Fetches a named config file and writes the response body unchanged, without Base64 decoding,
	 * to ACM/Config/<fileName>. It returns the response text rather than the path, so callers
	 * still get the content when saving fails after the download.
	 */
	public static String getFileFromServer(String fileName) {

		HttpClient httpclient=null;
		HttpPost http_post;
		String output_xml_string = "";

		try {
			byte[] rawData;
			if(isHttps)
			{
				Log.d("acmtest", "getFileFromServer: fun run");
				URL obj = new URL(m_ServerGetFileURI);
				HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();

				con.setConnectTimeout(AppConfigSettings.APP_TIME_OUT*1000);
				con.setReadTimeout(AppConfigSettings.APP_TIME_OUT*1000);

				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, null, new java.security.SecureRandom());
				con.setSSLSocketFactory(sslContext.getSocketFactory());
				con.setHostnameVerifier(new CustomHostnameVerifier());

				con.setRequestMethod("POST");
				StringBuilder builder=new StringBuilder();
				builder.append("FILE=").append(fileName);

				con.setDoInput(true);
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); con.setRequestProperty("Content-Length", String.valueOf(builder.length()));
				OutputStream outputStream = con.getOutputStream();
				BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				bufferedWriter.write(builder.toString());
				bufferedWriter.flush();
				bufferedWriter.close();
				outputStream.close();

				InputStream inputStream = con.getInputStream();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// Reads in 4096-byte chunks; rawData keeps the exact bytes for the saved file,
				// while output_xml_string is their UTF-8 reading returned to the caller.
				byte[] buffer = new byte[4096];
				int bytesRead;
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, bytesRead);
				}
				rawData = byteArrayOutputStream.toByteArray();
				output_xml_string = new String(rawData, "UTF-8");
				Log.d("acmtest", "getFileFromServer: response is "+output_xml_string);

			}
			else
			{
				httpclient = new DefaultHttpClient();
				http_post = new HttpPost(m_ServerGetFileURI);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("FILE", fileName));
				http_post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(http_post);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				response.getEntity().writeTo(bos);
				bos.close();

				// Plain branch: the bytes go to the file, and the default-charset text becomes the
				// return value.
				rawData = bos.toByteArray();
				output_xml_string = bos.toString();
			}

			File configFolder = new File(CommonFunctions.appfilepath,
					"ACM/Config");
			if (!configFolder.exists()) {
				configFolder.mkdirs();
			}
			// If fileName escapes ACM/Config, this throws before filepath is built, so nothing is
			// saved but the downloaded text is still returned.
			checkInsideFolder(configFolder, fileName);
			String filepath = configFolder.getAbsolutePath() + "/" + fileName;

			if (new File(filepath).exists()) {

			
				BufferedOutputStream foswe = new BufferedOutputStream(
						new FileOutputStream(filepath));
				foswe.write(rawData);
				foswe.flush();
				foswe.close();

			} else {
// create file to /ACM/Config folder
				
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
						new FileOutputStream(filepath));
				 bufferedOutputStream.write(rawData);
				 bufferedOutputStream.flush();
				 bufferedOutputStream.close();

			}

		} catch (Exception e) {
			CommonFunctions.writeLogToFile("REQ = getFileFromServer\nEXCEP = "
					+ e.toString());
		}

		// httpclient is non-null only after the plain-HTTP branch has run; its expired connections
		// are closed, along with those idle for longer than idletimeout (10000 ms).
		if (httpclient != null) {
			httpclient.getConnectionManager().closeExpiredConnections();
			httpclient.getConnectionManager().closeIdleConnections(idletimeout, TimeUnit.MILLISECONDS);
		}

		return output_xml_string;
	}
	
	/**
	 * Stores a new transaction number in the shared XMLInterface.trans_id, a side effect visible
	 * after the call, then posts the APP_OPEN message through postHttpRequestMSDN and returns its
	 * result.
	 */
	public static String postHttpRequestForFetchingMSISDN(String app_type) {

		String result = "";

		XMLInterface.trans_id = XMLInterface.generateTransactionNumber();
		String x_message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SCL>";
		// app_type is inserted without escaping, so a value of "X" yields <APP_VER>X</APP_VER>.
		// The OS tag then carries "AN|" followed by the Android release string.
		x_message = x_message + "<APP_VER>" + app_type + "</APP_VER>";
		x_message = x_message + "<MSG>APP_OPEN</MSG>";
		x_message = x_message + "<OS>AN|"
				+ android.os.Build.VERSION.RELEASE + "</OS>";
		x_message = x_message + "<TID>" + XMLInterface.trans_id + "</TID>";
		x_message = x_message + "</SCL>";

		Log.i("request", "gggggggggg:0000:" + x_message);

		result = ACMServerInterface.postHttpRequestMSDN(x_message);
		Log.i("request", "gggggggggg:1111:" + result);
		return result;

	}
	
	/**
	 * Main XML sender to m_ServerURI. It returns the server's reply, "TIMEOUT" on a socket
	 * timeout, or "SERVER_NOT_REACHABLE" on any other exception.
	 */
	public static String postHttpRequest(String x_message) {
		if (logging) {
			Log.i("request", "" + x_message);
			Logger.addRecordToLog("request ===== " + x_message);
		}
		String result = "SERVER_NOT_REACHABLE";
		HttpClient m_HttpClient = null;
		HttpsURLConnection con = null;

		try {

if(isHttps)
{
	Log.d("acmtest", "postHttpRequest: fun run");
	URL obj = new URL(ACMServerInterface.m_ServerURI);
	con = (HttpsURLConnection) obj
			.openConnection();

	con.setConnectTimeout(AppConfigSettings.APP_TIME_OUT * 1000);
	con.setReadTimeout(AppConfigSettings.APP_TIME_OUT * 1000);
	SSLContext sslContext = SSLContext.getInstance("TLS");
	sslContext.init(null, null,
			new java.security.SecureRandom());
	con.setSSLSocketFactory(sslContext.getSocketFactory());
	con.setHostnameVerifier(new CustomHostnameVerifier());

	con.setRequestMethod("POST");
	con.setRequestProperty("Content-Type", "text/xml; charset=ISO-8859-1");
	con.setDoInput(true);
	con.setDoOutput(true);
	OutputStream os = con.getOutputStream();
	// The body is encoded as ISO-8859-1, matching the declared Content-Type, and the reply below
	// is decoded the same way.
	os.write( x_message.getBytes("ISO-8859-1") );
	os.flush();
	os.close();


	BufferedReader in = new BufferedReader(
			new InputStreamReader(con.getInputStream(),"ISO-8859-1"));
	String inputLine;
	StringBuffer response1 = new StringBuffer();

	// readLine strips line terminators, so a reply of "<A>\n<B>" is returned as "<A><B>".
	while ((inputLine = in.readLine()) != null) {
		response1.append(inputLine);
	}
	in.close();

	result=response1.toString();

	Log.d("acmtest", "postHttpRequest: response string is "+result);
	

}
else
{
	

	// The plain path reuses the shared httpParameters and overwrites the shared httppost field
	// before executing it.
	m_HttpClient = new DefaultHttpClient(httpParameters);


	httppost = new HttpPost(m_ServerURI);

	StringEntity entity = new StringEntity(x_message,"ISO-8859-1");
	entity.setContentType("text/xml");
	httppost.setHeader("Content-Type","text/xml;");

	httppost.setEntity(entity);


	HttpResponse response = m_HttpClient.execute(httppost);
	HttpEntity en = response.getEntity();
	result = EntityUtils.toString(en,"ISO-8859-1");
}


			
			if (logging) {
				Logger.addRecordToLog("response ===== " + result);
				Log.i("response", "" + result);

			}

		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			result = "TIMEOUT";

		} catch (Exception e) {
			e.printStackTrace();
			result = "SERVER_NOT_REACHABLE";
		} finally {
			// Releases the HTTPS connection whether the exchange succeeded or threw; con stays
			// null on the plain path, so nothing is done there.
			if (con != null) {
				con.disconnect();
			}
		}

		return result;
	}

	/**
	 * With isHttps set, the whole exchange, logging included, goes to commonHttpsUrlRequest, with
	 * this method's name for its log tag. On the plain path, "TIMEOUT" marks a socket timeout, and
	 * any other exception leaves the default "SERVER_NOT_REACHABLE".
	 */
	public static String postHttpRequestunsub(String x_message) {
		if(isHttps)
			return ACMServerInterface.commonHttpsUrlRequest(x_message,m_ServerURI,"postHttpRequestunsub");

		if (logging) {
			Log.i("request", "" + x_message);
			Logger.addRecordToLog("request ===== " + x_message);
		}
		String result = "SERVER_NOT_REACHABLE";
		try {
		

			HttpClient m_HttpClient = new DefaultHttpClient(httpParameters);

			

			HttpPost httppost1 = new HttpPost(m_ServerURI);
			StringEntity entity = new StringEntity(x_message);
			entity.setContentType("text/xml");
			httppost1.setHeader("Content-Type","text/xml;");
			
			httppost1.setEntity(entity);

			HttpResponse response = m_HttpClient.execute(httppost1);
			HttpEntity en = response.getEntity();
			result = EntityUtils.toString(en);
			if (logging) {
				Log.i("response", "" + result);
				Logger.addRecordToLog("response ===== " + result);

			}

		} catch (SocketTimeoutException ex) {
			result = "TIMEOUT";

		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * Same exchange as postHttpRequestunsub, except that the plain path writes no logs.
	 */
	public static String postHttpRequestsus(String x_message) {
		if(isHttps)
			return ACMServerInterface.commonHttpsUrlRequest(x_message,m_ServerURI,"postHttpRequestsus");

		// The client and request are created outside the try, so an exception while constructing
		// them reaches the caller instead of becoming a result string.
		HttpClient m_HttpClient = new DefaultHttpClient(httpParameters);

		HttpPost httppost1 = new HttpPost(m_ServerURI);

		String result = "SERVER_NOT_REACHABLE";
		try {
			StringEntity entity = new StringEntity(x_message);
			entity.setContentType("text/xml");
			httppost1.setHeader("Content-Type","text/xml;");
			
			httppost1.setEntity(entity);
			HttpResponse response = m_HttpClient.execute(httppost1);
			HttpEntity en = response.getEntity();
			result = EntityUtils.toString(en);

		} catch (SocketTimeoutException ex) {
			result = "TIMEOUT";

		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * Same exchange as postHttpRequestunsub, but the plain path logs the request and response to
	 * Logger only, not to logcat.
	 */
	public static String postHttpRequestdetail(String x_message) {
		if(isHttps)
			return ACMServerInterface.commonHttpsUrlRequest(x_message,m_ServerURI,"postHttpRequestdetail");

		if (logging) {
			Logger.addRecordToLog("request ===== " + x_message);
		}
		HttpClient m_HttpClient = new DefaultHttpClient(httpParameters);

		HttpPost httppost1 = new HttpPost(m_ServerURI);
		String result = "SERVER_NOT_REACHABLE";
		try {
			StringEntity entity = new StringEntity(x_message);
			entity.setContentType("text/xml");
			httppost1.setHeader("Content-Type","text/xml;");

			httppost1.setEntity(entity);

			HttpResponse response = m_HttpClient.execute(httppost1);
			HttpEntity en = response.getEntity();
			result = EntityUtils.toString(en);

		if (logging) {
				Logger.addRecordToLog("response ===== " + result);
			}
			
		} catch (SocketTimeoutException ex) {
			result = "TIMEOUT";

		} catch (Exception e) {

		}
		
		return result;
	}

	/**
	 * Same pattern as postHttpRequestdetail: HTTPS goes to commonHttpsUrlRequest, otherwise a
	 * plain post to m_ServerURI that logs to Logger only.
	 */
	public static String postcalllog(String x_message) {
		if(isHttps)
			return ACMServerInterface.commonHttpsUrlRequest(x_message,m_ServerURI,"postcalllog");

		if (logging) {

			Logger.addRecordToLog("request ===== " + x_message);
		}
		
		HttpClient m_HttpClient = new DefaultHttpClient(httpParameters);

		HttpPost httppost1 = new HttpPost(m_ServerURI);

		String result = "SERVER_NOT_REACHABLE";
		try {

			StringEntity entity = new StringEntity(x_message);
			entity.setContentType("text/xml");
			httppost1.setHeader("Content-Type","text/xml;");

			httppost1.setEntity(entity);
			HttpResponse response = m_HttpClient.execute(httppost1);
			HttpEntity en = response.getEntity();
			result = EntityUtils.toString(en);
			if (logging) {
				Logger.addRecordToLog("response ===== " + result);
			}
		} catch (SocketTimeoutException ex) {
			result = "TIMEOUT";

		} catch (Exception e) {

		}


		
		return result;
	}

	/**
	 * Same pattern as postHttpRequestunsub, logging to both logcat and Logger on the plain path.
	 */
	public static String postgetprofiles(String x_message) {
		if(isHttps)
			return ACMServerInterface.commonHttpsUrlRequest(x_message,m_ServerURI,"postgetprofiles");

		if (logging) {
			Log.i("request", "" + x_message);
			Logger.addRecordToLog("request ===== " + x_message);
		}
		
		HttpPost httppost1 = new HttpPost(m_ServerURI);
		HttpClient m_HttpClient = new DefaultHttpClient(httpParameters);

		String result = "SERVER_NOT_REACHABLE";
		try {
			StringEntity entity = new StringEntity(x_message);
			entity.setContentType("text/xml");
			httppost1.setHeader("Content-Type","text/xml;");

			httppost1.setEntity(entity);
			HttpResponse response = m_HttpClient.execute(httppost1);
			HttpEntity en = response.getEntity();
			result = EntityUtils.toString(en);
			if (logging) {
				Log.i("response", "" + result);
				Logger.addRecordToLog("response ===== " + result);
			}
		} catch (SocketTimeoutException ex) {
			result = "TIMEOUT";

		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * @param x_message
	 * @return the server response for the subscription check
	 * */
	public static String postsubcheck(String x_message) {

		// HTTPS is delegated to commonHttpsUrlRequest; the plain path mirrors postgetprofiles, and
		// exceptions other than a timeout leave "SERVER_NOT_REACHABLE".
		if(isHttps)
			return ACMServerInterface.commonHttpsUrlRequest(x_message,m_ServerURI,"postsubcheck");

		if (logging) {
			Log.i("request", "" + x_message);
			Logger.addRecordToLog("request ===== " + x_message);
		}

		HttpClient m_HttpClient = new DefaultHttpClient(httpParameters);

		HttpPost httppost1 = new HttpPost(m_ServerURI);

		String result = "SERVER_NOT_REACHABLE";
		try {
			StringEntity entity = new StringEntity(x_message);
			entity.setContentType("text/xml");
			httppost1.setHeader("Content-Type","text/xml;");

			httppost1.setEntity(entity);
			HttpResponse response = m_HttpClient.execute(httppost1);
			HttpEntity en = response.getEntity();
			result = EntityUtils.toString(en);
			if (logging) {
				Log.i("response", "" + result);
				Logger.addRecordToLog("response ===== " + result);
			}
		} catch (SocketTimeoutException ex) {
			result = "TIMEOUT";

		} catch (Exception e) {

		}

		return result;
	}
	

	// The SSL-configured client is built but not used; a plain client on the shared parameters is returned
	public static HttpClient getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);
			MySSLSocketFactory sf = new MySSLSocketFactory(
					trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			// HttpConnectionParams takes milliseconds and timeOut is in seconds, so a timeOut of
			// 30 becomes 30000 ms for both the connect and the read limits.
			final int timeoutConnection = (timeOut * 1000);
			HttpConnectionParams.setConnectionTimeout(params,
					timeoutConnection);

			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			final int timeoutSocket = (timeOut * 1000);
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);
			HttpConnectionParams.setTcpNoDelay(params, true);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 9090));

			registry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			new DefaultHttpClient();
		}
		return new DefaultHttpClient(httpParameters);
	}

	/**
	 * Posts an XML message to m_ServerURI as UTF-8 and returns the reply. Unlike the other
	 * senders, it also records a failure in AppConfigSettings.lastresponse as "TIMEOUT" or
	 * "SERVER_NOT_REACHABLE"; a successful reply leaves that field untouched.
	 */
	public static String postHttpRequestMSDN(String x_message) {

			if (logging) {
				Log.i("request", "" + x_message);
				Logger.addRecordToLog("request ===== " + x_message);
			}
			String result = "SERVER_NOT_REACHABLE";
			HttpClient m_HttpClient = null;

		try {
				if(isHttps)
					{
					URL obj = new URL(m_ServerURI);
					HttpsURLConnection con = (HttpsURLConnection) obj
							.openConnection();

					con.setConnectTimeout(AppConfigSettings.APP_TIME_OUT*1000);
					con.setReadTimeout(AppConfigSettings.APP_TIME_OUT*1000);

					SSLContext sslContext = SSLContext.getInstance("TLS");

					sslContext.init(null, null, new java.security.SecureRandom());
					con.setSSLSocketFactory(sslContext.getSocketFactory());
					con.setHostnameVerifier(new CustomHostnameVerifier());
					// optional default is GET
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type", "application/xml");
					con.setRequestProperty("Charset", "utf-8");
					con.setDoOutput(true);
					con.setDoInput(true);

					// The try-with-resources closes the writer and the stream, which completes the
					// body. An unsupported encoding is logged and the exchange continues, while
					// other I/O errors reach the outer catch.
					try (OutputStream os = con.getOutputStream();
						 Writer writer = new OutputStreamWriter(os, "UTF-8")) {
						writer.write(x_message);
						writer.flush();
					}
					catch (UnsupportedEncodingException e) {
						Log.d("acmtest", "postHttpRequestMSDN: catch run",e);
						e.printStackTrace();
					}

					// getResponseCode sends the request and reads the status; for an error status,
					// getInputStream then throws, and the method returns "SERVER_NOT_REACHABLE".
					Log.d("acmtest", "postHttpRequestMSDN: code"+con.getResponseCode());
					InputStream inputStream = con.getInputStream();
					// Decoded with the platform default charset, with lines joined without
					// separators.
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder response = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						response.append(line);
					}
					reader.close();
					Log.d("acmtest", "postHttpRequestMSDN: response is  "+ response);
					result=response.toString();
					Log.d("acmtest", "postHttpRequestMSDN: responseString is  "+ result);

					Log.i("request", "ggggggg:444444444" + result);
					if (logging) {

						Log.i("response", "" + result);
						Logger.addRecordToLog("response ===== " + result);
					}


				}
				else
					{
					

					m_HttpClient = new DefaultHttpClient(httpParameters);


					httppost = new HttpPost(m_ServerURI);





					// The plain path sends the message as UTF-8 with no explicit Content-Type
					// header, so the entity's own default text type goes out.
					httppost.setEntity(
							new StringEntity(
									x_message, "utf-8"));

					Log.i("request", "ggggggg:3333333" + httppost);

					HttpResponse response = m_HttpClient.execute(httppost);
					HttpEntity en = response.getEntity();
					result = EntityUtils.toString(en);


					Log.i("request", "ggggggg:444444444" + result);
					if (logging) {

						Log.i("response", "" + result);
						Logger.addRecordToLog("response ===== " + result);
					}


					
				}

		} catch (SocketTimeoutException ex) {
				result = "TIMEOUT";

				Log.i("request", "ggggggg:66666666:" + ex);
				AppConfigSettings.lastresponse = "TIMEOUT";

			} catch (Exception e) {
				Log.i("request", "ggggggg:777777:" + e);
				result = "SERVER_NOT_REACHABLE";
				AppConfigSettings.lastresponse = "SERVER_NOT_REACHABLE";
			}

			return result;


	}


	/**
	 * @param x_message
	 * @return the server response for the phone backup request
	 * */
	public static String postHttpRequestToBackUpURI(String x_message) {


		// Targets m_ServerPhoneBackupURI instead of m_ServerURI; otherwise the same as
		// postgetprofiles, delegating HTTPS to commonHttpsUrlRequest.
		if(isHttps)
			return ACMServerInterface.commonHttpsUrlRequest(x_message,m_ServerPhoneBackupURI,"postHttpRequestToBackUpURI");

		if (logging) {
			Log.i("request", "" + x_message);
			Logger.addRecordToLog("request ===== " + x_message);
		}
		String result = "SERVER_NOT_REACHABLE";
		HttpClient m_HttpClient = null;

		try {


			m_HttpClient = new DefaultHttpClient(httpParameters);


			HttpPost httppost1 = new HttpPost(m_ServerPhoneBackupURI);


			StringEntity entity = new StringEntity(x_message);
			entity.setContentType("text/xml");
			httppost1.setHeader("Content-Type","text/xml;");

			httppost1.setEntity(entity);
			HttpResponse response = m_HttpClient.execute(httppost1);
			HttpEntity en = response.getEntity();
			result = EntityUtils.toString(en);
			if (logging) {
				Log.i("response", "" + result);
				Logger.addRecordToLog("response ===== " + result);
			}

		} catch (SocketTimeoutException ex) {
			result = "TIMEOUT";


		} catch (Exception e) {

		}

		return result;
	}
	
	
	/**
	 * Uploads a recorded profile: the file's bytes go as URL-safe Base64 in the body, and the
	 * other fields go in the query string of m_ServerVoiceData. Returns the reply, "TIMEOUT", or
	 * "SERVER_NOT_REACHABLE", the last also when the file cannot be read.
	 */
	public static String postHttpRequestForVoice(String msisdn,String customprofile,String timebased,String tid,String filepath,String auth) {

			String result = "SERVER_NOT_REACHABLE";
			try {
				File file1 = new File(filepath);
				// The array is sized from the file's length; a missing file has length 0, and the
				// FileInputStream constructor then throws, which the inner catch turns into the
				// default result.
				byte[] bytesvale = new byte[(int) file1.length()];
				

				try (FileInputStream fileInputStream = new FileInputStream(file1)) {
				
					// convert file into array of bytes
					fileInputStream.read(bytesvale);
				

				} catch (Exception e) {
					e.printStackTrace();
					return result;
				}
				

				// Android's URL_SAFE flag uses '-' and '_' in place of '+' and '/'; without
				// NO_WRAP, the output also contains line breaks.
				String base64 = Base64.encodeToString(bytesvale,
						Base64.URL_SAFE);
				

				String data = m_ServerVoiceData;
				

				// Every field except TID is URL-encoded, so a profile of "My Tone" becomes
				// "&Profile=My+Tone"; FORMAT is fixed at amr.
				data = data + "?Msg=" + URLEncoder.encode("CREATE_PROFILE_REQ");
				data = data + "&MSISDN=" + URLEncoder.encode(msisdn);
				data = data + "&Profile=" + URLEncoder.encode(customprofile);
				data = data + "&Timebased=" + URLEncoder.encode(timebased);
				data = data + "&TID=" + tid;
				data = data + "&FORMAT=" + "amr";
				data = data + "&AUTH_KEY=" + URLEncoder.encode(auth);
				
				
				if (isHttps)
					{
		Log.d("acmtest", "postHttpRequestForVoice: fun run");
					
					URL url = new URL(data);
					HttpsURLConnection con1 = (HttpsURLConnection)url.openConnection();


					con1.setReadTimeout(AppConfigSettings.APP_TIME_OUT * 1000);
					con1.setConnectTimeout(AppConfigSettings.APP_TIME_OUT * 1000);
					SSLContext sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, null, new java.security.SecureRandom());
					con1.setSSLSocketFactory(sslContext.getSocketFactory());
					con1.setHostnameVerifier(new CustomHostnameVerifier());

					con1.setRequestMethod("POST");

					con1.setRequestProperty("Content-Type", "multipart/form-data");

					con1.setDoOutput(true);
					OutputStream outputStream = con1.getOutputStream();


					// The Base64 text is pure ASCII, so its UTF-8 bytes equal its characters; no
					// other fields are in the body.
					outputStream.write(base64.getBytes("UTF-8"));



					outputStream.close();

					InputStream inputStream = con1.getInputStream();



					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder responseString = new StringBuilder();

					String line = "";
					while ((line = reader.readLine()) != null) {
						responseString.append(line);
					}

					result = responseString.toString();
				Log.d("acmtest", "postHttpRequestForVoice: responseString is "+ result);
					
					}
					
				else
					{
					
						

					HttpClient m_HttpClient = new DefaultHttpClient(httpParameters);


					HttpPost httppost1 = new HttpPost(data);


					// The plain path sends the same Base64 text as the entity, under the same
					// multipart/form-data header.
					StringEntity entity = new StringEntity(base64);

					httppost1.addHeader("Content-Type", "multipart/form-data;");

					httppost1.setEntity(entity);


					HttpResponse response = m_HttpClient.execute(httppost1);
					HttpEntity en = response.getEntity();
					result = EntityUtils.toString(en);
						
					}
				



				if (logging) {
					Log.i("response", "" + result);
					Logger.addRecordToLog("response ===== " + result);
				}

			} catch (SocketTimeoutException ex) {
				result = "TIMEOUT";


			} catch (Exception e) {
				result = "SERVER_NOT_REACHABLE";
			}

			return result;
		
	}
	
	

	/**
	 * Asks the server to delete a custom profile; every field travels in the query string appended
	 * to m_ServerDeleteCustomProfile, and the POST carries no body.
	 */
	public static String postHttpRequestForProfileDelete(String msisdn,String profile_name,String profileid,String tid,String authkeyy) {

		String result = "SERVER_NOT_REACHABLE";
		try {

			String data = m_ServerDeleteCustomProfile;

			// Starts with "&" because the endpoint constant already holds the Msg parameter.
			// MSISDN, Profile and PROFILEID are URL-encoded, TID and AUTH_KEY are appended as
			// given, and KEYWORD is fixed.
			data = data + "&MSISDN=" + URLEncoder.encode(msisdn);
			data = data + "&Profile=" + URLEncoder.encode(profile_name);
			data = data + "&PROFILEID=" + URLEncoder.encode(profileid);
			data = data + "&TID=" + tid;
			data = data+ "&KEYWORD=ACM_APP" ;
			data = data+ "&AUTH_KEY="+ authkeyy ;
			if(isHttps)
			{
				Log.d("acmtest", "postHttpRequestForProfileDelete: fun run");
				URL obj = new URL(data);
				HttpsURLConnection con = (HttpsURLConnection) obj
						.openConnection();

				con.setConnectTimeout(AppConfigSettings.APP_TIME_OUT*1000);
				con.setReadTimeout(AppConfigSettings.APP_TIME_OUT*1000);

				SSLContext sslContext = SSLContext.getInstance("TLS");

				sslContext.init(null, null, new java.security.SecureRandom());
				con.setSSLSocketFactory(sslContext.getSocketFactory());
				con.setHostnameVerifier(new CustomHostnameVerifier());
				
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				

				// getInputStream sends the bodiless POST and reads the reply, whose lines are
				// joined without separators.
				BufferedReader in = new BufferedReader(
						new InputStreamReader(con.getInputStream()));
				String inputLine;
				StringBuffer response = new StringBuffer();

				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
				result=response.toString();
				
				Log.d("acmtest", "postHttpRequestForProfileDelete: respoonse is "+result);
				
				
		
			}
			else
			{
	
			HttpClient m_HttpClient = new DefaultHttpClient(httpParameters);

			

			HttpPost httppost1 = new HttpPost(data);

			
			HttpResponse response = m_HttpClient.execute(httppost1);
			HttpEntity en = response.getEntity();
			result = EntityUtils.toString(en);
			}
		// Only the response is logged; an exception other than a timeout leaves
		// "SERVER_NOT_REACHABLE".
		if (logging) {

			Logger.addRecordToLog("response ===== " + result);
		}
	} catch (SocketTimeoutException ex) {
		result = "TIMEOUT";


	} catch (Exception e) {

	}



	return result;
	}


	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. "../x"
	 * resolves to the folder's parent and is rejected; an empty name resolves to the folder
	 * itself, which lacks the trailing separator, so it is rejected too; "a/b" passes.
	 */
	private static void checkInsideFolder(File folder, String name) throws IOException {
		String base = folder.getCanonicalPath();
		String target = new File(folder, name).getCanonicalPath();
		if (!target.startsWith(base + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
	}

	/**
	 * Shared HTTPS sender: posts x_message as UTF-8 text/xml to url and returns the reply lines
	 * joined, "TIMEOUT", or "SERVER_NOT_REACHABLE". fromMethod only labels the log line so the
	 * calling method can be told apart.
	 */
	public static String commonHttpsUrlRequest(String x_message, String url, String fromMethod)
	{
		if (logging) {
			Log.i("request", "" + x_message);
			Logger.addRecordToLog("request ===== " + x_message);
		}

		String result = "SERVER_NOT_REACHABLE";

			try {
				URL u = new URL(url);
				HttpsURLConnection con = (HttpsURLConnection) u
						.openConnection();

				con.setConnectTimeout(AppConfigSettings.APP_TIME_OUT * 1000);
				con.setReadTimeout(AppConfigSettings.APP_TIME_OUT * 1000);

				SSLContext sslContext = SSLContext.getInstance("TLS");

				sslContext.init(null, null,
						new java.security.SecureRandom());
				con.setSSLSocketFactory(sslContext.getSocketFactory());
				con.setHostnameVerifier(new CustomHostnameVerifier());
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "text/xml");
				con.setDoOutput(true);
				con.setDoInput(true);
				// The try-with-resources closes the stream, completing the request body before the
				// reply is read.
				try (DataOutputStream  wr = new DataOutputStream(con.getOutputStream())) {
					wr.write(x_message.getBytes("UTF-8"));
					}

					con.connect();

			StringBuilder response = new StringBuilder();
			// The reply is decoded with the platform default charset; for an error status,
			// getInputStream throws, and the catch returns "SERVER_NOT_REACHABLE".
			try (
					BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));) {
				String line;
				while ((line = br.readLine()) != null) {
					response.append(line);
				}

			}
			result=response.toString();
			Log.d("acmhttps", fromMethod+": acmhttps NEW HTTPS response "+result);

			if (logging) {
				Log.i("response", "" + result);
				Logger.addRecordToLog("response ===== " + result);

		}
			con.disconnect();

		}
			 catch (SocketTimeoutException ex) {

				result = "TIMEOUT";

			} catch (Exception e) {

				result = "SERVER_NOT_REACHABLE";

			}
		return result;
	}




}
