package com.zenrero;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A manager user, as stored in the eg_users table.
 */
public class User {
	/** The client IP of each logged-in session id and user name, recorded at login. */
	public static Hashtable<String, String> userIPs = new Hashtable<String, String>();

	String loginID = null;
	String loginType = null;
	String language = null;
	String userDateFormat = null;
	String monitorSkin = null;
	String timeZone = null;
	boolean acknowledgeAllowed = false;
	String servers = null;
	String serverTypes = null;

	/** The client IP recorded for a session id or a user name; "" when none is known. */
	public static String getUserIP(String sessionOrUser) {
		String ip = sessionOrUser == null ? null : userIPs.get(sessionOrUser);
		return ip == null ? "" : ip;
	}

	public String getLoginID() {
		return loginID;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getLanguage() {
		return language;
	}

	public String getUserDateFormat() {
		return userDateFormat;
	}

	public String getMonitorSkin() {
		return monitorSkin;
	}

	/** The user's time zone id, e.g. "Asia/Kolkata". */
	public String getTimeZone() {
		return timeZone;
	}

	public boolean isAcknowledgeAllowed() {
		return acknowledgeAllowed;
	}

	/** The component types the user may see. */
	public List<String> getServerTypes() {
		return split(serverTypes);
	}

	/** A new list of the components the user may see, each "Type:ip:port". */
	public List<String> getServers(boolean refresh) {
		return split(servers);
	}

	private static List<String> split(String list) {
		List<String> out = new ArrayList<String>();
		if (list != null) {
			for (String s : list.split(",")) {
				if (s.trim().length() > 0) {
					out.add(s.trim());
				}
			}
		}
		return out;
	}

	/** The push notification status ("yes"/"no") registered for a user name, or null. */
	public String getPushNotificationStatus(String userName) {
		DAOBase db = new DAOBase();
		String status = null;
		try {
			PreparedStatement ps = db.getConnection().prepareStatement(
					"select push_notification_status from user_notification where user_name=?");
			ps.setString(1, userName);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				status = rs.getString(1);
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			System.err.println("User: push notification status of " + userName + ": " + e);
		} finally {
			db.releaseConnection();
		}
		return status;
	}
}
