/*
 * Tests device registration for push notifications through the servlet URL and alarm sending
 * through PushNotificationHandler. They check the results in the user_notification rows, read over
 * JDBC, and in log files under the install's manager/logs directory. All test users are named
 * push_t_* so that cleanUp can delete them before and after the class. The log files are read
 * whole and build up over runs, so alarm tests only assert that text is contained.
 */
package com.zenrero.monitor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eg.EgInstallInfo;
import com.eg.TestWebApp;
import com.zenrero.DAOBase;
import com.zenrero.monitor.mobile.service.EgPushNotificationStringTokenizer;
import com.zenrero.monitor.mobile.service.PushNotificationHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Device registration through PushNotificationServlet and alarm sending to the push service stand-in. */
public class PushNotificationTest {
	/**
	 * Each request appends an action and its parameters. callback=cb makes the servlet wrap its
	 * JSON answer as cb({...}), as the expected strings show.
	 */
	private static final String S = "/final/servlet/com.eg.PushNotificationServlet?callback=cb&email=t@x.y&action=";

	@BeforeClass
	public static void start() throws Exception {
		TestWebApp.start();
		// Runs before any test so that a row left by an earlier run cannot make addUser answer
		// "already register".
		cleanUp();
	}

	@AfterClass
	public static void cleanUp() throws Exception {
		try (Connection con = connect()) {
			// The backslashes escape the underscore, a LIKE wildcard, so only names that literally
			// start with push_t_ are deleted.
			con.createStatement().executeUpdate("delete from user_notification where user_name like 'push\\_t\\_%'");
		}
	}

	private static Connection connect() throws Exception {
		// Uses the JdbcUrl, DbUser and DbPassword properties read through DAOBase.
		return DriverManager.getConnection(DAOBase.getDbProperty("JdbcUrl"), DAOBase.getDbProperty("DbUser"), DAOBase.getDbProperty("DbPassword"));
	}

