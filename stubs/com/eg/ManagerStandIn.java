package com.eg;

import com.zenrero.DAOBase;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.monitor.EgAlarmAcknowledgement;
import com.zenrero.monitor.EgServerDashBoardDAO;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Stand-in for the rest of the manager (DESIGN.md stand-in 3): one servlet answering the manager
 * paths that the mobile gateway fetches, each from the request and the project's own data
 * (tables eg_users, eg_comptype_layers, eg_alarm_events, the measurement tables; eg_disc.ini,
 * eg_tables.ini, eg_lang_en_US.ini). doGet answers each path, the longer ones through a method of
 * their own; add a path to urlPatterns and to doGet.
 * - /servlet/com.eg.EgCurrentAlarmsC (the manager's alarm servlet): the host's part for
 *   EgAlarmAcknowledgement, the current alarms (currentMainPage) and deleting alarms (isDelAlarms).
 * - /servlet/com.zenrero.LoginServlet: checks the eg_users password and answers the page to go to
 *   as text: "/egIndex.jsp?uname=..." (logged in), "/final/admin/egGroupUserEntry.jsp" for a user
 *   of login type "adgroups" (who enters as one of the tenant's groups "<tenant>/Grp/<group>"),
 *   else the error. requestFrom=groupentry enters as the group named by uid ("<group> - ...").
 * - /EgLoginService.jsp: the domains (tenants) of the users; /admin/egGroupUserEntry.jsp: the
 *   groups a user may enter as; /admin/demoStatusjson.jsp: counts of users, sessions and alarms.
 * - /servlet/com.eg.EgMonitorController: the component types with their component counts, or
 *   (action=componentType...) the components of one type, from eg_disc.ini.
 * - /monitor/egDashBoardDispCompLayers.jsp, egDashBoardDispCompTests.jsp, egDashBoardDispCompMeasure.jsp:
 *   a component type's layers, a layer's tests with their descriptors, a test's latest values;
 *   /monitor/EgDiagnosis.jsp: a measure's latest values.
 * - /monitor/egDescComparison.jsp: the descriptor comparison page's part, storing the descriptors
 *   to compare (descCompInfo, a comma list of "*descriptor" or "instance*descriptor") in the session,
 *   where TimelineMeasures (from=cview) takes them.
 */
@WebServlet(urlPatterns = {"/servlet/com.eg.EgCurrentAlarmsC", "/servlet/com.zenrero.LoginServlet",
		"/EgLoginService.jsp", "/admin/egGroupUserEntry.jsp", "/admin/demoStatusjson.jsp",
		"/servlet/com.eg.EgMonitorController", "/monitor/egDashBoardDispCompLayers.jsp",
		"/monitor/egDashBoardDispCompTests.jsp", "/monitor/egDashBoardDispCompMeasure.jsp",
		"/monitor/EgDiagnosis.jsp", "/monitor/egDescComparison.jsp"})
public class ManagerStandIn extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String path = request.getServletPath();
		String body = null;
		try {
			if (path.equals("/servlet/com.eg.EgCurrentAlarmsC")) {
				body = currentAlarms(request);
			} else if (path.equals("/servlet/com.zenrero.LoginServlet")) {
				body = login(request);
			} else if (path.equals("/EgLoginService.jsp")) {
				body = new JSONObject().element("domains", rows("select distinct split_part(user_name, '/', 1) as domain"
						+ " from eg_users where user_name like '%/%' order by 1")).toString();
			} else if (path.equals("/admin/egGroupUserEntry.jsp")) {
				body = groupUserEntry(request);
			} else if (path.equals("/admin/demoStatusjson.jsp")) {
				JSONObject status = rows("select (select count(*) from eg_users) as users,"
						+ " (select count(*) from eg_alarm_events) as alarms").getJSONObject(0);
				body = status.element("sessions", UserRegistry.getInstance().getSessionMappings().size()).toString();
			} else if (path.equals("/servlet/com.eg.EgMonitorController")) {
				body = monitorController(request);
			} else if (path.equals("/monitor/egDashBoardDispCompLayers.jsp")) {
				body = layers(request);
			} else if (path.equals("/monitor/egDashBoardDispCompTests.jsp")) {
				body = tests(request);
			} else if (path.equals("/monitor/egDashBoardDispCompMeasure.jsp")) {
				String[] test = request.getParameter("test").split("-", 2);
				body = measures(test[0], hostOf(request), test.length > 1 ? test[1].trim() : "", null, 1);
			} else if (path.equals("/monitor/EgDiagnosis.jsp")) {
				body = measures(request.getParameter("test"), request.getParameter("host"), request.getParameter("info"),
						request.getParameter("measure"), 10);
			} else if (path.equals("/monitor/egDescComparison.jsp")) {
				request.getSession(true).setAttribute("descCompInfo", request.getParameter("descCompInfo"));
				body = new JSONObject().element("descCompInfo", request.getParameter("descCompInfo")).toString();
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		if (body == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().print(body);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doGet(request, response);
	}

	/**
	 * EgCurrentAlarmsC: doAlarmAcknowledgementEvent=true runs the acknowledgementEvent named;
	 * isDelAlarms=true deletes the events of alarmID (comma list); else the current alarms.
	 */
	private String currentAlarms(HttpServletRequest request) throws Exception {
		if ("true".equals(request.getParameter("isDelAlarms"))) {
			int count = 0;
			for (String id : request.getParameter("alarmID").split(",")) {
				count += update("delete from eg_alarm_events where event_id=?", id.trim());
			}
			return new JSONObject().element("deleteAlarms", count > 0 ? "success" : "failure").element("deleted", count).toString();
		}
		if (!"true".equals(request.getParameter("doAlarmAcknowledgementEvent"))) {
			return new JSONObject().element("alarms", rows("select event_id, component, component_type, layer,"
					+ " test_info, ack_user, ack_text from eg_alarm_events order by event_id")).toString();
		}
		EgAlarmAcknowledgement ack = new EgAlarmAcknowledgement(request);
		String event = request.getParameter("acknowledgementEvent");
		if ("loadAcknowledgementUI".equals(event)) {
			return ack.getCurrentAlarmsAcknowledgementData();
		} else if ("acknowledge".equals(event)) {
			return ack.acknowledgeAlarm();
		} else if ("unAcknowledge".equals(event)) {
			return ack.unAcknowledgeAlarm();
		}
		return null;
	}

	/** LoginServlet: the page to go to, as text. */
	private String login(HttpServletRequest request) throws Exception {
		String uname = request.getParameter("uname");
		String name = uname;
		if ("groupentry".equals(request.getParameter("requestFrom"))) {
			String uid = request.getParameter("uid");
			name = uname.substring(0, uname.indexOf('/') + 1) + "Grp/" + uid.substring(0, uid.indexOf(" - "));
			if (rows("select user_name from eg_users where user_name=?", name).isEmpty()) {
				return "No such group: " + name;
			}
		} else {
			JSONArray user = rows("select login_type from eg_users where user_name=? and password=?", uname,
					request.getParameter("upass"));
			if (user.isEmpty()) {
				return "Invalid user name or password";
			}
			if ("adgroups".equalsIgnoreCase(user.getJSONObject(0).optString("login_type"))) {
				return "/final/admin/egGroupUserEntry.jsp";
			}
		}
		HttpSession session = request.getSession(true);
		UserRegistry.getInstance().getSessionMappings().put(session.getId(), name);
		if (!name.equals(uname)) {
			UserRegistry.getInstance().getLoggedInGroupUsers().put(session.getId(), uname);
		}
		User.userIPs.put(session.getId(), request.getRemoteAddr());
		User.userIPs.put(name, request.getRemoteAddr());
		return "/egIndex.jsp?uname=" + URLEncoder.encode(name, "UTF-8");
	}

	/** egGroupUserEntry.jsp: the groups "<group> - <tenant>" of the user's tenant, for the right password. */
	private String groupUserEntry(HttpServletRequest request) throws Exception {
		String uname = request.getParameter("uname");
		if (rows("select user_name from eg_users where user_name=? and password=?", uname, request.getParameter("upass")).isEmpty()) {
			return "Invalid user name or password";
		}
		String tenant = uname.substring(0, Math.max(uname.indexOf('/'), 0));
		return new JSONObject().element("groups", rows("select split_part(user_name, '/Grp/', 2) || ' - ' || ? as uid"
				+ " from eg_users where user_name like ? order by 1", tenant, tenant + "/Grp/%")).toString();
	}

	/** EgMonitorController: the component types with their counts, or the components of one type. */
	private String monitorController(HttpServletRequest request) {
		EgDiscInfo disc = new EgDiscInfo("manager");
		EgMappingInfo map = new EgMappingInfo("en_US");
		Hashtable nicks = disc.getNickIpMap();
		String type = request.getParameter("componentType");
		Hashtable<String, Integer> counts = new Hashtable<String, Integer>();
		JSONArray components = new JSONArray();
		for (Object nick : nicks.keySet()) {
			for (Object t : disc.getServerTypesForNick((String) nick)) {
				counts.put((String) t, counts.containsKey(t) ? counts.get(t) + 1 : 1);
				if (t.equals(type)) {
					components.add(new JSONObject().element("name", nick).element("host", nicks.get(nick))
							.element("componentType", map.getComponentTypeDescription(type)));
				}
			}
		}
		if (request.getParameter("action") != null) {
			return new JSONObject().element("components", components).toString();
		}
		JSONArray types = new JSONArray();
		for (String t : counts.keySet()) {
			types.add(new JSONObject().element("componentType", map.getComponentTypeDescription(t)).element("count", counts.get(t)));
		}
		return new JSONObject().element("componentTypes", types).toString();
	}

	/** egDashBoardDispCompLayers.jsp: the layers of comptype, top first. */
	private String layers(HttpServletRequest request) {
		EgMappingInfo map = new EgMappingInfo("en_US");
		Vector layers = new EgServerDashBoardDAO().getLayerForCompType(request.getParameter("comptype"));
		JSONArray out = new JSONArray();
		for (int i = 0; i < layers.size(); i++) {
			out.add(new JSONObject().element("layer", map.getLayerDescription((String) layers.get(i))).element("layerPriority", i + 1));
		}
		return new JSONObject().element("layers", out).toString();
	}

	/** egDashBoardDispCompTests.jsp: the tests of a layer with the descriptors measured for the host. */
	private String tests(HttpServletRequest request) throws Exception {
		EgMappingInfo map = new EgMappingInfo("en_US");
		JSONArray layer = rows("select tests from eg_comptype_layers where component_type=? and layer_name=?",
				request.getParameter("comptype"), request.getParameter("layer"));
		JSONArray out = new JSONArray();
		String tests = layer.isEmpty() ? "" : layer.getJSONObject(0).optString("tests");
		for (String test : tests.split(",")) {
			String table = EgDbInfo.getTableForTest(test.trim());
			if (table != null) {
				JSONArray infos = new JSONArray();
				JSONArray found = rows("select distinct info from \"" + table.replace("\"", "") + "\" where host=? order by 1", hostOf(request));
				for (int i = 0; i < found.size(); i++) {
					infos.add(found.getJSONObject(i).getString("info").replaceFirst("^\\+", ""));
				}
				out.add(new JSONObject().element("test", test.trim()).element("name", map.getTestDescription(test.trim())).element("info", infos));
			}
		}
		return new JSONObject().element("tests", out).toString();
	}

	/** The latest rows of a test for the host and descriptor: each measure (or only the one named). */
	private String measures(String test, String host, String info, String measure, int limit) throws Exception {
		EgMappingInfo map = new EgMappingInfo("en_US");
		EgDbInfo db = new EgDbInfo("manager");
		String table = EgDbInfo.getTableForTest(test);
		String[] columns = measure == null ? new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_tables.ini")
				.getVariables(test) : new String[] {db.getColumnForMeasure(test, measure)};
		String select = "to_char(time, 'MM/dd/yyyy HH24:MI:SS') as time";
		for (String column : columns) {
			select += ", \"" + column.replace("\"", "") + "\" as \"" + map.getMeasureDescription(test, db.getMeasureForColumn(test, column)) + "\"";
		}
		JSONArray values = rows("select " + select + " from \"" + table.replace("\"", "") + "\" where host=? and info=?"
				+ " order by time desc limit " + limit, host, "+" + (info == null ? "" : info));
		return new JSONObject().element("test", map.getTestDescription(test)).element("info", info).element("values", values).toString();
	}

	/** The host of the request's host parameter ("host" or "host:port"). */
	private static String hostOf(HttpServletRequest request) {
		String host = request.getParameter("host");
		return host.indexOf(':') > -1 ? host.substring(0, host.lastIndexOf(':')) : host;
	}

	/** The rows of a query, each an object of column label to value. */
	private static JSONArray rows(String sql, String... values) throws Exception {
		DAOBase db = new DAOBase();
		JSONArray out = new JSONArray();
		try {
			PreparedStatement ps = db.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				JSONObject row = new JSONObject();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i), rs.getString(i) == null ? "" : rs.getString(i));
				}
				out.add(row);
			}
			rs.close();
			ps.close();
		} finally {
			db.releaseConnection();
		}
		return out;
	}

	private static int update(String sql, String value) throws Exception {
		DAOBase db = new DAOBase();
		try {
			PreparedStatement ps = db.getConnection().prepareStatement(sql);
			ps.setString(1, value);
			int count = ps.executeUpdate();
			ps.close();
			return count;
		} finally {
			db.releaseConnection();
		}
	}
}
