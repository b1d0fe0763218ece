/*
 * Writes user_notification rows for Oracle. The insert supplies its own random user_id, and the
 * update matches on user_name. Both methods escape and quote every value, return the affected row
 * count, and return 0 after logging any exception. The connection is released in finally on every
 * path.
 */
package com.zenrero.monitor.mobile.dao;

import java.util.Random;

public class OraclePushNotificationDAO extends PushNotificationDAO{

	@Override
	public int insertUserDetails(String registId,String UAChannelId,String emailId,String platForm,String userName,String pushNotificationStatus){
		int rowCount=0;
		try {
			getConnection();
			Random random = new Random();
			// The id falls in 1..Integer.MAX_VALUE, so it rarely meets an existing row's id.
			int userId = 1+random.nextInt(Integer.MAX_VALUE);
			// user_id goes in unquoted as a number, and the other six values as escaped string
			// literals.
			rowCount=executeUpdate("insert into user_notification(user_id,registration_id,ua_channel_id,email_id,platform,user_name,push_notification_status) " +
					"values " +
					"("+userId+",'"+escapeSql(registId)+"','"+escapeSql(UAChannelId)+"','"+escapeSql(emailId)+"','"+escapeSql(platForm)+"','"+escapeSql(userName)+"','"+escapeSql(pushNotificationStatus)+"')");
			} catch (Exception e) {
			System.out.println("Error On DB page : "+e.getMessage());
			e.printStackTrace();
			}
		finally{
			releaseConnection();
		}
		return rowCount;
	}
	
	@Override
	public int updateUserDetails(String registId,String UAChannelId,String emailId,String platForm,String userName,String pushNotificationStatus){
		int rowCount=0;
		try {
			getConnection();
			// Only rows whose user_name matches are changed. user_name and user_id keep their
			// values.
			rowCount=executeUpdate("UPDATE user_notification SET registration_id='"+escapeSql(registId)+"',ua_channel_id='"+escapeSql(UAChannelId)+"',email_id='"+
								escapeSql(emailId)+"',platform='"+escapeSql(platForm)+"',push_notification_status='"+escapeSql(pushNotificationStatus)+"' " +
										"where user_name='"+escapeSql(userName)+"'");
			} catch (Exception e) {
			System.out.println("Error On DB page : "+e.getMessage());
			e.printStackTrace();
			}
		finally{
			releaseConnection();
		}
		return rowCount;
	}
}
