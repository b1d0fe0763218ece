package com.zenrero;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Map;

/**
 * The users of the eg_users table and the sessions logged in to the manager.
 */
public class UserRegistry {
	private static UserRegistry instance = new UserRegistry();
	// session id -> user name
	private Map<String, String> sessionMappings = new Hashtable<String, String>();
	// session id -> real name of a group member logged in as "tenant/Grp/group"
	private Map<String, String> loggedInGroupUsers = new Hashtable<String, String>();

	public static UserRegistry getInstance() {
		return instance;
	}

	/** The user logged in with that session, or null. */
	public User getUser(String sessionId) {
		String name = sessionId == null ? null : sessionMappings.get(sessionId);
		return name == null ? null : getUserByName(name);
	}

	/** The user stored under that name, or null. */
	public User getUserByName(String name) {
		if (name == null) {
			return null;
		}
		DAOBase db = new DAOBase();
		try {
			PreparedStatement ps = db.getConnection().prepareStatement(
					"select user_name, login_type, language, date_format, monitor_skin, time_zone,"
							+ " acknowledge_allowed, servers, server_types from eg_users where user_name=?");
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			User user = null;
			if (rs.next()) {
				user = new User();
				user.loginID = rs.getString(1);
				user.loginType = rs.getString(2);
				user.language = rs.getString(3);
				user.userDateFormat = rs.getString(4);
				user.monitorSkin = rs.getString(5);
				user.timeZone = rs.getString(6);
				user.acknowledgeAllowed = "yes".equalsIgnoreCase(rs.getString(7));
				user.servers = rs.getString(8);
				user.serverTypes = rs.getString(9);
			}
			rs.close();
			ps.close();
			return user;
		} catch (Exception e) {
			System.err.println("UserRegistry: cannot read user " + name + ": " + e);
			return null;
		} finally {
			db.releaseConnection();
		}
	}

	/** The live map of session id to user name. */
	public Map getSessionMappings() {
		return sessionMappings;
	}

	/** The live map of session id to the real name of a logged-in group member. */
	public Map getLoggedInGroupUsers() {
		return loggedInGroupUsers;
	}
}
