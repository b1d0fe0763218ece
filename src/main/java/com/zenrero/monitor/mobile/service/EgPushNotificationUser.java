package com.zenrero.monitor.mobile.service;

/**
 * One row of the user_notification table: a user's device registration for push notifications.
 */
public class EgPushNotificationUser {
	private String userId;
	private String registerId;
	private String uaChannelId;
	private String platform;
	private String emailId;
	private String userName;
	private String pushNotificationStatus;

	public void setUserId(String userId){
		this.userId = userId;
	}

	/** The GCM registration id; "0" when the device is reached through Urban Airship. */
	public String getRegisterId(){
		return registerId;
	}

	public void setRegisterId(String registerId){
		this.registerId = registerId;
	}

	/** The Urban Airship channel id; "0" when the device is reached through GCM. */
	public String getUAChannelId(){
		return uaChannelId;
	}

	public void setUAChannelId(String uaChannelId){
		this.uaChannelId = uaChannelId;
	}

	public String getPlatform(){
		return platform;
	}

	public void setPlatform(String platform){
		this.platform = platform;
	}

	public void setEmailId(String emailId){
		this.emailId = emailId;
	}

	public String getUserName(){
		return userName;
	}

	public void setUserName(String userName){
		this.userName = userName;
	}

	/** "yes" or "no". */
	public String getPushNotificationStatus(){
		return pushNotificationStatus;
	}

	public void setPushNotificationStatus(String pushNotificationStatus){
		this.pushNotificationStatus = pushNotificationStatus;
	}
}
