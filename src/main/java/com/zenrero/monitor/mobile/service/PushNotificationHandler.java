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
	 * @param userName
	 *            String
	 */
	public void sendPushNotification(Vector monitorMessage, String userName){
		// The DAO is passed to itself so the send path can replace a stored registration id through
		// the same instance.
		objPushNotificationDAO.sendPushNotification(monitorMessage,
				objPushNotificationDAO, userName);
	}

	/**
	 * This method will insert user details in user registration list.
	 * 
	 * @param registId
	 *            String
	 * @param UAChannelId
	 *            String
	 * @param emailId
	 *            String
	 * @param platForm
	 *            String
	 * @param userName
	 *            String
	 * @param pushNotificationStatus
	 *            String
	 * @return int
	 */
	public int insertUserDetails(String registId, String UAChannelId,
			String emailId, String platForm, String userName, String pushNotificationStatus) {
		return objPushNotificationDAO.insertUserDetails(registId, UAChannelId,
				emailId, platForm, userName, pushNotificationStatus);
	}

	/**
	 * This method will update user details in user registration list.
	 * 
	 * @param registId
	 *            String
	 * @param UAChannelId
	 *            String
	 * @param emailId
	 *            String
	 * @param platForm
	 *            String
	 * @param userName
	 *            String
	 * @param pushNotificationStatus
	 *            String
	 * @return int
	 */
	public int updateUserDetails(String registId, String UAChannelId,
			String emailId, String platForm, String userName, String pushNotificationStatus) {
		return objPushNotificationDAO.updateUserDetails(registId, UAChannelId,
				emailId, platForm, userName, pushNotificationStatus);
	}

	/**
	 * This method will update user details.
	 * 
	 * @param userName
	 *            String
	 * @param status
	 *            String
	 * @param platform
	 *            String
	 * @return int
	 */
	public int updatePushNotificationStatus(String userName, String status,
			String platform) {
		// This overload sets the status of the user's registration on one platform. The
		// two-argument form sets it on all of the user's registrations.
		return objPushNotificationDAO.updatePushNotificationStatus(userName,
				status, platform);
	}

	/**
	 * This method will update user details.
	 * 
	 * @param userName
	 *            String
	 * @param status
	 *            String
	 * @return int
	 */
	public int updatePushNotificationStatus(String userName, String status) {
		return objPushNotificationDAO.updatePushNotificationStatus(userName,
				status);
	}

	/**
	 * This method will get status of push notification from DB on basis on
	 * username and platform.
	 * 
	 * @param userName
	 *            String
	 * @param platform
	 *            String
	 * @return status String
	 */
	public String getPushNotificationStatusDB(String userName, String platform) {
		// Looks up the status by user and platform. The one-argument overload looks it up by user
		// only.
		return objPushNotificationDAO.getPushNotificationStatusDB(userName,
				platform);
	}

	/**
	 * This method will get status of push notification from DB on basis on
	 * username.
	 * 
	 * @param userName
	 *            String
	 * @return status String
	 */
	public String getPushNotificationStatusDB(String userName) {
		return objPushNotificationDAO.getPushNotificationStatusDB(userName);
	}
}
