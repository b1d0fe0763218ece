package com.eg;

import com.zenrero.monitor.EgAlarmAcknowledgement;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the rest of the manager (DESIGN.md stand-in 3): one servlet answering the manager
 * paths that the mobile gateway fetches, each from the request and the project's own data.
 * Each path has a method of its own; add a path to urlPatterns and to doGet.
 * - /servlet/com.eg.EgCurrentAlarmsC (the manager's alarm servlet): the host's part for
 *   EgAlarmAcknowledgement.
 */
@WebServlet(urlPatterns = {"/servlet/com.eg.EgCurrentAlarmsC"})
public class ManagerStandIn extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String path = request.getServletPath();
		String body = null;
		if (path.equals("/servlet/com.eg.EgCurrentAlarmsC")) {
			body = currentAlarms(request);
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

	/** EgCurrentAlarmsC: doAlarmAcknowledgementEvent=true runs the acknowledgementEvent named. */
	private String currentAlarms(HttpServletRequest request) {
		if (!"true".equals(request.getParameter("doAlarmAcknowledgementEvent"))) {
			return null;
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
}