	/** registration_id|ua_channel_id|platform|push_notification_status of the user's row. */
	private static String row(String user) throws Exception {
		try (Connection con = connect(); PreparedStatement ps = con.prepareStatement(
				"select registration_id, ua_channel_id, platform, push_notification_status from user_notification where user_name=?")) {
			ps.setString(1, user);
			ResultSet rs = ps.executeQuery();
			// Gives null when the user has no row, so an assertEquals against a missing
			// registration fails rather than throws; only the first row is read.
			return rs.next() ? rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) : null;
		}
	}

	private static String log(String name) throws Exception {
		File f = new File(EgInstallInfo.getInstallDir() + "/manager/logs/" + name);
		// Gives an empty string when the log is missing, so the contains assertions fail instead
		// of throwing.
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	/**
	 * An alarm entry of pipe-separated fields. The tests expect the part after '$'
	 * ("OraTablespaceTest", "Free_space") as internalTestName and internalMeasure, and "Tablespace
	 * almost full" and "USERS" in the iOS title.
	 */
	private static final String TABLESPACE = "1|Tablespaces$OraTablespaceTest|Free space$Free_space|Tablespace almost full|USERS|db1";

	private static Vector event(String entries, String enableDD) {
		// Seven positional fields: the first gives Application "Oracle_server", the third holds
		// comma-separated entries, and the last is the EnableDD flag.
		return new Vector(Arrays.asList("Oracle_server$Oracle Database", "db1:1521", entries, "Oracle Tablespaces",
				"Dec 17, 2024 10:20:30", "High", enableDD));
	}

	private static void send(String user) {
		new PushNotificationHandler().sendPushNotification(event(TABLESPACE, "yes"), user);
	}

	@Test
	public void addUserStoresTheRowOnceOnly() throws Exception {
		assertEquals("cb({\"result\":\"success\",\"message\":\"You're device has been registered\",\"statuscode\":\"200\"})",
				TestWebApp.get(S + "addUser&regid=R1&platform=Android&uname=push_t_add"));
		// A registration without a gateway stores the regid in registration_id, with 0 as the
		// channel id and status yes.
		assertEquals("R1|0|Android|yes", row("push_t_add"));
		assertEquals("cb({\"result\":\"failure\",\"message\":\"User already register to receive push notification\",\"statuscode\":\"201\"})",
				TestWebApp.get(S + "addUser&regid=R2&platform=Android&uname=push_t_add"));
	}

	@Test
	public void urbanAirshipStoresTheChannelId() throws Exception {
		TestWebApp.get(S + "addUser&regid=C1&platform=ios&gateway=UrbanAirship&uname=push_t_ua");
		// With gateway=UrbanAirship the regid goes to ua_channel_id, and registration_id holds 0.
		assertEquals("0|C1|ios|yes", row("push_t_ua"));
	}

	@Test
	public void disableAndEnableChangeTheStatus() throws Exception {
		TestWebApp.get(S + "addUser&regid=R3&platform=Android&uname=push_t_dis");
		assertTrue(TestWebApp.get(S + "disablePushNotification&uname=push_t_dis").contains("Disabled successfully"));
		assertEquals("R3|0|Android|no", row("push_t_dis"));
		// Enabling also replaces the stored registration id, here R3 with R4.
		assertTrue(TestWebApp.get(S + "enablePushNotification&regid=R4&platform=Android&uname=push_t_dis").contains("Enabled successfully"));
		assertEquals("R4|0|Android|yes", row("push_t_dis"));
		// Disabling a user who never registered answers statuscode 201.
		assertTrue(TestWebApp.get(S + "disablePushNotification&uname=push_t_none").contains("\"statuscode\":\"201\""));
	}

	@Test
	public void androidAlarmGoesToGcmAndTakesTheCanonicalId() throws Exception {
		TestWebApp.get(S + "addUser&regid=push-t-reg&platform=Android&uname=push_t_gcm");
		send("push_t_gcm");
		String received = log("PushServicesStandIn.log");
		assertTrue(received.contains("GCM received {\"registration_ids\":[\"push-t-reg\"],\"data\":{\"AlarmJson\":{\"Application\":\"Oracle_server\""));
		assertTrue(received.contains("\"internalTestName\":[\"OraTablespaceTest\"]"));
		// After the send, the stored registration id is expected to have changed from push-t-reg
		// to a canonical id starting with APA91.
		assertTrue(row("push_t_gcm").matches("APA91.+\\|0\\|Android\\|yes"));
	}

	@Test
	public void iosAlarmGoesToUrbanAirship() throws Exception {
		TestWebApp.get(S + "addUser&regid=push-t-channel&platform=ios&gateway=UrbanAirship&uname=push_t_ios");
		send("push_t_ios");
		assertTrue(log("PushServicesStandIn.log").contains("\"audience\":{\"ios_channel\":\"push-t-channel\"}"));
		String ua = log("UAPushNotification.log");
		assertTrue(ua.contains("INFO Response Code : 202"));
		assertTrue(ua.contains("\"title\":\"Critical - Tablespace almost full { USERS } \""));
		// (?s) lets .* span newlines, so the push id, 36 hex digits and hyphens, may sit anywhere
		// in the log.
		assertTrue(ua.matches("(?s).*INFO Push Ids : \\[\"[0-9a-f-]{36}\"\\].*"));
	}

	@Test
	public void urbanAirshipAndroidAlarmWithoutDiagnosisFlag() throws Exception {
		TestWebApp.get(S + "addUser&regid=push-t-uand&platform=Android&gateway=UrbanAirship&uname=push_t_uand");
		// A null EnableDD flag must not stop the send.
		new PushNotificationHandler().sendPushNotification(event(TABLESPACE, null), "push_t_uand");
		assertTrue(log("PushServicesStandIn.log").contains("\"audience\":{\"android_channel\":\"push-t-uand\"}"));
	}

	@Test
	public void eachEntryKeepsItsOwnInternalNames() {
		// The second entry has no '$' parts, so its slots in the per-entry arrays stay null and
		// keep their position.
		String alarm = new EgPushNotificationStringTokenizer().applicationTokenizer(event(TABLESPACE
				+ ",1|Sessions|Active sessions|Too many sessions|db1", "yes"), "Android").toString();
		assertTrue(alarm.contains("\"internalTestName\":[\"OraTablespaceTest\",null],"));
		assertTrue(alarm.contains("\"internalMeasure\":[\"Free_space\",null],"));
	}

	@Test
	public void diagnosisStaysOnWhenNoTestIsHidden() throws Exception {
		Path ini = Paths.get(EgInstallInfo.getInstallDir(), "manager/config/eg_ui.ini");
		byte[] shipped = Files.readAllBytes(ini);
		// Clears HideDDTests in the shipped ini. If the file lacks "HideDDTests=ProcessTest",
		// replace changes nothing.
		Files.write(ini, new String(shipped, "UTF-8").replace("HideDDTests=ProcessTest", "HideDDTests=").getBytes("UTF-8"));
		try {
			assertEquals("yes", new EgPushNotificationStringTokenizer().applicationTokenizer(event(TABLESPACE, "yes"), "Android")
					.getString("EnableDD"));
		} finally {
			// Restores the original bytes even when the assertion fails, so later tests see the
			// shipped file.
			Files.write(ini, shipped);
		}
	}

	@Test
	public void disabledUserGetsNothing() throws Exception {
		TestWebApp.get(S + "addUser&regid=push-t-off&platform=Android&uname=push_t_off");
		TestWebApp.get(S + "disablePushNotification&uname=push_t_off");
		send("push_t_off");
		// The disabled user's regid must not appear anywhere in the accumulated log, and the row
		// keeps status no.
		assertFalse(log("PushServicesStandIn.log").contains("push-t-off"));
		assertEquals("push-t-off|0|Android|no", row("push_t_off"));
	}
}
