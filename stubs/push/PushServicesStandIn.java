package push;

import com.eg.EgInstallInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.UUID;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Stand-in for the two push services the manager sends alarms to: the Google Cloud Messaging
 * (GCM) HTTP send endpoint (/final/stub/gcm/send) and the Urban Airship push API v3
 * (/final/stub/urbanairship/api/push/). It checks the request as the services do, answers in
 * their shapes with ids derived from the request, and appends every request and answer to
 * manager/logs/PushServicesStandIn.log. GCM answers a registration id that does not have the
 * usual "APA91" form with a canonical id ("APA91" plus a hash of the given id).
 */
@WebServlet(urlPatterns = { "/stub/gcm/send", "/stub/urbanairship/api/push/*" })
public class PushServicesStandIn extends HttpServlet {

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		String body = new String(req.getInputStream().readAllBytes(), "UTF-8");
		boolean gcm = req.getServletPath().startsWith("/stub/gcm");
		int code;
		JSONObject answer = new JSONObject();
		JSONObject request = null;
		try {
			request = JSONObject.fromObject(body);
		} catch (Exception e) {
		}
		String auth = req.getHeader("Authorization");
		if (gcm) {
			if (auth == null || !auth.startsWith("key=")) {
				code = 401;
			} else if (request == null || !request.has("registration_ids")) {
				code = 400;
			} else {
				code = 200;
				JSONArray ids = request.getJSONArray("registration_ids");
				JSONArray results = new JSONArray();
				int canonical = 0;
				for (int i = 0; i < ids.size(); i++) {
					String id = ids.getString(i);
					JSONObject result = new JSONObject();
					result.put("message_id", "0:" + derive(id + body));
					if (!id.startsWith("APA91")) {
						result.put("registration_id", "APA91" + derive(id));
						canonical++;
					}
					results.add(result);
				}
				answer.put("multicast_id", derive(body).getMostSignificantBits() & Long.MAX_VALUE);
				answer.put("success", ids.size());
				answer.put("failure", 0);
				answer.put("canonical_ids", canonical);
				answer.put("results", results);
			}
		} else {
			String accept = req.getHeader("Accept");
			if (auth == null || !auth.startsWith("Basic ")) {
				code = 401;
				answer.put("ok", false);
				answer.put("error", "Unauthorized");
			} else if (accept == null || accept.indexOf("version=3") < 0) {
				code = 406;
				answer.put("ok", false);
				answer.put("error", "API version not acceptable");
			} else if (request == null || !request.has("audience") || !request.has("notification") || !request.has("device_types")) {
				code = 400;
				answer.put("ok", false);
				answer.put("error", "Could not parse request body.");
			} else {
				code = 202;
				JSONArray pushIds = new JSONArray();
				JSONObject audience = request.getJSONObject("audience");
				for (Object channelType : audience.keySet()) {
					pushIds.add(derive(channelType + ":" + audience.getString((String) channelType) + body).toString());
				}
				answer.put("ok", true);
				answer.put("operation_id", derive(body).toString());
				answer.put("push_ids", pushIds);
			}
		}
		record((gcm ? "GCM" : "Urban Airship") + " received " + body + " answered " + code + " " + answer);
		res.setStatus(code);
		res.setContentType("application/json;charset=UTF-8");
		if (!answer.isEmpty()) {
			res.getWriter().print(answer.toString());
		}
	}

	private static UUID derive(String s) throws IOException {
		return UUID.nameUUIDFromBytes(s.getBytes("UTF-8"));
	}

	private void record(String line) {
		File dir = new File(EgInstallInfo.getInstallDir() + "/manager/logs");
		dir.mkdirs();
		try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, "PushServicesStandIn.log"), true), "UTF-8"))) {
			pw.println(new Date() + " " + line);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
