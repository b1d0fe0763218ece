/*
 * Acknowledges and unacknowledges seeded alarm events through EgCurrentAlarmsC with the mobile
 * flag set. Each step then reads back the form JSON, the acknowledgement tables, the event's
 * ack_text and the audit log. data() inserts two users and four events under the ack_ prefix, and
 * clean() removes those rows along with everything the tests wrote. request() builds every call;
 * load() and send() choose its event and extra fields, and audit() polls for the audit record that
 * is written in the background.
 */
package com.zenrero.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eg.TestWebApp;
import com.zenrero.DAOBase;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Acknowledging alarms through the manager's EgCurrentAlarmsC path, with the mobile gateway's parameters. */
public class EgAlarmAcknowledgementTest {
	/**
	 * The flag before $ marks a VM alarm. The fields separated by ~ are component, type, layer,
	 * test info and start time, and this id matches ack_ev1.
	 */
	static final String ORD = "false$ack1:NULL:7077~Host_system~OS~NULL|desc1:x|DiskTest|Percent usage|ack1~Jan 05, 2015 10:00:00";
	static final String ORD2 = "false$ack2:NULL:80~Host_system~OS~NULL|+|HttpTest|Availability|ack2~Jan 06, 2015 11:00:00";
	static final String ORD3 = "false$ack3:NULL:80~Web_server~Web~NULL|+|HttpTest|Availability|ack3~Jan 06, 2015 11:00:00";
	/**
	 * The VM form starts with true$ and ends with $@$grp1; its test info carries +vm01:disk.
	 */
	static final String VM = "true$ackesx:NULL:443~VMware_ESX~VMLayer~NULL|+vm01:disk|VmTest|Cpu|ackesx~Jan 05, 2015 10:00:00$@$grp1";
	static Connection db;

	@BeforeClass
	public static void data() throws Exception {
		// One connection shared by the setup, the cleanup and value().
		db = new DAOBase().getConnection();
		clean();
		update("insert into eg_users (user_name, login_type, language, acknowledge_allowed, servers) values"
				+ " ('ack_alice','admin','en_US','yes',''), ('ack_bob','user','en_US','yes','Oracle:ack2:1521')");
		update("insert into eg_alarm_events (event_id, component, component_type, layer, test_info, is_vm) values"
				+ " ('ack_ev1','ack1:NULL:7077','Host_system','OS','NULL|desc1:x|DiskTest|Percent usage|ack1',false),"
				+ " ('ack_ev2','ack2:NULL:80','Host_system','OS','NULL|+|HttpTest|Availability|ack2',false),"
				+ " ('ack_ev3','ack3:NULL:80','Web_server','Web','NULL|+|HttpTest|Availability|ack3',false),"
				+ " ('ack_vm1','ackesx:NULL:443','VMware_ESX','VMLayer','NULL|+vm01:disk|VmTest|Cpu|ackesx',true)");
	}

	@AfterClass
	public static void clean() throws Exception {
		Thread.sleep(1000); // audit records are written in the background
		update("delete from eg_alarm_acks where user_name like 'ack\\_%'");
		update("delete from eg_vm_alarm_acks where user_name like 'ack\\_%'");
		update("delete from eg_audit_log where user_id like 'ack\\_%'");
		update("delete from eg_alarm_events where event_id like 'ack\\_%'");
		update("delete from eg_users where user_name like 'ack\\_%'");
	}

	@Test
	public void ordinaryAlarm() throws Exception {
		// Component ack1:NULL:7077 is shown as ack1:7077, and test info desc1:x|DiskTest|Percent
		// usage is shown as DiskTest:Percent usage {x}.
		run("ack_ev1", ORD, "eg_alarm_acks", "Host system", "ack1:7077", "DiskTest:Percent usage {x}", "Component Name=ack1");
	}

	@Test
	public void vmAlarm() throws Exception {
		run("ack_vm1", VM, "eg_vm_alarm_acks", "Virtual Machine", "vm01", "VmTest:Cpu {disk}", "VM Name=vm01:disk");
	}

