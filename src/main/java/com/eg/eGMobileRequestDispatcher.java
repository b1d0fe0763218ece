/*
 * Serves a mobile client as a relay to the manager web application. Each request reads the manager
 * URL and the logging flag from ini files under the install directory. It checks the required
 * parameters, then uses the module name to pick one branch. That branch builds a manager URL from
 * the request parameters and fetches it through fetchDataFromResource. The reply is written back
 * as is, or wrapped as JSONP when the callback parameter is a valid identifier. An optional
 * per-request access log writer is shared by all branches and closed on every exit path. The login
 * branch also builds its own JSON with a time zone offset and push settings, and getlayername maps
 * display layer names back to internal layer keys.
 */
package com.eg;

import com.zenrero.EgTimeZoneConverter;
import com.zenrero.MobileData;
import com.zenrero.User;
import com.zenrero.monitor.EgServerDashBoardDAO;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.internal.ssl.Provider;

import zenrero.reporter.ErUserData;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/**
 * Declares no instance fields, so all per-request state lives in locals. The only state that
 * outlives a request is what doTheSsl sets through static HttpsURLConnection setters and system
 * properties.
 */
public class eGMobileRequestDispatcher extends HttpServlet {

	/**
	 * Overriding service instead of doGet or doPost means every HTTP method reaches this same
	 * routing logic.
	 */
	public void service(HttpServletRequest req, HttpServletResponse res)
			throws IOException, ServletException {
		// Stays null unless logging is enabled. Every later log call is guarded by isLogEnabled,
		// which is true exactly when this writer was opened.
		PrintWriter writer = null;
		try {
			// These headers, together with the -1 Expires date below, stop browsers and proxies
			// from reusing a reply, since each reply carries live manager data.
			res.setHeader("Cache-Control", "no-store"); // HTTP 1.1
			res.setHeader("Pragma", "no-cache"); // HTTP 1.0
			res.setDateHeader("Expires", -1);
			// The JSONP wrapping at the end needs a script content type. The validation error path
			// switches this to text/html.
			res.setContentType("application/javascript"); // Need to set this in
															// case of jsonp.
			String accessURL = null;
			String resourceURL = null;
			boolean isLogEnabled = false;
			String logEnabled;
			String configfile = "eg_services.ini";
			// Shared base folder for every ini file read in this method: eg_services, eg_db, eg_ui
			// and eg_report.
			String inipath = EgInstallInfo.getInstallDir()
					+ "/manager/config/";

			IniFile serviceinfo = new IniFile(inipath + configfile);
			logEnabled = serviceinfo.getValue("MISC_ARGS",
					"EnableMobileAccessLog");
			// Logging turns on only when EnableMobileAccessLog is "Yes" in any letter case. A
			// missing key or any other value leaves it off.
			if ((logEnabled != null) && (logEnabled.equalsIgnoreCase("Yes"))) {
				isLogEnabled = true;
			}
			if (isLogEnabled) {
				// Creates the logs folder so the append stream below does not fail on a fresh
				// install. mkdirs simply returns false when the folder already exists.
				new java.io.File(EgInstallInfo.getInstallDir() + "/manager/logs").mkdirs();
				// Opened in append mode with UTF-8. A new writer is opened per request, so
				// concurrent requests each append through their own stream.
				writer = new PrintWriter(
						new OutputStreamWriter(
								new FileOutputStream(
										EgInstallInfo.getInstallDir()
												+ "/manager/logs/MobileAcces.log",
										true), "UTF-8"));
				writer.println("Hit to this controller from "
						+ req.getRequestURI() + " " + new java.util.Date());
			}
			String configfile_db = "/eg_db.ini";
			// ManagerUrl from DB_PROPERTIES is the base of every outbound URL. When the key is
			// absent, managerURL stays null and the validation below rejects the request.
			IniFile iniFile_db = new IniFile(inipath + configfile_db);
			String mUrl = iniFile_db.getValue("DB_PROPERTIES", "ManagerUrl");
			String managerURL = null;

			if (mUrl != null) {
				managerURL = mUrl;
			}
			// Read now but used only at the very end, to decide whether the reply is wrapped as a
			// JSONP call.
			String callbackvalue = req.getParameter("callback");
			String requestFrom = req.getParameter("from");
			String module = req.getParameter("module");
			String userName = req.getParameter("uname");
			String passWord = req.getParameter("upass");
			/* Home screen params */
			String monCmd = req.getParameter("monCmd");
			String compType = req.getParameter("componentType");
			String state = req.getParameter("stateName");
			/* Component screen params */
			String uid = req.getParameter("uid");

			String host = req.getParameter("host");
			String port = req.getParameter("port");

			String site = req.getParameter("site");

			String layer = req.getParameter("layer");
			String layerpriority = req.getParameter("layerPriority");

			String test = req.getParameter("test");

			String info = req.getParameter("info");

			/* Graph screen param */
			String mea = req.getParameter("measure");

			String msmt_host = req.getParameter("msmt_host");

			String starttime = req.getParameter("starttime");
			String endtime = req.getParameter("endtime");
			String starthr = req.getParameter("starthr");
			String endhr = req.getParameter("endhr");

			String isComponentFlag = req.getParameter("isComponentFlag");

			req.getParameter("platform");
			req.getParameter("notificationStatus");

			// Validation state. The checks run in order and each failing one overwrites
			// errorMessage. So when both the manager URL and module are missing, the client sees
			// only the module message.
			boolean isError = false;
			String errorMessage = "";
			String result = "";
			boolean fromLogin = false;

			// fromLogin becomes true only when the given credentials equal fixed values and the
			// manager URL contains a fixed host substring. Its value is echoed as isUserhealth in
			// the login and group replies.
			if ((userName != null) && (passWord != null) && (managerURL != null)) {
				if (userName.equals("admin") && passWord.equals("DEMO_PASSWORD")
						&& (managerURL.indexOf("demo.vendor.example") > -1)) {
					fromLogin = true;
				}
			}
			JSONObject loginObj = new JSONObject();

			// English mapping tables reverse the display names the phone sends (component type,
			// layer, measure) into the internal descriptions the manager pages expect.
			EgMappingInfo mapInfo = new EgMappingInfo("en_US");

			// The literal text "null" is treated as missing, the same as a null or empty value.
			if ((managerURL == null) || (managerURL.equals("null"))
					|| (managerURL.equals(""))) {
				isError = true;
				errorMessage = "<b> eG manager URL is not found from the config files</b>";

			}

			if ((module == null) || (module.equals("null"))
					|| (module.equals(""))) {
				isError = true;
				errorMessage = "<b> Module param </b> is  required to route the request to the webserver";

			} else {
				// The from parameter is only checked when module is present. A missing module
				// therefore hides a missing from.
				if ((requestFrom == null) || (requestFrom.equals("null"))
						|| (requestFrom.equals(""))) {
					isError = true;
					errorMessage = "<b> from </b> param is  required to route the request to the webserver";
				}
			}

			// Rejects the request before any outbound call. The reply is a plain HTML message with
			// the default status, and the log is closed because control returns early.
			if (isError) {
				res.setContentType("text/html");
				res.getWriter().println(errorMessage);
				if (writer != null) {
					writer.close();
				}
				return;

			}
			if (isLogEnabled) {
				writer.println("isError  " + isError + " errorMessage is "
						+ errorMessage);
			}

			// Every branch of this chain requires from to equal "mobile" in any case, and compares
			// module without case. When neither holds, no branch runs and result stays empty, so
			// the client gets an empty reply, or callback() with no argument.
			if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("domains")))) {
				// The domains list comes from the manager login service with an empty
				// loggedInDomain. Its body is passed through untouched.
				accessURL = managerURL
						+ "/final/EgLoginService.jsp?loggedInDomain=&from=Mobile";
				resourceURL = accessURL;

				String result1 = fetchDataFromResource(resourceURL);

				if (isLogEnabled) {
					writer.println("accessURL inside  for  domains fetch hit  "
							+ resourceURL);
					writer.println("result is ____________" + result1);
				}
				result = result1;

			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("login")))) {

				// Both credentials are URL-encoded with the single-argument encoder, which uses
				// the platform default charset. Only the query-less form is logged, through
				// withoutQuery.
				accessURL = managerURL
						+ "/final/servlet/com.zenrero.LoginServlet?uname="
						+ URLEncoder.encode(userName) + "&upass="
						+ URLEncoder.encode(passWord) + "&from=mobile";
				resourceURL = accessURL;
				if (isLogEnabled) {
					writer.println("accessURL inside  for  login  hit  "
							+ withoutQuery(resourceURL));
				}

				String fromReq = null;
				String userFromReq = null;
				User userObj = null;
				String encUser = "";
				// Takes the user that ErUserData already holds and falls back to getUser. userObj
				// can still end up null for an unknown name, which sends the offset computation
				// into the server-zone branch below.
				ErUserData eruser = new ErUserData(userName, false);
				if (eruser != null) {
					userObj = eruser.usr;
					if (userObj == null) {
						userObj = eruser.getUser(userName);
					}
				}
				String sessionTZ = null;
				EgDateInfo egdate = new EgDateInfo();
				String DateFormat = "";
				IniFile dateinifile = new IniFile(inipath + "eg_ui.ini");
				// The configured UI date format is the target format when the server date is
				// reformatted for the time zone converter.
				DateFormat = dateinifile.getValue(
						"CURRENT_DATE_FORMAT", "selectedDateFormat");
				String timeOffsetVal;
				// Builds the current server time as unpadded month/day/year and hour:minute:second
				// text. For example, 9 h 5 min 7 s becomes "9:5:7". Month gets +1 because Calendar
				// months start at 0. The date part is then reformatted to the configured format,
				// so EgTimeZoneConverter can derive the user's zone from that text and the user
				// object.
				if (userObj != null) {
					Calendar calendar = Calendar.getInstance();

					calendar.setTime(new Date(egdate.egetUTCDate()));
					calendar.setTimeZone(EgDateInfo.getRealTimeZone());
					String TZDate = String.valueOf(calendar
							.get(Calendar.MONTH) + 1)
							+ '/'
							+ calendar.get(Calendar.DATE)
							+ '/'
							+ calendar.get(Calendar.YEAR);
					String TZTime = String.valueOf(calendar
							.get(Calendar.HOUR_OF_DAY))
							+ ':'
							+ calendar.get(Calendar.MINUTE)
							+ ':'
							+ calendar.get(Calendar.SECOND);
					String formTZDate = DateUtil.changeDateFormat(TZDate,
							"MM/dd/yyyy", DateFormat);
					EgTimeZoneConverter converter = new EgTimeZoneConverter(
							formTZDate + " " + TZTime, userObj);
					TimeZone mCalTimeZone = converter.getTimeZone();
					
					// Takes the offset at the current instant, so any daylight saving shift is
					// included. The absolute value is turned into minutes. For example, UTC+5:30
					// gives 19800000 ms, which is 330 minutes.
					int mTimeOffset = mCalTimeZone.getOffset(GregorianCalendar
							.getInstance(mCalTimeZone).getTimeInMillis());
					int mMinutes = 0;
					if (mTimeOffset < 0) {

						mMinutes = Math.abs(mTimeOffset) / 1000 / 60;
					} else {
						mMinutes = mTimeOffset / 1000 / 60;
					}
					timeOffsetVal = String.valueOf(mMinutes);
					// The sign is the inverse of the zone's direction. Zones with a raw offset at
					// or east of UTC get "-" and zones west of it get "+", so UTC+5:30 yields
					// "-330" and UTC-5 yields "+300". The sign comes from the raw offset, while
					// the magnitude includes daylight saving.
					if(mCalTimeZone.getRawOffset() >= 0) {
                       timeOffsetVal = "-" + timeOffsetVal;
                       }
                   else
                       {
                       timeOffsetVal = "+" + timeOffsetVal;
                       }
				} else {
					// With no user, the server's own zone is used. Raw offset plus daylight
					// savings, when currently in effect, gives the magnitude. For example, a raw
					// -300 minutes plus 60 gives 240, sent as "+240" under the same inverted sign
					// rule.
					TimeZone mCalTimeZone = EgDateInfo.getRealTimeZone();
					
					long offsetWithoutDST = mCalTimeZone.getRawOffset() / 60000;
					long dst = mCalTimeZone.inDaylightTime(new Date()) ? mCalTimeZone.getDSTSavings() / 60000 : 0;
					String offsetMinutes = String.valueOf(Math.abs(offsetWithoutDST + dst));
					if(mCalTimeZone.getRawOffset() >= 0) {
						timeOffsetVal = "-" + offsetMinutes;
					}
					else
					{
						timeOffsetVal = "+" + offsetMinutes;
					}

				}
				
				// Push status for the name exactly as typed. It is the fallback when the login
				// reply carries no uname token.
				String pushNotificationStat = (userObj != null) ? userObj
						.getPushNotificationStatus(userName) : null;

				// The manager login call runs only after the offset work above. Its reply is split
				// on "&", and the text after the first "=" of any token containing "uname" becomes
				// fromReq; the last such token wins. For example, "...&uname=ten%2Fbob" yields
				// "ten%2Fbob".
				String loginResult = fetchDataFromResource(resourceURL);
				StringTokenizer st = new StringTokenizer(loginResult, "&");
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					if (token.indexOf("uname") > -1) {
						fromReq = token.substring(token.indexOf("=") + 1)
								.trim();

					}

				}
				String pushGateway = null;
				String notificationStyle = null;
				if (serviceinfo != null) {
					// Optional push settings from MISC_ARGS. When either is absent or empty, the
					// JSON branches below fill in fixed defaults.
					pushGateway = serviceinfo.getValue("MISC_ARGS","PushGateway");
					notificationStyle = serviceinfo.getValue("MISC_ARGS","NotificationStyle");
				}
				// Becomes "yes" only when CHART_TYPE/YaxisBasedOnData in eg_report.ini equals
				// "true" in any case. Every other value keeps "no".
				String showYaxisBasedOnData = "no";
				IniFile inifile = new IniFile(inipath + "eg_report.ini");
				if (inifile != null) {
					String YaxisFlag =  inifile.getValue("CHART_TYPE", "YaxisBasedOnData");
					if ((YaxisFlag != null) && (YaxisFlag.equalsIgnoreCase("true"))) {
						showYaxisBasedOnData = "yes";
					}
				}

				// The login reply picks one of three outcomes. A prefix of /egIndex.jsp means
				// success and gets JSON. A trimmed reply equal to the group user entry path
				// triggers a second fetch that is passed through raw. Anything else gets failure
				// JSON that embeds the raw reply.
				if ((loginResult != null) && (loginResult.startsWith("/egIndex.jsp"))) {

					loginObj.put("output", "success");
					if ((fromReq != null) && (fromReq.length() > 0)) {
						// Undoes only "%2F" and "+", not full URL decoding. So "ten%2Fbob+x"
						// becomes "ten/bob x", and that name is also used for the push status
						// lookup.
						userFromReq = StringUtils.replace(fromReq, "%2F", "/");
						userFromReq = StringUtils.replace(userFromReq, "+", " ");
						loginObj.put("userName", userFromReq);
						String userPushNotificationStatus = (userObj != null) ? userObj
								.getPushNotificationStatus(userFromReq) : null;
						if ((userPushNotificationStatus != null)
								&& (userPushNotificationStatus.length() > 0)) {
							loginObj.put("isPushNotificationEnabled",
									userPushNotificationStatus);
						} else {
							loginObj.put("isPushNotificationEnabled", "none");
						}

					} else if ((pushNotificationStat != null)
							&& (pushNotificationStat.length() > 0)) {
						loginObj.put("isPushNotificationEnabled",
								pushNotificationStat);

					} else {
						loginObj.put("isPushNotificationEnabled", "none");
					}
										
					loginObj.put("timeZoneOffsetVal", timeOffsetVal);
					
					loginObj.put("showYaxisBasedOnData", showYaxisBasedOnData);

					// The fallback gateway in this success branch differs from the one in the
					// failure branch below. The client therefore gets a different default
					// depending on the login outcome.
					if ((pushGateway != null) && (!pushGateway.equals(""))) {
						loginObj.put("pushGateway", pushGateway);
					} else {
						loginObj.put("pushGateway", "urbanAirship");
					}
					if ((notificationStyle != null) && (!notificationStyle.equals(""))) {
						loginObj.put("notificationStyle", notificationStyle);
					} else {
						loginObj.put("notificationStyle", "list");
					}


					loginObj.put("isUserhealth", String.valueOf(fromLogin));

					result = loginObj.toString();
				} else if ((loginResult != null)
						&& (loginResult.trim()
								.equals("/final/admin/egGroupUserEntry.jsp"))) {
					MobileData.getData();
					// Sends the same credentials to the group user entry page. Its body replaces
					// result directly, so this outcome returns no JSON object.
					String loginreqpath = "/final/admin/egGroupUserEntry.jsp";
					String loginreq = managerURL + loginreqpath + "?uname="
							+ URLEncoder.encode(userName) + "&upass="
							+ URLEncoder.encode(passWord);

					accessURL = loginreq;
					resourceURL = loginreq;
					if (isLogEnabled) {
						writer.println("accessURL inside  for  login  hit  "
								+ withoutQuery(accessURL));
					}
					String result1 = fetchDataFromResource(resourceURL);
					loginResult = result1;
					result = loginResult;

				} else {

					// On failure, output carries whatever text the manager returned, so the client
					// can show the manager's own message.
					loginObj.put("output", loginResult);
					loginObj.put("isUserhealth", String.valueOf(fromLogin));
					loginObj.put("timeZoneOffsetVal", timeOffsetVal);

					loginObj.put("showYaxisBasedOnData", showYaxisBasedOnData);

					if ((pushNotificationStat != null)
							&& (pushNotificationStat.length() > 0)) {
						loginObj.put("isPushNotificationEnabled",
								pushNotificationStat);
					} else {
						loginObj.put("isPushNotificationEnabled", "none");
					}
					
					if ((pushGateway != null) && (!pushGateway.equals(""))) {
						loginObj.put("pushGateway", pushGateway);
					} else {
						loginObj.put("pushGateway", "GCM");
					}
					if ((notificationStyle != null) && (!notificationStyle.equals(""))) {
						loginObj.put("notificationStyle", notificationStyle);
					} else {
						loginObj.put("notificationStyle", "list");
					}


					result = loginObj.toString();
				}

				if (isLogEnabled) {
					writer.println("result is ____________" + result);
				}

			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("ADGroups")))) {
				// ADGroups needs userName to contain "/" and uid to contain " - ". Otherwise the
				// substring calls below throw, and the outer catch answers with status 500.
				User userObj = null;
				ErUserData eruser = new ErUserData(userName, false);
				if (eruser != null) {
					userObj = eruser.usr;
					if (userObj == null) {
						userObj = eruser.getUser(userName);
					}
				}
				// Worked case: userName "acme/bob" and uid "Ops - Team" give tenant "acme", group
				// "Ops", and groupName "acme/Grp/Ops", which is the key for the group's push
				// status.
				String tenantName = userName.substring(0, userName.indexOf("/"));
				String grpName = uid.substring(0, uid.indexOf(" - "));
				String domainPath = tenantName + "/Grp";
				String groupName = domainPath + "/" + grpName;
				String loginreqpath = "/final/servlet/com.zenrero.LoginServlet";
				// Sends no password, only the user, a groupentry marker and the encoded uid.
				String loginreq = managerURL + loginreqpath + "?uname="
						+ URLEncoder.encode(userName) + "&from=mobile"
						+ "&requestFrom=groupentry&uid="
						+ URLEncoder.encode(uid);

				accessURL = loginreq;
				if (isLogEnabled) {
					writer.println("accessURL inside  for  ADGroups  hit  "
							+ accessURL);
				}
				resourceURL = accessURL;
				String loginResult = fetchDataFromResource(resourceURL);

				// result is set only when the reply starts with /egIndex.jsp. Any other reply
				// leaves result empty, so the client receives an empty body.
				if ((loginResult != null) && (loginResult.startsWith("/egIndex.jsp"))) {
					JSONObject groupObj = new JSONObject();
					groupObj.put("output", "success");

					if ((groupName != null) && (groupName.length() > 0)) {
						String grouPushNotificationStatus = (userObj != null) ? userObj
								.getPushNotificationStatus(groupName) : null;
						if ((grouPushNotificationStatus != null)
								&& (grouPushNotificationStatus.length() > 0)) {
							groupObj.put("isPushNotificationEnabled",
									grouPushNotificationStatus);
						} else {
							groupObj.put("isPushNotificationEnabled", "none");
						}

					}

					groupObj.put("isUserhealth", String.valueOf(fromLogin));

					result = groupObj.toString();

				}
				if (isLogEnabled) {
					writer.println("output  is ____________" + result);
				}
			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("Infrastructure")))) {
				String mobileHomeScreenPathVal = "/final/servlet/com.eg.EgMonitorController";
				// Every branch from here on prepares the user name the same way before encoding it
				// into the target URL.
				String unameWithoutSpaces = StringUtils.replace(userName,
						"\\s", "%20");
				// monCmd is appended without encoding, so it must already be safe to place in a
				// query string.
				String homeScreenURL = managerURL + mobileHomeScreenPathVal
						+ "?uname=" + URLEncoder.encode(unameWithoutSpaces)
						+ "&monCmd=" + monCmd + "&fromMobile=yes";

				accessURL = homeScreenURL;
				resourceURL = accessURL;
				String result1 = fetchDataFromResource(resourceURL);
				result = result1;
				if (isLogEnabled) {
					writer.println("accessURL inside  for  Home screen  hit  "
							+ accessURL);
					writer.println("output  is ____________" + result1);
				}

			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("componentList")))) {
				String compListingPathVal = "/final/servlet/com.eg.EgMonitorController";
				String unameWithoutSpaces = StringUtils.replace(userName,
						"\\s", "%20");
				String actionName = "componentType";
				// Only the exact value "false", in any case, switches the controller action to
				// componentTypeState. A missing or other flag keeps componentType.
				if ((isComponentFlag != null)
						&& (isComponentFlag.equalsIgnoreCase("false"))) {
					actionName = "componentTypeState";
				}
				String compTypeDesc = mapInfo
						.getReverseComponentTypeDescription(compType);

				// compTypeDesc and stateName are appended unencoded after the reverse mapping,
				// together with fixed flags that ask for a refreshed component list.
				String compListingURL = managerURL + compListingPathVal
						+ "?uname=" + URLEncoder.encode(unameWithoutSpaces)
						+ "&monCmd=" + monCmd
						+ "&from=MainDashboard&action=" + actionName
						+ "&componentType=" + compTypeDesc
						+ "&searchIndComps=true&stateName=" + state
						+ "&fromMobile=yes&componentListRefresh=yes";

				accessURL = compListingURL;
				resourceURL = accessURL;
				String result1 = fetchDataFromResource(resourceURL);

				result = result1;
				if (isLogEnabled) {
					writer.println("Component accessURL  " + accessURL);
					writer.println("output  is ____________" + result1);
				}

			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("layers")))) {
				String layerScreenPathVal = "/final/monitor/egDashBoardDispCompLayers.jsp";
				String unameWithoutSpaces = StringUtils.replace(userName,
						"\\s", "%20");
				String compTypeDesc = mapInfo
						.getReverseComponentTypeDescription(compType);
				String measurementHost = msmt_host;
				System.out.println("Measurement host --->" + measurementHost);

				// host, port and msmt_host go in raw. site is fixed to NULL and qctr to 2 for the
				// layer page.
				String layerScreenURL = managerURL + layerScreenPathVal
						+ "?uname=" + URLEncoder.encode(unameWithoutSpaces)
						+ "&fromMobile=yes&site=NULL" + "&comptype="
						+ compTypeDesc + "&host=" + host + "&port=" + port
						+ "&msmt_host=" + measurementHost
						+ "&fromalarm=no&qctr=2&fromPage=componentList"
						+ "&newWindow=false";
				accessURL = layerScreenURL;
				resourceURL = accessURL;
				String result1 = fetchDataFromResource(resourceURL);

				result = result1;
				if (isLogEnabled) {
					writer.println("Layers  accessURL  " + accessURL);
					writer.println("result is ____________" + result1);
				}

			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("tests")))) {
				String testsPathVal = "/final/monitor/egDashBoardDispCompTests.jsp";
				String unameWithoutSpaces = StringUtils.replace(userName,
						"\\s", "%20");
				// The tests page takes host and port joined as "host:port" in a single host
				// parameter.
				String testHost = host + ":" + port;
				String compTypeDesc = mapInfo
						.getReverseComponentTypeDescription(compType);
				String layerDesc = mapInfo.getReverseLayerDescription(layer);

				// Replaces the display layer with its internal key. When no key matches, layer
				// becomes an empty string and the page gets an empty layer parameter.
				layer = getlayername(compTypeDesc, layer);
				String testsURL = managerURL + testsPathVal + "?uname="
						+ URLEncoder.encode(unameWithoutSpaces)
						+ "&fromMobile=yes&site=NULL" + "&host=" + testHost
						+ "&qctr=1" + "&layer=" + layer + "&comptype="
						+ compTypeDesc + "&fromalarm=no" + "&layerpriority="
						+ layerpriority + "&test=null-+&faketype=&dispDate=null";

				accessURL = testsURL;
				resourceURL = accessURL;
				String result1 = fetchDataFromResource(resourceURL);

				result = result1;
				if (isLogEnabled) {
					writer.println("Tests accessURL  " + accessURL);
					writer.println("result is ____________" + result1);
				}

			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("measurements")))) {
				String measPathVal = "/final/monitor/egDashBoardDispCompMeasure.jsp";
				String unameWithoutSpaces = StringUtils.replace(userName,
						"\\s", "%20");
				System.out.println("measurements --->");
				String measHost = host + ":" + port;
				String compTypeDesc = mapInfo
						.getReverseComponentTypeDescription(compType);
				String measTest = test;
				String layerDesc = mapInfo.getReverseLayerDescription(layer);
				// Same layer mapping as the tests branch. The test name and info are then joined
				// as "test-+info" in the test parameter.
				layer = getlayername(compTypeDesc, layer);
				System.out.println("testName--->" + measTest);

				// site comes from the request here, unlike the fixed NULL in the layer and test
				// branches. tstate carries the stateName parameter.
				String measOutURL = managerURL + measPathVal + "?uname="
						+ URLEncoder.encode(unameWithoutSpaces)
						+ "&fromMobile=yes&site=" + site
						+ "&qctr=2&fromPage=componentList&newWindow=false"
						+ "&comptype=" + compTypeDesc + "&host=" + measHost
						+ "&adjustdashBoardDivHeight=true&_dc=1373988148216"
						+ "&test=" + measTest + "-+" + info + "&layer=" + layer
						+ "&msmt_host=" + msmt_host + "&tstate=" + state
						+ "&port=" + port;

				accessURL = measOutURL;
				resourceURL = accessURL;
				String result1 = fetchDataFromResource(resourceURL);

				result = result1;
				if (isLogEnabled) {
					writer.println("accessURL inside  for  Measurement  hit  "
							+ accessURL);
					writer.println("result is ____________" + result1);
				}

			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("graph")))) {

				String graphPathVal = "/final/servlet/com.zenrero.TimelineMeasures";
				String unameWithoutSpaces = StringUtils.replace(userName,
						"\\s", "%20");
				System.out.println("GRaph entry");
				// The graph needs the database column name of the measure. The display measure is
				// first reversed to its description, then resolved through the manager database.
				EgDbInfo egDb = new EgDbInfo("manager");
				System.out.println("Before reversemapping in meassure" + mea
						+ "-----test---" + test);

				String compTypeDesc = mapInfo
						.getReverseComponentTypeDescription(compType);

				// comp is "host:port:type" and is sent twice, as comp and as hostlist.
				String comp = host + ":" + port + ":" + compTypeDesc;
				String graphTest = test;
				String layerDesc = mapInfo.getReverseLayerDescription(layer);
				layer = getlayername(compTypeDesc, layer);
				String graphMeasDesc = mapInfo.getReverseMeasureDescription(
						test, mea);
				String measureName = egDb.getColumnForMeasure(graphTest,
						graphMeasDesc);
				System.out.println("MeasureName to mobile page----" + graphTest
						+ "--> " + graphMeasDesc);
				System.out.println("MeasureName to desktop page---> "
						+ measureName);

				// This debug print is not the URL that gets sent. It uses untrimmed info and the
				// layer description, while the real URL below uses trimmed info and the internal
				// layer key.
				System.out.println("Input parameters  username-->"
						+ unameWithoutSpaces
						+ "&fromMobile=yes&endtime="
						+ endtime
						+ "&port="
						+ port
						+ "&stest="
						+ graphTest
						+ "-"
						+ info
						+ "&measure="
						+ measureName
						+ "&test="
						+ graphTest
						+ "&otherTimeInterval=3%2520hrs"
						+ "&comptype="
						+ compTypeDesc
						+ "&endhr="
						+ endhr
						+ "&gtype=0"
						+ "&info=*"
						+ info
						+ "&mode=2D"
						+ "&starthr="
						+ starthr
						+ "&time=1%2520hour"
						+ "&site="
						+ site
						+ "&min=&comp="
						+ comp
						+ "&host="
						+ host
						+ "&starttime="
						+ starttime
						+ "&l_interval=60&max=&l_back=false"
						+ "&layer="
						+ layerDesc
						+ "&msmt_host="
						+ msmt_host + "&isSubmit=true&"
						+ "resultpage=measure&hostlist=" + comp
						+ "&l_times=1&gformat=report");

				// This servlet takes the user as username rather than uname. info must be present
				// because trim is called on it; a missing info throws and ends in a 500 reply. The
				// "%2520" values decode once to "%20" on the manager side.
				String graphOutputURL = managerURL
						+ graphPathVal
						+ "?username="
						+ URLEncoder.encode(unameWithoutSpaces)
						+ "&fromMobile=yes&endtime="
						+ endtime
						+ "&port="
						+ port
						+ "&stest="
						+ graphTest
						+ "-"
						+ info.trim()
						+ "&measure="
						+ measureName
						+ "&test="
						+ graphTest
						+ "&otherTimeInterval=3%2520hrs"
						+ "&comptype="
						+ compTypeDesc
						+ "&endhr="
						+ endhr
						+ "&gtype=0"
						+ "&info=*"
						+ info.trim()
						+ "&mode=2D"
						+ "&starthr="
						+ starthr
						+ "&time=1%2520hour"
						+ "&site="
						+ site
						+ "&min=&comp="
						+ comp
						+ "&host="
						+ host
						+ "&starttime="
						+ starttime
						+ "&l_interval=60&max=&l_back=false"
						+ "&layer="
						+ layer
						+ "&msmt_host="
						+ msmt_host
						+ "&isSubmit=true&"
						+ "resultpage=measure&hostlist="
						+ comp
						+ "&l_times=1&gformat=report";
				resourceURL = graphOutputURL;

				String result1 = fetchDataFromResource(resourceURL);

				result = result1;
				if (isLogEnabled) {
					writer.println("Graph   accessURL " + resourceURL);
					writer.println("result is ____________" + result1);
				}

			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("diagnosis")))) {
				String diagPathVal = "/final/monitor/EgDiagnosis.jsp";
				String unameWithoutSpaces = StringUtils.replace(userName,
						"\\s", "%20");
				String testName = test;

				// The diagnosis page wants the measure description, URL-encoded, while test, info,
				// site and host go in raw.
				String diagMeasDesc = mapInfo.getReverseMeasureDescription(
						test, mea);
				System.out.println("MeasureName to mobile page---> "
						+ diagMeasDesc);
				String diagOutputURL = managerURL + diagPathVal + "?uname="
						+ URLEncoder.encode(unameWithoutSpaces)
						+ "&fromMobile=yes&site=" + site + "&host=" + host
						+ "&port=" + port + "&test=" + testName + "&info="
						+ info + "&msmt_host=" + msmt_host + "&from=0"
						+ "&measure=" + URLEncoder.encode(diagMeasDesc) + "&flag=1&firsttime="
						+ "true";

				accessURL = diagOutputURL;
				resourceURL = accessURL;
				String result1 = fetchDataFromResource(resourceURL);
				result = result1;
				if (isLogEnabled) {
					writer.println("Diagnosis  accessURL   " + accessURL);
					writer.println("result is ____________" + result1);
				}

			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("alarms")))) {
				String alarmQueryPathVal = "/final/servlet/com.eg.EgCurrentAlarmsC";
				String unameWithoutSpaces = StringUtils.replace(userName,
						"\\s", "%20");

				// Fetches the current alarm list for the user; the only other parameters are fixed
				// page flags.
				String alarmQueryURL = managerURL + alarmQueryPathVal
						+ "?currentMainPage=NotAlarms&&" + "uname="
						+ URLEncoder.encode(unameWithoutSpaces)
						+ "&fromMobile=yes";

				accessURL = alarmQueryURL;
				resourceURL = accessURL;
				String result1 = fetchDataFromResource(resourceURL);
				result = result1;
				if (isLogEnabled) {
					writer.println("Current alarms  accessURL " + accessURL);
					writer.println("result is ____________" + result1);
				}

			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("acknowledgementUI")))) {

				String ackPathVal = "/final/servlet/com.eg.EgCurrentAlarmsC";
				String unameWithoutSpaces = StringUtils.replace(userName,
						"\\s", "%20");
				// The single-argument encoder throws on null, so ackAlarmIDs, userID and
				// ackorDelTitle must all be present or the request ends in a 500 reply. alarmID is
				// appended raw.
				String alarmIDs = req.getParameter("alarmID");
				String ackAlarmIDs = req.getParameter("ackAlarmIDs");
				String userIDs = req.getParameter("userID");
				userIDs = StringUtils.replace(userIDs, "\\s", "%20");
				String ackAlarmDB = req.getParameter("ackAlarmDB");
				String ackdelAlarmDb = req.getParameter("ackdelAlarmDb");
				String ackDelTitle = req.getParameter("ackorDelTitle");
				String isVM = req.getParameter("isVM");
				String ackOutputURL = managerURL
						+ ackPathVal
						+ "?doAlarmAcknowledgementEvent=true&acknowledgementEvent=loadAcknowledgementUI"
						+ "&alarmID=" + alarmIDs + "&ackAlarmIDs="
						+ URLEncoder.encode(ackAlarmIDs) + "&userID="
						+ URLEncoder.encode(userIDs) + "&ackorDelTitle="
						+ URLEncoder.encode(ackDelTitle) + "&uname="
						+ URLEncoder.encode(unameWithoutSpaces)
						+ "&fromMobile=yes";

				if (isLogEnabled) {
					writer.println("Alarms Ack/Del popup data accessURL "
							+ ackOutputURL);
				}
				// Only one database parameter is added. ackAlarmDB wins whenever it is non-empty,
				// and ackdelAlarmDb is used only when it is not.
				if ((ackAlarmDB != null) && (!ackAlarmDB.equals(""))) {
					ackOutputURL = ackOutputURL + "&ackAlarmDB="
							+ URLEncoder.encode(ackAlarmDB);
				}else if((ackdelAlarmDb != null) && (!ackdelAlarmDb.equals(""))){
					ackOutputURL = ackOutputURL + "&ackdelAlarmDb="
							+ URLEncoder.encode(ackdelAlarmDb);
				}
				if ((isVM != null) && (!isVM.equals(""))) {
					ackOutputURL = ackOutputURL + "&isVM="
							+ isVM;
				}
				
				// Logged twice: once above before the optional parameters were appended, and again
				// here with the final URL.
				String result1 = fetchDataFromResource(ackOutputURL);
				result = result1;
				if (isLogEnabled) {
					writer.println("Alarms Ack/Del popup data accessURL "
							+ ackOutputURL);
					writer.println("result is ____________" + result1);
				}
			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("acknowledgeAlarm")))) {
				String ackActualPathVal = "/final/servlet/com.eg.EgCurrentAlarmsC";
				String unameWithoutSpaces = StringUtils.replace(userName,
						"\\s", "%20");
				// ackAlarmIDs, desc, hiddesc, userAck and userID are all encoded, so each must be
				// present. A missing one throws and the client gets status 500.
				String alarmIDs = req.getParameter("alarmID");
				String ackAlarmIDs = req.getParameter("ackAlarmIDs");
				String userIDs = req.getParameter("userID");
				String ackAlarmDB = req.getParameter("ackAlarmDB");
				String desc = req.getParameter("desc");
				String hiddesc = req.getParameter("hiddesc");
				String userAcks = req.getParameter("userAck");

				String ackOutputURL = managerURL
						+ ackActualPathVal
						+ "?doAlarmAcknowledgementEvent=true"
						+ "&acknowledgementEvent=acknowledge"
						+ "&alarmID="
						+ alarmIDs
						+ "&ackAlarmIDs="
						+ URLEncoder.encode(ackAlarmIDs)
						+ "&desc="
						+ URLEncoder.encode(desc)
						+ "&hiddesc="
						+ URLEncoder.encode(hiddesc)
						+ "&userAck="
						+ URLEncoder.encode(userAcks)
						+ "&userID="
						+ URLEncoder.encode(userIDs)
						
						+ "&uname="
						+ URLEncoder.encode(unameWithoutSpaces)
						
						+ "&fromMobile=yes";
				// ackAlarmDB is optional and appended only when non-empty.
				if ((ackAlarmDB != null) && (!ackAlarmDB.equals(""))) {
					ackOutputURL = ackOutputURL + "&ackAlarmDB="
							+ URLEncoder.encode(ackAlarmDB);
				}

				String result1 = fetchDataFromResource(ackOutputURL);
				result = result1;
				if (isLogEnabled) {
					writer.println("Acknowledge Alarm  accessURL "
							+ ackOutputURL);
					writer.println("result is ____________" + result1);
				}
			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("unAcknowledgeAlarm")))) {
				String ackActualPathVal = "/final/servlet/com.eg.EgCurrentAlarmsC";
				String unameWithoutSpaces = StringUtils.replace(userName,
						"\\s", "%20");
				String alarmIDs = req.getParameter("alarmID");
				String ackAlarmIDs = req.getParameter("ackAlarmIDs");
				String userIDs = req.getParameter("userID");
				String ackAlarmDB = req.getParameter("ackAlarmDB");
				String desc = req.getParameter("desc");
				String hiddesc = req.getParameter("hiddesc");
				String userAcks = req.getParameter("userAck");
				// Built exactly like the acknowledge request except for
				// acknowledgementEvent=unAcknowledge, so both share the same required parameters.
				String ackOutputURL = managerURL
						+ ackActualPathVal
						+ "?doAlarmAcknowledgementEvent=true"
						+ "&acknowledgementEvent=unAcknowledge"
						+ "&alarmID="
						+ alarmIDs
						+ "&ackAlarmIDs="
						+ URLEncoder.encode(ackAlarmIDs)
						+ "&desc="
						+ URLEncoder.encode(desc)
						+ "&hiddesc="
						+ URLEncoder.encode(hiddesc)
						+ "&userAck="
						+ URLEncoder.encode(userAcks)
						+ "&userID="
						+ URLEncoder.encode(userIDs)
						
						+ "&uname="
						+ URLEncoder.encode(unameWithoutSpaces)
						
						+ "&fromMobile=yes";
				if ((ackAlarmDB != null) && (!ackAlarmDB.equals(""))) {
					ackOutputURL = ackOutputURL + "&ackAlarmDB="
							+ URLEncoder.encode(ackAlarmDB);
				}

				String result1 = fetchDataFromResource(ackOutputURL);
				result = result1;
				if (isLogEnabled) {
					writer.println("Unacknowledge Alarm  accessURL "
							+ ackOutputURL);
					writer.println("result is ____________" + result1);
				}
			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("DeleteAlarms")))) {
				String delAlarmPathVal = "/final/servlet/com.eg.EgCurrentAlarmsC";
				String unameWithoutSpaces = StringUtils.replace(userName,
						"\\s", "%20");
				// The encoded parameters (selectedSubFilterOption, showAlarms, delAlarmIDs,
				// userID, alarmID, desc, ackAlarmDbDelete) must all be present. alarmType,
				// selectedFilterOption, dashBoard and fromPage are appended raw.
				String selectedSubFilterOption = req
						.getParameter("selectedSubFilterOption");
				String showAlarms = req.getParameter("showAlarms");
				String alarmType = req.getParameter("alarmType");
				String selectedFilterOption = req
						.getParameter("selectedFilterOption");
				String dashBoard = req.getParameter("dashBoard");
				String fromPageVal = req.getParameter("fromPage");
				String delAlarmIDs = req.getParameter("delAlarmIDs");
				String userIDs = req.getParameter("userID");
				String alarmIDs = req.getParameter("alarmID");
				String desc = req.getParameter("desc");
				String ackAlarmDbDelete = req.getParameter("ackAlarmDbDelete");
				String delOutputURL = managerURL + delAlarmPathVal
						+ "?selectedSubFilterOption="
						+ URLEncoder.encode(selectedSubFilterOption)
						+ "&showAlarms=" + URLEncoder.encode(showAlarms)
						+ "&alarmType=" + alarmType
						+ "&selectedFilterOption=" + selectedFilterOption
						+ "&dashBoard=" + dashBoard + "&fromPage="
						+ fromPageVal + "&delAlarmIDs="
						+ URLEncoder.encode(delAlarmIDs) + "&userID="
						+ URLEncoder.encode(userIDs) + "&alarmID="
						+ URLEncoder.encode(alarmIDs) + "&desc="
						+ URLEncoder.encode(desc) + "&ackAlarmDbDelete="
						+ URLEncoder.encode(ackAlarmDbDelete) + "&uname="
						+ URLEncoder.encode(unameWithoutSpaces) + "&fromMobile=yes" + "&isDelAlarms=true&isFromDashBoard=false";

				String result1 = fetchDataFromResource(delOutputURL);
				result = result1;
				if (isLogEnabled) {
					writer.println("Delete Alarm  accessURL "
							+ delOutputURL);
					writer.println("result is ____________" + result1);
				}
			} else if (((requestFrom != null)
					&& (requestFrom.equalsIgnoreCase("mobile")) && (module != null))
					&& ((module.equalsIgnoreCase("userhealth")))) {
				String userHealthURL = "";

				// The only branch that sends no user data. It fetches the status page with a fixed
				// portal flag.
				userHealthURL = managerURL
						+ "/final/admin/demoStatusjson.jsp?isPortal=yes";

				String result1 = fetchDataFromResource(userHealthURL);
				result = result1;
				if (isLogEnabled) {
					writer.println("result is ____________" + result1);
				}
			}

			// Only a plain function name (dotted names allowed) is echoed as the JSONP callback.
			String resultvalue = ((callbackvalue != null) && callbackvalue
					.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) ? callbackvalue
					+ "(" + result + ")" : result;
			// Logs both the bare result and the wrapped form, so the log shows exactly what was
			// written.
			if (isLogEnabled) {
				writer.println("Going to send the output for the client "
						+ result);
				writer.println("Going to send the output for the client as JSONP"
						+ resultvalue);
			}
			// When the fetch failed, result is null and prints as the text "null", or
			// callback(null) in JSONP form.
			res.getWriter().println(resultvalue);

			if (writer != null) {
				writer.close();
			}

		} catch (Exception e) {
			// Any exception from config reading, URL building or a branch lands here. The log is
			// closed, the trace printed, and the client receives status 500 with no body.
			if (writer != null) {
				writer.close();
			}
			e.printStackTrace();
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}

	}

	/**
	 * Performs a GET and returns the body with each line ended by "\n". It returns null when the
	 * URL is malformed, the connection fails, or the server answers with an error status, since
	 * getInputStream throws in those cases before the buffer exists. A read that fails midway
	 * returns the lines read so far.
	 */
	public String fetchDataFromResource(String resourceURL) {
		URL url;
		HttpURLConnection urlConnection = null;
		StringBuffer soaData = null;
		// Must run before openConnection so the socket factory and hostname verifier are already
		// installed. Those settings are process-wide and stay in place for later HTTPS calls.
		if (resourceURL.startsWith("https:")) { // Calling doTheSsl method if
												// url is https.
			doTheSsl();
		}

		try {
			// Only the path part is printed. The full body is printed later in this method.
			System.out.println("resourceURL is " + withoutQuery(resourceURL));
			url = new URL(resourceURL);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			System.out.println("After connection_______");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(urlConnection.getInputStream()));
			soaData = new StringBuffer();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				soaData.append(line + "\n"); // Appending a newline character as
												// this would have been the case
												// in terms of the response if
												// opened in browser.
			}

			System.out.println("Data is " + soaData.toString());

			urlConnection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			// Runs after every outcome, so a connection opened before a failure is still released.
			if (urlConnection != null) {
				try {
					urlConnection.disconnect();
				} catch (Exception e) {

				}
			}
		}
		return (soaData != null) ? soaData.toString() : null;
	}

	// Drops the query string so credentials passed as parameters never reach the logs.
	private String withoutQuery(String url) {
		int queryStart = url.indexOf('?');
		return (queryStart > -1) ? url.substring(0, queryStart) : url;
	}

	// Calling for Https url.
	public void doTheSsl() {
		// Security.addProvider returns -1 and adds nothing when the provider is already installed,
		// so calling this on every HTTPS fetch does not stack providers.
		Security.addProvider(new Provider());
		// Sets the system-wide URL handler packages. From then on, URL.openConnection for https
		// uses that handler in the whole JVM.
		System.setProperty("java.protocol.handler.pkgs",
				"com.sun.net.ssl.internal.www.protocol");
		try {
			MyX509TrustManager mytm = new MyX509TrustManager();
			KeyManager[] km = null;
			TrustManager[] tm = { mytm };
			// An SSL context with no key managers and a single trust manager. Its socket factory
			// becomes the default for later HTTPS connections.
			SSLContext sslcontext = SSLContext.getInstance("SSL");
			sslcontext.init(km, tm, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());

			HttpsURLConnection
					.setDefaultHostnameVerifier(new MyHostnameVerifier());
		} catch (Exception e) {
			// Failures are only printed. The fetch then continues with whatever defaults were
			// already in place.
			e.printStackTrace();
		}
	}

	/**
	 * Maps a display layer name back to the internal layer key for a component type. It takes
	 * every layer the DAO lists for that type and looks each up under LAYER_NAME_MAPPING in the
	 * English language ini. It returns the key whose text equals layerdes ignoring case; the last
	 * match wins and no match gives "". For example, layers [L1, L2] with L2=Network and layerdes
	 * "network" give "L2".
	 */
	public String getlayername(String comtypedes, String layerdes) {

		EgServerDashBoardDAO dao = new EgServerDashBoardDAO();
		Vector vtLayer = new Vector();
		String layname = "";

		String fileName = "eg_lang_en_US.ini";
		final String INIFILE_PATH = EgInstallInfo.getInstallDir()
				+ "/manager/config/";
		// The language ini is reread on every call. Nothing is cached between requests.
		IniFile langiniFile = new IniFile(INIFILE_PATH + fileName);
		ArrayList layerlist = new ArrayList();

		vtLayer = dao.getLayerForCompType(comtypedes);

		for (int i = 0; i < vtLayer.size(); i++) {
			String section = "LAYER_NAME_MAPPING";
			String layerName = (String) vtLayer.get(i);

			String layernametxt = langiniFile.getValue(section, layerName);
			// A layer key with no mapping text is skipped, so it can never match.
			if ((layernametxt != null) && layernametxt.equalsIgnoreCase(layerdes)) {
				layname = layerName;
			}

		}

		return layname;

	}

}
