/*
 * Writes user_notification rows for MS SQL Server. Both methods escape each value with escapeSql,
 * quote it into the statement and return the affected row count. On any exception they log it and
 * return 0, and the connection is released in finally. The insert names no user_id column, unlike
 * the Oracle subclass.
 */
package com.zenrero.monitor.mobile.dao;

public class MsSqlPushNotificationDAO extends PushNotificationDAO{
	@Override
	public int insertUserDetails(String registId,String UAChannelId,String emailId,String platForm,String userName,String pushNotificationStatus){
		int rowCount=0;
		try {
			getConnection();
			// A null argument becomes the quoted text 'null', because string concatenation turns
			// null into "null".
			rowCount=executeUpdate("insert into user_notification(registration_id,ua_channel_id,email_id,platform,user_name,push_notification_status) " +
					"values " +
					"('"+escapeSql(registId)+"','"+escapeSql(UAChannelId)+"','"+escapeSql(emailId)+"','"+escapeSql(platForm)+"','"+escapeSql(userName)+"','"+escapeSql(pushNotificationStatus)+"')");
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
			// Rows are matched by user_name, which is not itself changed. The count is 0 when no
			// row has that name, and more than 1 if several rows do.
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
