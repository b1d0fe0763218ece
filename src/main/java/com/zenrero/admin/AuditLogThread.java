package com.zenrero.admin;

import com.zenrero.DAOBase;
import com.zenrero.util.StringUtils;

import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.TreeMap;

/**
 * One audit record of a user's activity, written to the table eg_audit_log by a thread of its own.
 * setValue sets a column (User_id, Host_ip, Session_id, Category, Module, Activity, Description);
 * setCurrentValue adds a detail "<n>~~<Label>", kept in the order n (a ' may come as ~#~, as in
 * the acknowledgement text).
 */
public class AuditLogThread extends Thread {
	private Hashtable<String, String> values = new Hashtable<String, String>();
	private TreeMap<Integer, String> details = new TreeMap<Integer, String>();

	public void setValue(String field, String value) {
		if (value != null) {
			values.put(field, value);
		}
	}

	public void setCurrentValue(String orderedLabel, String value) {
		details.put(Integer.valueOf(orderedLabel.substring(0, orderedLabel.indexOf("~~"))), orderedLabel + "=" + StringUtils.replace(value, "~#~", "'"));
	}

	/** Writes the record in the background. */
	public void sendItToDB() {
		start();
	}

	public void run() {
		StringBuffer text = new StringBuffer();
		for (String line : details.values()) {
			text.append(text.length() > 0 ? "\n" : "").append(line);
		}
		DAOBase db = new DAOBase();
		try {
			PreparedStatement ps = db.getConnection().prepareStatement("insert into eg_audit_log (user_id, host_ip, session_id,"
					+ " category, module, activity, description, details) values (?,?,?,?,?,?,?,?)");
			String[] fields = {"User_id", "Host_ip", "Session_id", "Category", "Module", "Activity", "Description"};
			for (int i = 0; i < fields.length; i++) {
				ps.setString(i + 1, values.get(fields[i]));
			}
			ps.setString(8, text.toString());
			ps.executeUpdate();
			ps.close();
		} catch (Exception e) {
			System.err.println("AuditLogThread: cannot write the audit record " + values + ": " + e);
		} finally {
			db.releaseConnection();
		}
	}
}
