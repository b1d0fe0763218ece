/*
 * Holds fixed push service endpoints, key fields and the reply texts and codes for device
 * registration. getServiceUrl lets the installation's eg_services.ini override a service URL. The
 * file is read again on every call, so a change to the ini file is seen on the next lookup without
 * a restart.
 */
package com.zenrero.monitor.mobile.constants;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

public class ConstantProperties {
	
	
	public static final String DROIDAPIKEY="YOUR_ANDROID_API_KEY";
	public static final String GCM_WEB_SERVICE="https://android.googleapis.com/gcm/send";
	//constants for UA
	public static final String UA_WEB_SERVICE="https://go.urbanairship.com/api/push/";
	public static final String UA_SENDER_KEY="YOUR_UA_APP_KEY";
	public static final String UA_MASTER_SECRET="YOUR_UA_MASTER_SECRET";
	
	public static final String UA_SENDER_KEY_PROD="";
	public static final String UA_MASTER_SECRET_PROD="";
	
	/**
	 * The SUC* values give the result, message and status code for a success. FAILURE goes with
	 * FAILMESS or FAILEMAIL and with FAILSTATUSCODE for a failure.
	 */
	public static final String SUCCESS="success";
	public static final String SUCMESSAGE="You're device has been registered";
	public static final String SUCSTATUSCODE="200";
	public static final String FAILURE="failure";
	public static final String FAILMESS="You're device was not registered, Try after some time";
	public static final String FAILEMAIL="This email id is already registered";
	public static final String FAILSTATUSCODE="201";
	
	
	/**
	 * The push service URL set in eg_services.ini [PUSH_NOTIFICATION] under key, or defaultUrl when
	 * it is not set.
	 */
	public static String getServiceUrl(String key, String defaultUrl){
		// The path is the install directory plus /manager/config/eg_services.ini.
		String url = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini").getValue("PUSH_NOTIFICATION", key);
		// A missing or blank entry falls back. For example, getServiceUrl(key, GCM_WEB_SERVICE)
		// with no value under key returns the GCM_WEB_SERVICE address.
		return (url==null || url.length()==0) ? defaultUrl : url;
	}
}
