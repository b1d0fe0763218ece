package com.zenrero.monitor.mobile.service;

import com.zenrero.monitor.mobile.dao.MobileDAOFactory;
import com.zenrero.monitor.mobile.dao.PushNotificationDAO;

import java.util.Vector;

/**
 * The Class PushNotificationHandler is responsible for fetching the push
 * notification details from PushNotificationDAO and send the push notification
 * through PushNotificationDAO.
 */
public class PushNotificationHandler {
	/**
	 * The DAO comes from the factory singleton at construction, and every method below only
	 * delegates to it.
	 */
	private MobileDAOFactory daoFactory;

	private PushNotificationDAO objPushNotificationDAO = null;

	/**
	 * This is default Constructor
	 */
	public PushNotificationHandler() {
		daoFactory = MobileDAOFactory.getInstance();
		objPushNotificationDAO = daoFactory.getPushNotificationDAO();
	}

	/**
	 * This method will get user details from DB.
	 * 
	 * @return vReturnList Vector
	 */
	public Vector getUserDetails() {
		return objPushNotificationDAO.getUserDetails();
	}

	/**
	 * This method will send push notification to mobile screen.
	 * 
	 * @param monitorMessage
	 *            Vector
	 * @param mobilePlatform
	 *            String
	 */
	public void sendPushNotification(Vector monitorMessage, String mobilePlatform){
		// The DAO is passed to itself so the send path can record notification status through the
		// same instance.
		objPushNotificationDAO.sendPushNotification(monitorMessage,
				objPushNotificationDAO, mobilePlatform);
	}

	/**
	 * This method will insert user details in user registration list.
	 * 
	 * @param username
	 *            String
	 * @param deviceId
	 *            String
	 * @param channelId
	 *            String
	 * @param email
	 *            String
	 * @param badge
	 *            String
	 * @param locale
	 *            String
	 * @return int
	 */
	public int insertUserDetails(String username, String deviceId,
			String channelId, String email, String badge, String locale) {
		return objPushNotificationDAO.insertUserDetails(username, deviceId,
				channelId, email, badge, locale);
	}

	/**
	 * This method will update user details in user registration list.
	 * 
	 * @param username
	 *            String
	 * @param deviceId
	 *            String
	 * @param channelId
	 *            String
	 * @param email
	 *            String
	 * @param badge
	 *            String
	 * @param locale
	 *            String
	 * @return int
	 */
	public int updateUserDetails(String username, String deviceId,
			String channelId, String email, String badge, String locale) {
		return objPushNotificationDAO.updateUserDetails(username, deviceId,
				channelId, email, badge, locale);
	}

	/**
	 * This method will update user details.
	 * 
	 * @param username
	 *            String
	 * @param deviceId
	 *            String
	 * @param channelId
	 *            String
	 * @return int
	 */
	public int updatePushNotificationStatus(String username, String deviceId,
			String channelId) {
		// This overload identifies the registration by user, device and channel. The two-argument
		// form sets an explicit status by device alone.
		return objPushNotificationDAO.updatePushNotificationStatus(username,
				deviceId, channelId);
	}

	/**
	 * This method will update user details.
	 * 
	 * @param deviceId
	 *            String
	 * @param status
	 *            String
	 * @return int
	 */
	public int updatePushNotificationStatus(String deviceId, String status) {
		return objPushNotificationDAO.updatePushNotificationStatus(deviceId,
				status);
	}

	/**
	 * This method will get status of push notification from DB on basis on
	 * username and device Id.
	 * 
	 * @param username
	 *            String
	 * @param deviceId
	 *            String
	 * @return status String
	 */
	public String getPushNotificationStatusDB(String username, String deviceId) {
		// Looks up the status by user and device. The one-argument overload looks it up by device
		// only.
		return objPushNotificationDAO.getPushNotificationStatusDB(username,
				deviceId);
	}

	/**
	 * This method will get status of push notification from DB on basis on
	 * device Id.
	 * 
	 * @param deviceId
	 *            String
	 * @return status String
	 */
	public String getPushNotificationStatusDB(String deviceId) {
		return objPushNotificationDAO.getPushNotificationStatusDB(deviceId);
	}
}
