package com.zenrero.monitor.mobile.constants;

/**
 * Shared strings for device registration replies and push sending. The status codes are strings,
 * so compare them with equals, not as numbers.
 */
public class ConstantProperties {
	
	
	public static final String DROIDAPIKEY="YOUR_ANDROID_API_KEY";
	//constants for UA
	public static final String UA_WEB_SERVICE="https://go.urbanairship.com/api/push/";
	public static final String UA_SENDER_KEY="YOUR_UA_APP_KEY";
	public static final String UA_MASTER_SECRET="YOUR_UA_MASTER_SECRET";
	
	public static final String UA_SENDER_KEY_PROD="";
	public static final String UA_MASTER_SECRET_PROD="";
	
	public static final String SUCCESS="success";
	public static final String SUCMESSAGE="You're device has been registered";
	public static final String SUCSTATUSCODE="200";
	public static final String FAILURE="failure";
	public static final String FAILMESS="You're device was not registered, Try after some time";
	public static final String FAILEMAIL="This email id is already registered";
	public static final String FAILSTATUSCODE="201";
	
	
}
