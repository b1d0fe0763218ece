/*
 * Serves device push-notification registration over GET and POST alike, choosing what to do from
 * the action parameter. A single PushNotificationHandler created in init is shared by every
 * request and performs the stored lookups, inserts and updates. Each handled action writes one
 * reply, with the sanitized callback name wrapped around the JSON from
 * EgJsonObject.parseDeviceMessage, as callback(json). The gateway parameter decides which of the
 * two id slots receives regid.
 */
package com.eg;

import com.zenrero.monitor.mobile.constants.ConstantProperties;
import com.zenrero.monitor.mobile.constants.EgJsonObject;
import com.zenrero.monitor.mobile.service.PushNotificationHandler;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class PushNotificationServlet
 */
public class PushNotificationServlet extends HttpServlet {
	
	/**
	 * Created once in init and then used by all request threads; it stays null until init has run.
	 */
	PushNotificationHandler notificationHandler = null;
	
	@Override
	public void init(ServletConfig config) throws ServletException{
		super.init(config);
		this.notificationHandler = new PushNotificationHandler();
	}
	
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException{
        processRequest(req, res);         
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException{
        processRequest(req, res);
    }

	// keep only characters valid in a JavaScript callback name
	private static String sanitizeCallback(String callBack) {
		if(callBack == null)
			return null;
		// Removes every other character rather than rejecting the value; for example, 'cb(1)'
		// becomes 'cb1', while 'a.b$c' stays as is.
		return callBack.replaceAll("[^A-Za-z0-9_$.]", "");
	}
	
	private void processRequest(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException{	
            res.setContentType("application/json;charset=UTF-8");
            PrintWriter out = res.getWriter();
			String action = null;
			int status = 0;
			boolean urbanAirship = false;
			// Matched ignoring case; any other or missing gateway leaves urbanAirship false.
			String gateway = req.getParameter("gateway");
			if(gateway!=null && gateway.equalsIgnoreCase("UrbanAirship"))
				urbanAirship = true;
			action = req.getParameter("action");
			// Actions are compared ignoring case; push and any unrecognised action write nothing
			// to the response body.
			if(action.equalsIgnoreCase("push")){
				// nothing is done for push requests
			}						
			else if(action.equalsIgnoreCase("addUser")){
				EgJsonObject jobj = new EgJsonObject();
				String regId = req.getParameter("regid");
				String email = req.getParameter("email");
				String deviceType = req.getParameter("platform");
				String uname = req.getParameter("uname");
				String callBack = sanitizeCallback(req.getParameter("callback"));
				String pushNoti = "yes";
				// Any non-empty stored status, yes or no, counts as already registered, so a user
				// who disabled notifications gets the failure reply here and has to use
				// enablePushNotification instead.
				String pushStatus = notificationHandler.getPushNotificationStatusDB(uname);
				if(pushStatus!=null && pushStatus.length()>0){
					out.print(callBack+"("+jobj.parseDeviceMessage("failure",
							"User already register to receive push notification",ConstantProperties.FAILSTATUSCODE)+")");
				}
				else{
					// With the matched gateway, regid goes in the second id argument and "0" in
					// the first; otherwise regid goes first and "0" second.
					if(urbanAirship)
						status = notificationHandler.insertUserDetails("0",regId, email, deviceType, uname, pushNoti);
					else
						status = notificationHandler.insertUserDetails(regId,"0",email, deviceType, uname, pushNoti);
					// For an insert, only a status of exactly 1 counts as success.
					if (status == 1) {
						out.print(callBack+"("+jobj.parseDeviceMessage("success",
								"You're device has been registered",ConstantProperties.SUCSTATUSCODE)+")");
					}
					else 
						out.print(callBack+"("+jobj.parseDeviceMessage("failure",
								"You're device was not registered, Try after some time",ConstantProperties.FAILSTATUSCODE)+")");
				}	
				out.flush();								
			}	
            else if(action.equalsIgnoreCase("disablePushNotification")){
            	EgJsonObject jobj = new EgJsonObject();
            	String uname = req.getParameter("uname");
            	String callBack = sanitizeCallback(req.getParameter("callback"));
            	String deviceType = req.getParameter("platform");
            	// Sets the stored status to no; any status of 1 or more is reported as success.
            	status = notificationHandler.updatePushNotificationStatus(uname,"no");
    			if (status >= 1) {
    				out.print(callBack+"("+jobj.parseDeviceMessage("success",
    						"PushNotification Disabled successfully",ConstantProperties.SUCSTATUSCODE)+")");
    			}
    			else 
    				out.print(callBack+"("+jobj.parseDeviceMessage("failure",
						"PushNotification Disabled failed",ConstantProperties.FAILSTATUSCODE)+")");
            	out.flush();	
            	
            }
            else if(action.equalsIgnoreCase("enablePushNotification")){
            	EgJsonObject jobj = new EgJsonObject();
				String regId = req.getParameter("regid");
				String email = req.getParameter("email");
				String deviceType = req.getParameter("platform");
				String uname = req.getParameter("uname");
				String callBack = sanitizeCallback(req.getParameter("callback"));
				String pushNoti = "yes";
				String pushStatus = notificationHandler.getPushNotificationStatusDB(uname);
				// An existing user has details updated and the status set back to yes, while a new
				// one is inserted as in addUser, so this action also registers devices.
				if(pushStatus!=null && pushStatus.length()>0){
					if(urbanAirship)
						status = notificationHandler.updateUserDetails("0",regId, email, deviceType, uname, pushNoti);
					else
						status = notificationHandler.updateUserDetails(regId,"0",email,deviceType,uname,pushNoti);
					// Updates succeed at a status of 1 or more, while the insert branch below
					// requires exactly 1.
					if(status >= 1)
						out.print(callBack+"("+jobj.parseDeviceMessage("success",
								"PushNotification Enabled successfully",ConstantProperties.SUCSTATUSCODE)+")");
					else
						out.print(callBack+"("+jobj.parseDeviceMessage("failure",
								"PushNotification Enabled failed",ConstantProperties.FAILSTATUSCODE)+")");
				}
				else{
					if(urbanAirship)
						status = notificationHandler.insertUserDetails("0",regId, email, deviceType, uname, pushNoti);
					else
						status = notificationHandler.insertUserDetails(regId,"0",email,deviceType,uname,pushNoti);
					if (status == 1) {
						out.print(callBack+"("+jobj.parseDeviceMessage("success",
								"Push notification enabled successfully",ConstantProperties.SUCSTATUSCODE)+")");
					}
					else 
						out.print(callBack+"("+jobj.parseDeviceMessage("failure",
								"Failed to create user and failed to enable push notification",ConstantProperties.FAILSTATUSCODE)+")");
				}	
				out.flush();	
            }
	}
}
