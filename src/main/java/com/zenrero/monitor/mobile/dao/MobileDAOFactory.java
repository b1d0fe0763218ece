package com.zenrero.monitor.mobile.dao;

import com.zenrero.DAOBase;

/**
 * Hands out the push notification DAO for the manager database named in eg_db.ini: an Oracle
 * JDBC URL gets the Oracle DAO, which makes up user_id itself; any other database gets the
 * MS SQL DAO, whose inserts leave user_id to the database.
 */
public class MobileDAOFactory {
	private static MobileDAOFactory instance = new MobileDAOFactory();

	public static MobileDAOFactory getInstance(){
		return instance;
	}

	public PushNotificationDAO getPushNotificationDAO(){
		String url = DAOBase.getDbProperty("JdbcUrl");
		if(url!=null && url.toLowerCase().startsWith("jdbc:oracle:"))
			return new OraclePushNotificationDAO();
		return new MsSqlPushNotificationDAO();
	}
}
