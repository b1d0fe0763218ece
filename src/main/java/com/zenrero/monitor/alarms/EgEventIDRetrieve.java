package com.zenrero.monitor.alarms;

import com.zenrero.DAOBase;
import com.zenrero.util.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The alarm event records of the table eg_alarm_events and their acknowledgement fields.
 * eventAlarms maps the event id of each VM alarm to its tests field ("site|desc|test|measure|host").
 */
public class EgEventIDRetrieve {
	/** VM event id -> tests field of the alarm; read again after each update. */
	public static Hashtable eventAlarms = loadVMEvents();

	public EgEventIDRetrieve() {
	}

	/**
	 * Writes the acknowledgement of an alarm into its event records (mode "update", the only one
	 * used). ids holds "comp#@#componentType$#$layer", the ArrayList of its tests fields and the
	 * group. key is the acknowledgement text with ' sent as ~#~; an unacknowledgement sends
	 * "<reason>=<time>" (an acknowledgement's text is cut at its first '='), and clears the fields
	 * when they hold that user's acknowledgement.
	 */
	public void getValues(ArrayList ids, String uid, String key, String ackTime, String ackAlarmDB, String mode, String uname) {
		String first = (String) ids.get(0);
		String comp = first.substring(0, first.indexOf("#@#"));
		String componentType = first.substring(first.indexOf("#@#") + 3, first.indexOf("$#$"));
		String layer = first.substring(first.indexOf("$#$") + 3);
		ArrayList tests = (ArrayList) ids.get(1);
		boolean unacknowledge = key.indexOf("=") > -1;
		String user = uname != null ? uname : uid;
		DAOBase db = new DAOBase();
		try {
			String sql = "update eg_alarm_events set ack_text=?, ack_user=?, ack_time=?"
					+ " where component=? and component_type=? and layer=? and test_info=?";
			PreparedStatement ps = db.getConnection().prepareStatement(unacknowledge ? sql + " and ack_user=?" : sql);
			for (int i = 0; i < tests.size(); i++) {
				ps.setString(1, unacknowledge ? null : StringUtils.replace(key, "~#~", "'"));
				ps.setString(2, unacknowledge ? null : user);
				ps.setString(3, unacknowledge ? null : ackTime);
				ps.setString(4, comp);
				ps.setString(5, componentType);
				ps.setString(6, layer);
				ps.setString(7, (String) tests.get(i));
				if (unacknowledge) {
					ps.setString(8, user);
				}
				ps.executeUpdate();
			}
			ps.close();
		} catch (Exception e) {
			System.err.println("EgEventIDRetrieve: cannot update the events of " + comp + ": " + e);
		} finally {
			db.releaseConnection();
		}
		eventAlarms = loadVMEvents();
	}

	private static Hashtable loadVMEvents() {
		Hashtable events = new Hashtable();
		DAOBase db = new DAOBase();
		try {
			ResultSet rs = db.executeQuery("select event_id, test_info from eg_alarm_events where is_vm");
			while (rs.next()) {
				events.put(rs.getString(1), rs.getString(2));
			}
			rs.close();
		} catch (Exception e) {
			System.err.println("EgEventIDRetrieve: cannot read the VM alarm events: " + e);
		} finally {
			db.releaseConnection();
		}
		return events;
	}
}