	/** The form, acknowledge with a reason, the form again, unacknowledge. */
	private void run(String alarm, String ids, String table, String type, String comp, String desc, String auditComp) throws Exception {
		// The first form for an unacknowledged alarm has an empty description and no unacknowledge
		// button, which gives the ||false at the end.
		JSONObject page = load("ack_alice", alarm, ids).getJSONObject("pageParams");
		assertEquals(type + "|" + comp + "|" + desc + "||false", page.getString("selectedCompType") + "|" + page.getString("selectedComp")
				+ "|" + page.getString("description") + "|" + page.getString("AlarmAcknowledgementDescription") + "|" + page.getString("showUnAcknowledgeBtn"));
		// The reason contains a single quote, which must be stored and shown back unchanged.
		assertEquals("{\"acknowledge\":\"success\"}", send("acknowledge", "ack_alice", alarm, ids, "it's being fixed", ""));
		// '^.*=' is greedy: it keeps everything up to the last =, so whatever ack_info holds after
		// that does not affect the check.
		assertEquals("it's being fixed=ack_alice=", value("select substring(ack_info from '^.*=') from " + table + " where user_name='ack_alice' and event_id=?", alarm));
		assertEquals("it's being fixed ack_alice", value("select ack_text||' '||ack_user from eg_alarm_events where event_id=?", alarm));
		// In the LIKE pattern each % matches any text. The start time is expected as Jan 05 2015,
		// without the comma it has in ids.
		audit("Acknowledgement", "1~~Acknowledgement=it's being fixed%" + auditComp + "%8~~Start Time=Jan 05 2015 10:00:00");
		page = load("ack_alice", alarm, ids).getJSONObject("pageParams");
		// After acknowledging, the form shows the stored reason and offers the unacknowledge
		// button.
		assertEquals("it's being fixed|true", page.getString("AlarmAcknowledgementDescription") + "|" + page.getString("showUnAcknowledgeBtn"));

		// The acknowledging user, ack_alice, is sent as userAck.
		assertEquals("{\"unacknowledge\":\"success\"}", send("unAcknowledge", "ack_alice", alarm, ids, "fixed", "ack_alice"));
		assertNull(value("select ack_info from " + table + " where user_name='ack_alice' and event_id=?", alarm));
		assertNull(value("select ack_text from eg_alarm_events where event_id=?", alarm));
		// Here the reason is followed by =, unlike in the acknowledgement record.
		audit("Unacknowledgement", "1~~Acknowledgement=fixed=%" + auditComp + "%8~~Start Time=Jan 05 2015 10:00:00");
		assertEquals("", load("ack_alice", alarm, ids).getJSONObject("pageParams").getString("AlarmAcknowledgementDescription"));
	}

	@Test
	public void anotherUsersAcknowledgement() throws Exception {
		// ack_ev3 is acknowledged by alice as well, so the final check also shows that bob did not
		// take over her other alarm.
		send("acknowledge", "ack_alice", "ack_ev3", ORD3, "later", "");
		send("acknowledge", "ack_alice", "ack_ev2", ORD2, "web restart planned", "");
		JSONObject form = load("ack_bob", "ack_ev2", ORD2);
		// Bob's form shows alice's text, and her name appears in hiddenParams.userAck.
		assertEquals("Oracle|web restart planned|ack_alice", form.getJSONObject("pageParams").getString("selectedCompType") + "|"
				+ form.getJSONObject("pageParams").getString("AlarmAcknowledgementDescription") + "|" + form.getJSONObject("hiddenParams").getString("userAck"));
		// bob acknowledges it too, sending the userAck of his form: only this alarm becomes his
		assertEquals("{\"acknowledge\":\"success\"}", send("acknowledge", "ack_bob", "ack_ev2", ORD2, "bob too", "ack_alice"));
		// string_agg covers all of bob's acknowledgement rows, so a single ack_ev2 means nothing
		// else became his.
		assertEquals("ack_ev2", value("select string_agg(event_id, ',') from eg_alarm_acks where user_name=?", "ack_bob"));
	}

