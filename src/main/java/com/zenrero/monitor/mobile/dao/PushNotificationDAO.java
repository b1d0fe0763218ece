/*
 * Base data access for the user_notification table. Subclasses supply the database-specific insert
 * and update, and the shared code reads users, changes registration ids and status, and routes
 * messages to a user's device. Each method calls getConnection, runs a statement built by
 * concatenation with values passed through escapeSql, logs and swallows any exception, and calls
 * releaseConnection in finally. Failures therefore show up only as zero counts, null statuses or
 * partial results. sendPushNotification looks the user up through getUserData and splits the flat
 * message vector into seven-field events for the Android or Urban Airship processor.
 */
package com.zenrero.monitor.mobile.dao;

import com.zenrero.DAOBase;
import com.zenrero.monitor.mobile.service.EgPushNotificationMessageProcessor;
import com.zenrero.monitor.mobile.service.EgPushNotificationUser;
import com.zenrero.monitor.mobile.service.UrbanAirshipMessageProcessor;

import java.sql.ResultSet;
import java.util.Vector;

public abstract class PushNotificationDAO extends DAOBase {
	/**
	 * Shared by getPushRegistrationInfo, getUserDetails and getUserData, each of which overwrites
	 * it. After a call it holds the last user built.
	 */
	EgPushNotificationUser egUser=null;
	public abstract int insertUserDetails(String registId,String UAChannelId,String emailId,String platForm,String userName,String pushNotificationStatus);
	public abstract int updateUserDetails(String registId,String UAChannelId,String emailId,String platForm,String userName,String pushNotificationStatus);
	
	public PushNotificationDAO(){
	}
	
