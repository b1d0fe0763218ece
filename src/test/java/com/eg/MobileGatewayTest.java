/*
 * Drives the mobile request dispatcher over HTTP, through the web application that TestWebApp
 * starts, and checks the exact JSONP text that each module returns. data() seeds users, push
 * registrations, three processor samples and one alarm event, all under names starting with mob_.
 * clean() removes those rows together with the acknowledgement and audit rows the tests leave
 * behind. Each test appends a module name and its parameters to GATEWAY, and the answer comes
 * wrapped in the cb callback unless the test swaps it.
 */
package com.eg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrero.DAOBase;

import java.net.URLEncoder;
import java.sql.Connection;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The mobile gateway through web.xml, fetching from the running application as its ManagerUrl. */
public class MobileGatewayTest {
	/**
	 * Ends with module= so each test can append its module name and then its own parameters. The
	 * callback=cb here is the only =cb in the string, which is what lets a test replace the
	 * callback name with String.replace.
	 */
	static final String GATEWAY = "/final/servlet/com.eg.eGMobileRequestDispatcher?from=mobile&callback=cb&module=";
	/**
	 * A single connection shared by the setup, the cleanup and the direct table reads inside the
	 * tests.
	 */
	static Connection db;

	@BeforeClass
	public static void data() throws Exception {
		db = new DAOBase().getConnection();
		// Runs the cleanup first so that rows left by an interrupted earlier run cannot collide
		// with the inserts below.
		clean();
		db.createStatement().executeUpdate("insert into eg_users (user_name, password, login_type, language, date_format,"
				+ " monitor_skin, time_zone, acknowledge_allowed) values ('mob_ann','pw1','admin','en_US','MM/dd/yyyy','Light','Asia/Kolkata','yes'),"
				+ " ('mob_bo','pw2','admin','en_US','MM/dd/yyyy','Light','UTC','yes'), ('mob_t/ann','pw3','admin','en_US','MM/dd/yyyy','Light','UTC','yes'),"
				+ " ('mob_t/Grp/dev-ops','pw4','admin','en_US','MM/dd/yyyy','Light','UTC','yes')");
		// mob_t/Grp/dev-ops has push status yes; the ADGroups test reads that status back for the
		// group dev-ops.
		db.createStatement().executeUpdate("insert into user_notification (registration_id, ua_channel_id, email_id, platform,"
				+ " user_name, push_notification_status) values ('mobR1','0','a@b.c','Android','mob_ann','yes'), ('mobR2','0','a@b.c','Android','mob_t/Grp/dev-ops','yes')");
		// Inserts three rows at 10:00, 10:10 and 10:20 with cpu_util 10, 11, 12 and sys_util 5, 6,
		// 7, which are the values the graph test expects.
		db.createStatement().executeUpdate("insert into processor_stats (host, info, time, cpu_util, sys_util) select 'mob_h1', '+Total',"
				+ " timestamp '2024-03-15 10:00' + i * interval '10 minutes', 10 + i, 5 + i from generate_series(0, 2) i");
		db.createStatement().executeUpdate("insert into eg_alarm_events (event_id, component, component_type, layer, test_info, is_vm)"
				+ " values ('mob_ev1','mob_h1:NULL:7077','Host_system','OS','NULL|d:x|DiskTest|Percent usage|mob_h1',false)");
	}

	@AfterClass
	public static void clean() throws Exception {
		Thread.sleep(1000); // audit records are written in the background
		// The doubled backslash reaches SQL as mob\_%, which escapes the underscore so it matches
		// a literal mob_ prefix rather than any single character.
		for (String sql : new String[] {"delete from eg_users where user_name like 'mob\\_%'",
				"delete from user_notification where user_name like 'mob\\_%'", "delete from processor_stats where host like 'mob\\_%'",
				"delete from eg_alarm_acks where user_name like 'mob\\_%'", "delete from eg_audit_log where user_id like 'mob\\_%'",
				"delete from eg_alarm_events where event_id like 'mob\\_%'"}) {
			db.createStatement().executeUpdate(sql);
		}
	}

	@Test
	public void login() throws Exception {
		// mob_ann's zone is Asia/Kolkata, UTC+5:30, and the offset is sent negated in minutes: 5 *
		// 60 + 30 = 330 is sent as -330.
		assertEquals("cb({\"output\":\"success\",\"userName\":\"mob_ann\",\"isPushNotificationEnabled\":\"yes\",\"timeZoneOffsetVal\":\"-330\","
				+ "\"showYaxisBasedOnData\":\"no\",\"pushGateway\":\"GCM\",\"notificationStyle\":\"list\",\"isUserhealth\":\"false\"})\n",
				TestWebApp.get(GATEWAY + "login&uname=mob_ann&upass=pw1"));
		// A wrong password still answers with mob_ann's own zone offset, though the keys come in a
		// different order.
		assertEquals("cb({\"output\":\"Invalid user name or password\\n\",\"isUserhealth\":\"false\",\"timeZoneOffsetVal\":\"-330\","
				+ "\"showYaxisBasedOnData\":\"no\",\"isPushNotificationEnabled\":\"yes\",\"pushGateway\":\"GCM\",\"notificationStyle\":\"list\"})\n",
				TestWebApp.get(GATEWAY + "login&uname=mob_ann&upass=pw2"));
	}