	@Test
	public void severalAlarmsInTheForm() throws Exception {
		String p = "false$ackvc1:443/ackesxa:NULL:80~Web_server~Web~NULL|+|HttpTest|Availability|ackesxa~Jan 06, 2015 11:00:00";
		String q = p.replace("vc1", "vc2").replace("esxa", "esxb");
		// # joins two alarm ids. The components ackvc1:443/ackesxa:NULL:80 and
		// ackvc2:443/ackesxb:NULL:80 are listed as ackvc1/ackesxa and ackvc2/ackesxb, separated by
		// a comma.
		assertEquals("ackvc1/ackesxa, ackvc2/ackesxb", load("ack_alice", "ack_ev3", p + "#" + q).getJSONObject("pageParams").getString("selectedComp"));
		// For VM ids the form lists the VM names.
		assertEquals("vm01, vm02", load("ack_alice", "ack_vm1", VM + "#" + VM.replace("vm01", "vm02")).getJSONObject("pageParams").getString("selectedComp"));
	}

	@Test
	public void failedAcknowledgements() throws Exception {
		// a user name of no user
		assertEquals("{\"acknowledge\":\"failure\"}", send("acknowledge", "ack_nobody", "ack_ev1", ORD, "x", ""));
		// no VM alarm event has these tests: nothing is acknowledged
		assertEquals("{\"acknowledge\":\"failure\"}", send("acknowledge", "ack_bob", "ack_vm9", VM.replace("vm01", "vm09"), "x", ""));
		// The failed VM acknowledgement leaves no row for bob.
		assertNull(value("select event_id from eg_vm_alarm_acks where user_name=?", "ack_bob"));
	}

	private static JSONObject load(String user, String alarm, String ids) throws Exception {
		// loadAcknowledgementUI answers the form as JSON with pageParams and hiddenParams.
		return JSONObject.fromObject(request("loadAcknowledgementUI", user, alarm, ids, "ackorDelTitle", "Acknowledge"));
	}

	private static String send(String event, String user, String alarm, String ids, String text, String userAck) throws Exception {
		// The reason is sent both as desc and as hiddesc.
		return request(event, user, alarm, ids, "desc", text, "hiddesc", text, "userAck", userAck);
	}

	private static String request(String event, String user, String alarm, String ids, String... more) throws Exception {
		// userID and uname carry the same user.
		String[] common = { "acknowledgementEvent", event, "alarmID", alarm, "ackAlarmIDs", ids, "userID", user, "uname", user, "ackAlarmDB", "Acknowledge" };
		StringBuilder q = new StringBuilder("/final/servlet/com.eg.EgCurrentAlarmsC?doAlarmAcknowledgementEvent=true&fromMobile=yes");
		// The fixed pairs are appended first and then the caller's. Each array alternates name and
		// value, so it must have even length, and only the values are URL-encoded.
		for (String[] pairs : new String[][] { common, more }) {
			for (int i = 0; i < pairs.length; i += 2) {
				q.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
		}
		return TestWebApp.get(q.toString());
	}

	/** Waits for the background audit record of ack_alice. */
	private static void audit(String activity, String details) throws Exception {
		// activity is written into the SQL text and details is bound as the only parameter;
		// callers pass only fixed activity names.
		String sql = "select count(*) from eg_audit_log where user_id='ack_alice' and activity='" + activity + "' and details like ?";
		// Polls up to 50 times at 100 ms, about five seconds, until the background record appears.
		// It then requires exactly one, which relies on clean() having removed older records.
		for (int i = 0; i < 50 && value(sql, "%" + details).equals("0"); i++) {
			Thread.sleep(100);
		}
		assertEquals("1", value(sql, "%" + details));
	}

	private static String value(String sql, String arg) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql);
		ps.setString(1, arg);
		ResultSet rs = ps.executeQuery();
		// The first column of the first row, or null when there is no row or the value is SQL
		// NULL.
		String v = rs.next() ? rs.getString(1) : null;
		ps.close();
		return v;
	}

	private static void update(String sql) throws Exception {
		// Runs a single insert or delete on the shared connection.
		db.createStatement().executeUpdate(sql);
	}
}