	/**
	 * Doubles single quotes so a value can be placed inside a quoted SQL literal.
	 */
	protected static String escapeSql(String value){
		// For example, O'Brien becomes O''Brien. null is returned as null, and concatenation then
		// writes it as the text 'null'.
		return value==null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns one user object per row with only the registration id set. If the query fails
	 * partway, the rows read so far are returned.
	 */
	public Vector getPushRegistrationInfo(){
		Vector registerinfo = new Vector();
		try {
			getConnection();
			ResultSet resultset= executeQuery("select registration_id from user_notification");
			while (resultset.next()) {
				egUser=new EgPushNotificationUser();
				egUser.setRegisterId(resultset.getString("registration_id"));
				registerinfo.add(egUser);
			} 
			resultset.close();
		} catch (Exception e) {
			System.out.println("Error On DB page : "+e.getMessage());
			e.printStackTrace();
			
		}
		finally{
			releaseConnection();
		}
		return registerinfo;	
	}
	
	/**
	 * Loads every row with all seven columns into a new user object per row. The result is an
	 * empty Vector when the table is empty or the query fails.
	 */
	public Vector getUserDetails(){
		Vector setUserList = new Vector();
		System.out.println("Getting user details");
		try {
			getConnection();
			ResultSet resultset= executeQuery("select user_id,registration_id,ua_channel_id,email_id,platform,user_name,push_notification_status  from user_notification");
			while (resultset.next()) {
				egUser=new EgPushNotificationUser();
				egUser.setUserId(resultset.getString("user_id"));
				egUser.setRegisterId(resultset.getString("registration_id"));
				egUser.setUAChannelId(resultset.getString("ua_channel_id"));
				egUser.setPlatform(resultset.getString("platform"));
				egUser.setEmailId(resultset.getString("email_id"));
				egUser.setUserName(resultset.getString("user_name"));
				egUser.setPushNotificationStatus(resultset.getString("push_notification_status"));
				setUserList.add(egUser);
			} 
			resultset.close();
		} catch (Exception e) {
			System.out.println("Error On DB page : "+e.getMessage());
			e.printStackTrace();
			
		}
		finally{
			releaseConnection();
		}
		return setUserList;
	}
	
	/**
	 * Replaces a stored registration id with a new one.
	 */
	public void updateUserDetails(String regid,String newregid){
		try {
			getConnection();
			// Every row holding the old id is changed, and the affected count is discarded.
			executeUpdate("update user_notification set registration_id='"+escapeSql(newregid)+"' where registration_id='"+escapeSql(regid)+"'");
			
		} catch (Exception e) {
			System.out.println("Error On DB page : "+e.getMessage());
			e.printStackTrace();
			
		}
		finally{
			releaseConnection();
		}
	}
	
	/*
	 * Sends the messages, seven fields per event, to the Android device or
	 * the Urban Airship channel of the named user, if notifications are enabled.
	 */
	public void sendPushNotification(Vector messages,PushNotificationDAO db,String userNames){
		EgPushNotificationUser egPushNotifyUser=null;
		EgPushNotificationMessageProcessor processmessage=null;
		UrbanAirshipMessageProcessor processUAMessage=null;
		// getUserData returns the last row for that name, so with several rows only one decides
		// the routing.
		egPushNotifyUser=getUserData(userNames);
		// Nothing is sent unless the stored status equals "yes", ignoring case. A missing user, a
		// null status or a blank status all skip sending.
		if(egPushNotifyUser!=null && egPushNotifyUser.getPushNotificationStatus()!=null && egPushNotifyUser.getPushNotificationStatus().length()>0 && egPushNotifyUser.getPushNotificationStatus().equalsIgnoreCase("yes")){
			// The Android path wins whenever the registration id is non-blank and not "0". The
			// channel id is checked only when that test fails.
			if((egPushNotifyUser!=null && egPushNotifyUser.getRegisterId()!=null && egPushNotifyUser.getRegisterId().length()>0) && !egPushNotifyUser.getRegisterId().equalsIgnoreCase("0")){
				processmessage=new EgPushNotificationMessageProcessor();
				if(messages!=null && !messages.isEmpty()){
					// Messages are read in groups of seven, so the size must be a multiple of 7.
					// With 14 entries, events start at i=0 and i=7. With 10 entries, get(i+6)
					// throws on the second pass. Every element must be a String or the cast fails.
					for(int i=0;i<messages.size();i=i+7){
						Vector messageEvent = new Vector();
						messageEvent.add((String)messages.get(i));
						messageEvent.add((String)messages.get(i+1));
						messageEvent.add((String)messages.get(i+2));
						messageEvent.add((String)messages.get(i+3));
						messageEvent.add((String)messages.get(i+4));
						messageEvent.add((String)messages.get(i+5));
						messageEvent.add((String)messages.get(i+6));
						// The db argument is passed on to the processor rather than this instance.
						processmessage.androidMessageProcessing(messageEvent, egPushNotifyUser, db);
					}
				}
			}else if(egPushNotifyUser!=null && egPushNotifyUser.getUAChannelId()!=null && egPushNotifyUser.getUAChannelId().length()>0 && !egPushNotifyUser.getUAChannelId().equalsIgnoreCase("0")){
				processUAMessage=new UrbanAirshipMessageProcessor();
				System.out.println("userNotification:" + messages);
				if(messages!=null && !messages.isEmpty()){
					for(int i=0;i<messages.size();i=i+7){
						Vector messageEvent = new Vector();
						messageEvent.add((String)messages.get(i));
						messageEvent.add((String)messages.get(i+1));
						messageEvent.add((String)messages.get(i+2));
						messageEvent.add((String)messages.get(i+3));
						messageEvent.add((String)messages.get(i+4));
						messageEvent.add((String)messages.get(i+5));
						messageEvent.add((String)messages.get(i+6));
						System.out.println("ev:" + messageEvent); 
						processUAMessage.sendNotification(messageEvent, egPushNotifyUser, db);
					}
				}
			}
		}		
	}
	
	/**
	 * Changes only the row for this user on the given platform.
	 */
	public int updatePushNotificationStatus(String userName,String status,String platform){
		int rowCount=0;
		try {
			getConnection();
			rowCount=executeUpdate("update user_notification set push_notification_status='"+escapeSql(status)+"' where user_name='"+escapeSql(userName)+"' AND platform='"+escapeSql(platform)+"'");
			} catch (Exception e) {
			System.out.println("Error On DB page : "+e.getMessage());
			e.printStackTrace();
			}
		finally{
			releaseConnection();
		}
		return rowCount;
	}
	
/**
 * Without a platform, every row for the user gets the new status.
 */
public int updatePushNotificationStatus(String userName,String status){
		int rowCount=0;
		try {
			getConnection();
			rowCount=executeUpdate("update user_notification set push_notification_status='"+escapeSql(status)+"' where user_name='"+escapeSql(userName)+"'");
			} catch (Exception e) {
			System.out.println("Error On DB page : "+e.getMessage());
			e.printStackTrace();
			}
		finally{
			releaseConnection();
		}
		return rowCount;
	}
	
/**
 * When several rows match, the status of the last row read is kept. null means no row matched or
 * the query failed.
 */
public String getPushNotificationStatusDB(String userName,String platform){
		String status=null;
		try {
			getConnection();
			ResultSet resultset= executeQuery("select push_notification_status from user_notification where user_name='"+escapeSql(userName)+"' AND platform='"+escapeSql(platform)+"'");
			while (resultset.next()) {
				status=resultset.getString("push_notification_status");
			}
			resultset.close();
			} catch (Exception e) {
			System.out.println("Error On DB page : "+e.getMessage());
			e.printStackTrace();
			}
		finally{
			releaseConnection();
		}
		return status;
	}

/**
 * Matches the user on all platforms, so with more than one row the last one read decides the
 * result.
 */
public String getPushNotificationStatusDB(String userName){
	String status=null;
	try {
		getConnection();
		ResultSet resultset= executeQuery("select push_notification_status from user_notification where user_name='"+escapeSql(userName)+"'");
		while (resultset.next()) {
			status=resultset.getString("push_notification_status");
		}
		resultset.close();
		} catch (Exception e) {
		System.out.println("Error On DB page : "+e.getMessage());
		e.printStackTrace();
		}
	finally{
		releaseConnection();
	}
	return status;
}
	
	/**
	 * Returns the last matching row as a new user object, or null when no row matches or the query
	 * throws before a row is read.
	 */
	public EgPushNotificationUser getUserData(String userName){
		System.out.println("Getting user details");
		// do not hand back a user left over from an earlier lookup
		egUser=null;
	    try {
		getConnection();
		ResultSet resultset= executeQuery("select user_id,registration_id,ua_channel_id,email_id,platform,user_name,push_notification_status  from user_notification where user_name='"+escapeSql(userName)+"'");
		// Each pass replaces egUser, so earlier matching rows are dropped.
		while (resultset.next()) {
			System.out.println("PUSH NOTIFICATION USER FROM DB ----------------------->  "+resultset.getString("user_id"));
			egUser=new EgPushNotificationUser();
			egUser.setUserId(resultset.getString("user_id"));
			egUser.setRegisterId(resultset.getString("registration_id"));
			egUser.setUAChannelId(resultset.getString("ua_channel_id"));
			egUser.setPlatform(resultset.getString("platform"));
			egUser.setEmailId(resultset.getString("email_id"));
			egUser.setUserName(resultset.getString("user_name"));
			egUser.setPushNotificationStatus(resultset.getString("push_notification_status"));
		} 
		resultset.close();
	    } catch (Exception e) {
	    	System.out.println("Error On DB page : "+e.getMessage());
	    	e.printStackTrace();	
	    	}
	    finally{
			releaseConnection();
		}
	    
		return egUser;
}
}