	@Test
	public void loginOfUnknownUserTellsServerOffsetWithDaylightSavingOnlyWhenInEffect() throws Exception {
		// The JVM default zone is changed below, and the finally block restores it so later tests
		// see the original.
		TimeZone server = TimeZone.getDefault();
		try {
			for (String zone : new String[] {"Europe/Berlin", "Australia/Sydney"}) { // one is on daylight saving time, the other not
				TimeZone.setDefault(TimeZone.getTimeZone(zone));
				// An unknown user gets the server's current offset, negated and in minutes. For
				// example, Berlin in winter gives 3600000 / 60000 = 60, sent as -60, and -120 in
				// summer.
				assertTrue(TestWebApp.get(GATEWAY + "login&uname=mob_none&upass=x").contains("\"timeZoneOffsetVal\":\"-"
						+ TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000 + "\""));
			}
		} finally {
			TimeZone.setDefault(server);
		}
	}

	@Test
	public void adGroupsAnswersTheGroupsPushStatus() throws Exception {
		// Each + in uid decodes to a space, giving dev-ops - mob_t. The answer yes matches the
		// notification row of mob_t/Grp/dev-ops.
		assertEquals("cb({\"output\":\"success\",\"isPushNotificationEnabled\":\"yes\",\"isUserhealth\":\"false\"})\n",
				TestWebApp.get(GATEWAY + "ADGroups&uname=mob_t/ann&uid=dev-ops+-+mob_t"));
		// A user name with no eg_users row gets none for the same group.
		assertEquals("cb({\"output\":\"success\",\"isPushNotificationEnabled\":\"none\",\"isUserhealth\":\"false\"})\n",
				TestWebApp.get(GATEWAY + "ADGroups&uname=mob_t/notlocal&uid=dev-ops+-+mob_t"));
	}

	@Test
	public void callbackIsEchoedOnlyWhenAFunctionName() throws Exception {
		String tests = "tests&uname=mob_bo&componentType=Host+system&host=mob_h1&port=NULL&layer=Operating+System";
		String answer = "{\"tests\":[{\"test\":\"Processors\",\"name\":\"Processors\",\"info\":[\"Total\"]}]}\n";
		// A dotted function name such as App.cb is echoed around the JSON.
		assertEquals("App.cb(" + answer + ")\n", TestWebApp.get(GATEWAY.replace("=cb", "=App.cb") + tests));
		// A name containing a hyphen is not echoed. The bare JSON comes back, followed by the
		// newline that would otherwise follow the closing parenthesis.
		assertEquals(answer + "\n", TestWebApp.get(GATEWAY.replace("=cb", "=my-callback") + tests));
	}

	@Test
	public void graphOfMeasureByDisplayName() throws Exception {
		// Hours 09 to 13 on 03/15/2024 cover all three samples. The layer and the measure are both
		// given by display name rather than by column.
		String body = TestWebApp.get(GATEWAY + "graph&uname=mob_bo&componentType=Host+system&host=mob_h1&port=NULL&site=NULL"
				+ "&layer=Operating+System&test=Processors&info=Total&msmt_host=&measure=System+CPU+usage"
				+ "&starttime=03/15/2024&starthr=09&endtime=03/15/2024&endhr=13");
		// Compares only the text before the legend that starts with Minor, so the later legends
		// and series are left out of this check.
		assertEquals("cb({\"user_name\":\"mob_bo\",\"test\":\"Processors\",\"host\":\"mob_h1\",\"port\":\"NULL\",\"info\":\"Total\","
				+ "\"xaxis\":[\"03/15/2024 10:00:00\",\"03/15/2024 10:10:00\",\"03/15/2024 10:20:00\"],\"legends\":[\"System CPU usage (%)\",",
				body.substring(0, body.indexOf("\"Minor")));
		// The data 5, 6, 7 are the sys_util values of the three rows, so System CPU usage resolves
		// to that column.
		assertEquals("{\"name\":\"System CPU usage (%)\",\"data\":[5,6,7]}", body.substring(body.indexOf("{\"name\""), body.indexOf("]}") + 2));
	}

	@Test
	public void acknowledgeAlarm() throws Exception {
		// After the false$ prefix, the fields separated by ~ are component, type, layer, test info
		// and start time; they match the mob_ev1 row.
		String ids = "false$mob_h1:NULL:7077~Host_system~OS~NULL|d:x|DiskTest|Percent usage|mob_h1~Jan 05, 2015 10:00:00";
		// The ids are URL-encoded because they contain $, ~, | and spaces. In the expected answer,
		// the closing brace and a newline come before the parenthesis.
		assertEquals("cb({\"acknowledge\":\"success\"}\n)\n", TestWebApp.get(GATEWAY + "acknowledgeAlarm&uname=mob_bo&userID=mob_bo"
				+ "&alarmID=mob_ev1&ackAlarmDB=Acknowledge&desc=fixed&hiddesc=fixed&userAck=&ackAlarmIDs=" + URLEncoder.encode(ids, "UTF-8")));
		// The desc text of the acknowledgement ends up in the event's ack_text column.
		java.sql.ResultSet rs = db.createStatement().executeQuery("select ack_text from eg_alarm_events where event_id='mob_ev1'");
		rs.next();
		assertEquals("fixed", rs.getString(1));
	}

	@Test
	public void testsOfLayerGivenByDisplayName() throws Exception {
		// The display name Operating System finds mob_h1's processor row, and its info +Total is
		// listed as Total.
		assertEquals("cb({\"tests\":[{\"test\":\"Processors\",\"name\":\"Processors\",\"info\":[\"Total\"]}]}\n)\n",
				TestWebApp.get(GATEWAY + "tests&uname=mob_bo&componentType=Host+system&host=mob_h1&port=NULL&layer=Operating+System&layerPriority=2"));
	}

	@Test
	public void requestWithoutModule() throws Exception {
		// Without a module the dispatcher answers plain text, with no callback wrapper.
		assertEquals("<b> Module param </b> is  required to route the request to the webserver\n",
				TestWebApp.get("/final/servlet/com.eg.eGMobileRequestDispatcher?from=mobile&callback=cb"));
	}
}
