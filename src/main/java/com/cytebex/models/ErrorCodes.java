/*
 * Status constants come in two forms, strings and ints, so callers must compare with the matching
 * type. The int AUTH_FAIL is 111, while the string "AUTH_FAIL" is ENCRYPTION_FAIL_STATUS.
 */
package com.cytebex.models;

public class ErrorCodes {
	
	public final static String EC_SUCCESS = "SUCCESS";
	public final static String EC_FAILED = "FAILED";
	public final static int EC_XML_ERROR = -1;	
	public final static int EC_APP_EXIT_ERROR = -40;
	
	public final static String ENCRYPTION_FAIL_STATUS = "AUTH_FAIL";
	
	public final static String EC_SERVER_EXCEPTION = "SERVER_NOT_REACHABLE";
	
	public final static String EC_SERVER_TIMEOUT = "TIMEOUT";
	
	public final static int SUCCESS = 0;
	
	public final static int ERR_PROFILE_NOT_FOUND = 100;
	public final static int AUTH_FAIL = 111;
	public final static String AUTH_SUCC_STATUS = "SUCC";
	public final static String AUTH_FAIL_STATUS = "FAIL";
	
	/**
	 * Holds message text for display, not a status code.
	 */
	public final static String XML_ERROR = "Please try again after Sometime.";

}//END CLASS
