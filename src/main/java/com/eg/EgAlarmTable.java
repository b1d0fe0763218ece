package com.eg;

import com.zenrero.DAOBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The users' acknowledgements of alarms: for each user, the event ids of the ordinary alarms
 * (table eg_alarm_acks) and of the VM alarms (table eg_vm_alarm_acks) that the user acknowledged,
 * each with its entry "<text>=<user>=<time>". They are read from the database once and kept in
 * memory; every update is stored in the database first. ackAlarmsForMail keeps the entries of each
 * acknowledged ordinary alarm for the alarm mails.
 */
public class EgAlarmTable {
	/** Event id -> ArrayList of the entries of its acknowledgements, one per user. */
	public static Hashtable ackAlarmsForMail = new Hashtable();
	// user name -> (event id -> entry)
	private static Hashtable ackAlarms = load("eg_alarm_acks");
	private static Hashtable ackVMAlarms = load("eg_vm_alarm_acks");

	static {
		Enumeration users = ackAlarms.elements();
		while (users.hasMoreElements()) {
			Hashtable acks = (Hashtable) users.nextElement();
			Enumeration ids = acks.keys();
			while (ids.hasMoreElements()) {
				String id = (String) ids.nextElement();
				addForMail(id, (String) acks.get(id));
			}
		}
	}

	/** The acknowledgements of ordinary alarms of every user: user -> (event id -> entry). */
	public static Hashtable getAllUsersAckAlarms() {
		return ackAlarms;
	}

	/** The acknowledgements of VM alarms of every user: user -> (VM event id -> entry). */
	public static Hashtable getAllUsersAckVMAlarms() {
		return ackVMAlarms;
	}

	/**
	 * Stores userAcks as all the acknowledgements of ordinary alarms of the user. On "acknowledge"
	 * the entry is also kept for the mails of alarmId, in place of the user's earlier one.
	 */
	public static boolean updateAckAlarms(String user, Hashtable userAcks, String alarmId, String ackEntry, String action, String source) {
		boolean done = update("eg_alarm_acks", ackAlarms, user, userAcks);
		if (done && action.equals("acknowledge")) {
			addForMail(alarmId, ackEntry);
		}
		return done;
	}

	/** Stores userAcks as all the acknowledgements of VM alarms of the user. */
	public static boolean updateAckVMAlarms(String user, Hashtable userAcks, String vmEventId, String ackEntry, String action, String source) {
		return update("eg_vm_alarm_acks", ackVMAlarms, user, userAcks);
	}

	private static synchronized void addForMail(String eventId, String ackEntry) {
		ArrayList ackEntries = (ArrayList) ackAlarmsForMail.get(eventId);
		if (ackEntries == null) {
			ackEntries = new ArrayList();
			ackAlarmsForMail.put(eventId, ackEntries);
		}
		String user = ackEntry.substring(ackEntry.indexOf("=") + 1, ackEntry.lastIndexOf("="));
		for (int i = ackEntries.size() - 1; i >= 0; i--) {
			String old = (String) ackEntries.get(i);
			if (old.substring(old.indexOf("=") + 1, old.lastIndexOf("=")).equalsIgnoreCase(user)) {
				ackEntries.remove(i);
			}
		}
		ackEntries.add(ackEntry);
	}

	private static Hashtable load(String table) {
		Hashtable all = new Hashtable();
		DAOBase db = new DAOBase();
		try {
			ResultSet rs = db.executeQuery("select user_name, event_id, ack_info from " + table);
			while (rs.next()) {
				Hashtable acks = (Hashtable) all.get(rs.getString(1));
				if (acks == null) {
					acks = new Hashtable();
					all.put(rs.getString(1), acks);
				}
				acks.put(rs.getString(2), rs.getString(3));
			}
			rs.close();
		} catch (Exception e) {
			System.err.println("EgAlarmTable: cannot read " + table + ": " + e);
		} finally {
			db.releaseConnection();
		}
		return all;
	}

	private static synchronized boolean update(String table, Hashtable cache, String user, Hashtable userAcks) {
		DAOBase db = new DAOBase();
		Connection con = null;
		try {
			con = db.getConnection();
			con.setAutoCommit(false);
			PreparedStatement ps = con.prepareStatement("delete from " + table + " where user_name=?");
			ps.setString(1, user);
			ps.executeUpdate();
			ps.close();
			ps = con.prepareStatement("insert into " + table + " (user_name, event_id, ack_info) values (?,?,?)");
			Enumeration ids = userAcks.keys();
			while (ids.hasMoreElements()) {
				String id = (String) ids.nextElement();
				ps.setString(1, user);
				ps.setString(2, id);
				ps.setString(3, (String) userAcks.get(id));
				ps.executeUpdate();
			}
			ps.close();
			con.commit();
			if (userAcks.isEmpty()) {
				cache.remove(user);
			} else {
				cache.put(user, userAcks);
			}
			return true;
		} catch (Exception e) {
			System.err.println("EgAlarmTable: cannot store the acknowledgements of " + user + " in " + table + ": " + e);
			try {
				if (con != null) {
					con.rollback();
				}
			} catch (Exception e2) {
			}
			return false;
		} finally {
			db.releaseConnection();
		}
	}
}
