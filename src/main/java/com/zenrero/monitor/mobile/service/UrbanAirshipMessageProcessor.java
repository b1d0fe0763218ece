package com.zenrero.monitor.mobile.service;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.zenrero.monitor.mobile.constants.ConstantProperties;
import com.zenrero.monitor.mobile.dao.PushNotificationDAO;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import net.sf.json.JSONSerializer;

import org.apache.commons.codec.binary.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The Class UrbanAirshipMessageProcessor is responsible to send the push
 * notification to user registered in Urban Airship cloud.
 */
public class UrbanAirshipMessageProcessor {

	/**
	 * Reassigned on every sendNotification call and closed in its finally block, so calls on one
	 * instance share this field.
	 */
	private PrintWriter pw;
	private EgPushNotificationStringTokenizer messageTokenizer;

	/**
	 * This method builds the push notification for the user's platform and
	 * sends it to Urban Airship.
	 * 
	 * @param messageEvent
	 *            Vector contains details related to push notification
	 * @param objEgPushNotificationUser
	 *            EgPushNotificationUser containing details related to a perticular user
	 * @param objPushNotificationDAO
	 *            PushNotificationDAO used to update the status of push notification in
	 *            a database table
	 */
	public void sendNotification(Vector messageEvent,
			EgPushNotificationUser objEgPushNotificationUser,
			PushNotificationDAO objPushNotificationDAO) {
		URL url = null;
		try {
			// The log file is opened in append mode and written as UTF-8.
			new java.io.File(EgInstallInfo.getInstallDir() + "/manager/logs").mkdirs();
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					  EgInstallInfo.getInstallDir() + "/manager/logs/UAPushNotification.log" ,
					true), "UTF-8"));
			if (objEgPushNotificationUser != null) {
				String sMobilePlatform = objEgPushNotificationUser
						.getPlatform();
				if ((sMobilePlatform != null) && !(sMobilePlatform.equals(""))) {
					messageTokenizer = new EgPushNotificationStringTokenizer();
					String sAppSecreteKey = "YOUR_APP_KEY"
							+ ":"
							+ "YOUR_MASTER_SECRET";
					// The HTTP Basic credential is the Base64 of "key:secret".
					String sAuth = new String(
							Base64
									.encodeBase64(sAppSecreteKey.getBytes()))
							.trim();
					try {
						url = new URL(ConstantProperties.getServiceUrl("UAWebService", ConstantProperties.UA_WEB_SERVICE));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					JSONObject jsonObject = new JSONObject();
					JSONObject mNotificatonObject = new JSONObject();
					JSONObject audienceObject = new JSONObject();
					JSONArray device_Types_Array = new JSONArray();
					String result = "";

					// Always tokenized as "android", so the full field set is built for both
					// platforms. The iOS helpers read Priority, Details and the other fields from
					// it.
					net.sf.json.JSONObject UAJSONObject = messageTokenizer.applicationTokenizer(
							messageEvent, "android");
					if (sMobilePlatform != null
							&& sMobilePlatform.equalsIgnoreCase("Android")) {
						pw.println("--------------------------------------------------------ANDROID BLOCK STARTS---------------------------------------------------------------------");
						pw.println(getCurrentTime()+" "+ "INFO Android Message before customization : " + UAJSONObject.toString());
						pw.println(getCurrentTime()+" "+ "INFO Android User Name :"
								+ objEgPushNotificationUser.getUserName());
						pw.println(getCurrentTime()+" "+ "INFO Android Channel Id : "
								+ objEgPushNotificationUser.getUAChannelId());
						audienceObject.put("android_channel",
								objEgPushNotificationUser.getUAChannelId());
						mNotificatonObject.put("android",
								getAndroidNotification(UAJSONObject));
						device_Types_Array.add("android");
					} else if (sMobilePlatform != null
							&& sMobilePlatform.equalsIgnoreCase("ios")) {
						pw.println("--------------------------------------------------------IOS BLOCK STARTS---------------------------------------------------------------------");
						pw.println(getCurrentTime()+" "+ "INFO IOS Message before customization : " + UAJSONObject.toString());
						pw.println(getCurrentTime()+" "+ "INFO IOS User Name :"
								+ objEgPushNotificationUser.getUserName());
						pw.println(getCurrentTime()+" "+ "INFO IOS Channel Id : "
								+ objEgPushNotificationUser.getUAChannelId());
						audienceObject.put("ios_channel",
								objEgPushNotificationUser.getUAChannelId());
						mNotificatonObject.put("ios",
								getIOSNotification(UAJSONObject));
						device_Types_Array.add("ios");
					} else {
						// An unknown platform is only logged, and nothing is posted.
						IllegalArgumentException illEx = new IllegalArgumentException(
								"Invalid Mobile Platform ");
						pw.println(getCurrentTime()+ illEx.getMessage());
						illEx.printStackTrace();
						return;
					}

					jsonObject.put("audience", audienceObject);
					jsonObject.put("notification", mNotificatonObject);
					jsonObject.put("device_types", device_Types_Array);

					String sStringJSON = jsonObject.toString();

					pw.println(getCurrentTime()+" "+ "INFO Message to Urban Airship is : " + jsonObject);

					// The body length is counted in UTF-8 bytes, not characters, so Content-Length
					// stays correct when multi-byte characters appear.
					bos.write(sStringJSON.getBytes("UTF8"));
					byte[] mArrayBuffer = bos.toByteArray();

					pw.println(getCurrentTime()+" "+ "INFO Size of the Message : "
							+ String.valueOf(mArrayBuffer.length) + " bytes.");

					urlConnection.setRequestProperty("Content-Length",
							String.valueOf(mArrayBuffer.length));
					urlConnection.setRequestProperty("Authorization", "Basic "
							+ sAuth);
					urlConnection.setRequestProperty("Content-Type",
							"application/json;charset=UTF-8");
					// Selects version 3 of the Urban Airship push API.
					urlConnection.setRequestProperty("Accept",
							"application/vnd.urbanairship+json;version=3;");
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);

					OutputStream outputStream = urlConnection
							.getOutputStream();

					outputStream.write(mArrayBuffer);
					outputStream.flush();
					outputStream.close();

					// HttpURLConnection throws IOException here for error status codes. Those
					// failures go to the catch below and are not written to the log file.
					InputStreamReader mStreamReader = new InputStreamReader(
							urlConnection.getInputStream());
					BufferedReader mReader = new BufferedReader(mStreamReader);

					String line = null;
					while ((line = mReader.readLine()) != null) {
						result += line;
					}
					mReader.close();

					int responseCode = urlConnection.getResponseCode();
					pw.println(getCurrentTime()+" "+ "INFO Response Code : " + String.valueOf(responseCode));
					pw.println(getCurrentTime()+" "+ "INFO Response  : " + result);
					// Only 202 is treated as accepted. result starts as "" and so is never null.
					// push_ids are logged only when "ok" is true.
					if ((responseCode == 202) && (result != null)) {
						net.sf.json.JSONObject jsonResultObject = (net.sf.json.JSONObject) JSONSerializer
								.toJSON(result);
						if ((jsonResultObject != null)
								&& !jsonResultObject.isEmpty()) {
							if (jsonResultObject.containsKey("ok")
									&& jsonResultObject.getBoolean("ok")) {
								net.sf.json.JSONArray jsonArray = jsonResultObject
										.getJSONArray("push_ids");
								pw.println(getCurrentTime()+" "+ "INFO Push Ids : "
										+ jsonArray.toString());
							}
						}
					} else {
						pw.println(getCurrentTime()+" "+ "INFO Invalid Request");
					}
				} else {
					IllegalArgumentException illArgEx = new IllegalArgumentException(
							"Invalid Mobile Platform ");
					pw.println(getCurrentTime()+ illArgEx.getMessage());
					illArgEx.printStackTrace();
				}
			} else {
				IllegalArgumentException illArgEx = new IllegalArgumentException(
						"Invalid Push User Object");
				pw.println(getCurrentTime()+" "+ "Illegal Argument Exception : "
						+ illArgEx.getMessage());
				illArgEx.printStackTrace();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the log on every path, including failures.
			if (pw != null) {
				pw.close();
			}
		}
	}
	
	/** 
	 * This is a generic method responsible to get the current time stamp in the format specified. 
	 * @return the formatted current UTC time
	 */
	public String getCurrentTime()
	{
			EgDateInfo df = new EgDateInfo();
			String fdate = "";
			long ddate = df.egetUTCDate(true);
			fdate = df.egetDate(ddate);
			return fdate;		
	}

	/**
	 * This method is responsible to get the formatted android notification the
	 * Json object.
	 * 
	 * @param objJson
	 *            net.sf.json.JSONObject containing JSON object
	 * @return objUAJsonObject JSONObject containing formatted JSON object
	 */
	private JSONObject getAndroidNotification(net.sf.json.JSONObject objJson) {

		// "extra" carries the whole tokenized JSON as a string under AlarmJson.
		JSONObject objUAJsonObject = new JSONObject();
		objUAJsonObject.put("title", getProblemDescription(objJson));
		objUAJsonObject.put("alert", getNotificationData(objJson));
		JSONObject eventJsonObj = new JSONObject();
		eventJsonObj.put("AlarmJson", objJson.toString());
		objUAJsonObject.put("extra", eventJsonObj);
		objUAJsonObject.put("priority", 1);
		objUAJsonObject.put("interactive",
				getInteractiveButtons(objJson, "android"));

		return objUAJsonObject;
	}

	/**
	 * This method is responsible to get the formatted IOS notification from
	 * JSON object.
	 * 
	 * @param objJson
	 *            net.sf.json.JSONObject containing JSON object
	 * @return JSONObject containing formatted JSON object
	 */
	private JSONObject getIOSNotification(net.sf.json.JSONObject objJson) {
		JSONObject objUAJsonObject = new JSONObject();
		objUAJsonObject.put("title", getSummary(objJson)
				+ " - " + getProblemDescription(objJson));
		objUAJsonObject.put("alert", getNotificationData(objJson));
		// "auto" lets the service manage the badge count.
		objUAJsonObject.put("badge","auto");
		objUAJsonObject.put("sound","beep.wav");
		JSONObject eventJsonObj = new JSONObject();
		eventJsonObj.put("AlarmJson", objJson.toString());
		objUAJsonObject.put("extra", eventJsonObj);
		objUAJsonObject.put("interactive",getInteractiveButtons(objJson, "ios"));
		return objUAJsonObject;
	}

	/**
	 * Maps the priority to a severity label.
	 * 
	 * @param objJson
	 *            net.sf.json.JSONObject containing JSON object
	 * @return sAlertNotification String containing alert notification
	 */
	private String getSummary(net.sf.json.JSONObject objJson) {
		// json-lib getString throws when Priority is absent. Unrecognised values yield a single
		// space.
		String sSeverity = objJson.getString("Priority");
		String sAlertNotification = " ";
		if (sSeverity != null && sSeverity.equalsIgnoreCase("HIGH")) {
			sAlertNotification = "Critical";
		} else if (sSeverity != null && sSeverity.equalsIgnoreCase("MEDIUM")) {
			sAlertNotification = "Major";
		} else if (sSeverity != null && sSeverity.equalsIgnoreCase("LOW")) {
			sAlertNotification = "Minor";
		} else if (sSeverity != null && sSeverity.equalsIgnoreCase("UNKNOWN")) {
			sAlertNotification = "Unknown";
		}
		return sAlertNotification;
	}

	/**
	 * This method gets the problem details.
	 * 
	 * @param objJson
	 *            net.sf.json.JSONObject containing JSON object
	 * @return sProblem String containing problem from JSON object
	 */
	private String getProblemDescription(net.sf.json.JSONObject objJson) {
		// Joins Problem values across all Details entries with commas, then appends non-empty Info
		// values other than "+" in braces. For example, Problem ["High CPU"], ["Disk"] with Info
		// ["+", "90%"] gives "High CPU,Disk { 90% } ".
		net.sf.json.JSONArray objJsonArray = objJson.getJSONArray("Details");
		net.sf.json.JSONArray objJsonProArray = null;
		net.sf.json.JSONArray objJsonInfoArray = null;
		String sProblem = "";
		String sInfo = "";
		for (int i = 0; i < objJsonArray.size(); i++) {
			objJsonProArray = objJsonArray.getJSONObject(i).getJSONArray(
					"Problem");
			objJsonInfoArray = objJsonArray.getJSONObject(i).getJSONArray(
					"Info");
			for (int j = 0; j < objJsonProArray.size(); j++) {
				sProblem = sProblem + "," + objJsonProArray.getString(j);
			}

			for (int j = 0; j < objJsonInfoArray.size(); j++) {
				if (objJsonInfoArray.getString(j) != null
						&& !objJsonInfoArray.getString(j).equals("")
						&& !objJsonInfoArray.getString(j).equals("+")) {
					sInfo = sInfo + "," + objJsonInfoArray.getString(j);
				}
			}
		}
		// Removes the leading comma added before the first item.
		if (sProblem != null && sProblem.indexOf(",") == 0) {
			sProblem = sProblem.substring(1);
		}
		if (sInfo != null && sInfo.indexOf(",") == 0) {
			sInfo = sInfo.substring(1);
		}
		String sTrimmedInfo = sInfo.trim();
		if (sTrimmedInfo != null && !sTrimmedInfo.equals("")) {
			sProblem = sProblem + " { " + sTrimmedInfo + " } ";
		}

		return sProblem;
	}

	/**
	 * This method fetches test details from JSON object.
	 * 
	 * @param objJson
	 *            net.sf.json.JSONObject containing JSON object
	 * @return sTest String containing Test Information from JSON object
	 */
	private String getTestForProblem(net.sf.json.JSONObject objJson) {
		// Comma-joins the Test values of every Details entry, in order.
		net.sf.json.JSONArray objJsonArray = objJson.getJSONArray("Details");
		net.sf.json.JSONArray objJsonTestArray = null;
		String sTest = "";
		for (int i = 0; i < objJsonArray.size(); i++) {
			objJsonTestArray = objJsonArray.getJSONObject(i).getJSONArray(
					"Test");
			for (int j = 0; j < objJsonTestArray.size(); j++) {
				sTest = sTest + "," + objJsonTestArray.getString(j);
			}
		}
		if (sTest != null && sTest.indexOf(",") == 0) {
			sTest = sTest.substring(1);
		}
		return sTest;
	}

	/**
	 * This method fetches Measure details from JSON object.
	 * 
	 * @param objJson
	 *            net.sf.json.JSONObject containing JSON object
	 * @return sMeasure String containing Measure from JSON object.
	 */
	private String getMeasureForProblem(net.sf.json.JSONObject objJson) {
		// Comma-joins the Measure values of every Details entry, in order.
		net.sf.json.JSONArray objJsonArray = objJson.getJSONArray("Details");
		net.sf.json.JSONArray objJsonMeasureArray = null;
		String sMeasure = "";
		for (int i = 0; i < objJsonArray.size(); i++) {
			objJsonMeasureArray = objJsonArray.getJSONObject(i).getJSONArray(
					"Measure");
			for (int j = 0; j < objJsonMeasureArray.size(); j++) {
				sMeasure = sMeasure + "," + objJsonMeasureArray.getString(j);
			}
		}

		if (sMeasure != null && sMeasure.indexOf(",") == 0) {
			sMeasure = sMeasure.substring(1);
		}
		return sMeasure;
	}

	/**
	 * This method fetches component and start time.
	 * 
	 * @param objJson
	 *            net.sf.json.JSONObject containing JSON object
	 * @return sBuffer String containing buffer details
	 */
	private String getNotificationData(net.sf.json.JSONObject objJson) {
		StringBuffer sBuffer = new StringBuffer();
		// The component and start time are shown on separate lines.
		sBuffer.append(objJson.getString("Component") + "\n");
		sBuffer.append(objJson.getString("StartTime"));
		return sBuffer.toString();
	}

	/**
	 * This method fetches interactive buttons for the pop up notifiction.
	 * 
	 * @param objJson
	 *            A JSONObject containing notification data from which will be
	 *            parsed into the interactive buttons.
	 * @param sPlatform
	 *            the mobile platform, "android" or "ios"
	 * @return objJsonObj A JSONObject containing the interactive button settings.
	 */
	private JSONObject getInteractiveButtons(net.sf.json.JSONObject objJson, String sPlatform) {
		// Interactive JSONObject.
		JSONObject objJsonObj = new JSONObject();
		// Button Action JSONObject.
		JSONObject objButtonAction = new JSONObject();
		// Share JSONObject.
		JSONObject objShareObject = new JSONObject();
		objShareObject.put("share", getSharingMessage(objJson));
		if (sPlatform != null && sPlatform.equalsIgnoreCase("android")) {
			// Custom Group.
			objButtonAction.put("Share", objShareObject);
			// When EnableDD is "no", Android uses a group without the diagnosis button. Any other
			// value, including missing, uses "custom group".
			if(objJson.optString("EnableDD") != null &&  objJson.optString("EnableDD").equalsIgnoreCase("no") ){
				objJsonObj.put("type", "withoutDDGroup");
			}else{
				objJsonObj.put("type", "custom group");
			}
		} else if (sPlatform != null && sPlatform.equalsIgnoreCase("ios")) {
			objButtonAction.put("share", objShareObject);
			objJsonObj.put("type", "ua_share");

		}
		objJsonObj.put("button_actions", objButtonAction);
		return objJsonObj;
	}

	/**
	 * This method fetches Data for sharing.
	 * 
	 * @param objJson
	 *            A JSONObject containing notification data from which share
	 *            message is constructed.
	 * @return objSharingMessage A formatted string containing share message.
	 */
	private String getSharingMessage(net.sf.json.JSONObject objJson) {
		StringBuffer objSharingMessage = new StringBuffer();
		// Layout: summary and problem on the first line, a blank line, then the field-by-field
		// block from getSharingData.
		objSharingMessage.append(getSummary(objJson) + " - " + getProblemDescription(objJson) + "\n");
		objSharingMessage.append("\n");
		objSharingMessage.append(getSharingData(objJson));
		return objSharingMessage.toString();
	}

	/**
	 * This method parses problem details conforming to the same format after
	 * clicking on shareIt option.
	 * 
	 * @param objJson
	 *            A JSONObject containing notification data.
	 * @return objSharingData A formatted String containing notification data
	 *         conforming to share format.
	 */
	private String getSharingData(net.sf.json.JSONObject objJson) {
		StringBuilder objSharingData = new StringBuilder();
		objSharingData.append("Component : ").append(objJson.getString("Component") + "\n");
		objSharingData.append("Component Type : ").append(objJson.getString("Application_DisplayName") + "\n");
		objSharingData.append("Layer : ").append(objJson.getString("Layer") + "\n");
		objSharingData.append("Test : ").append(getTestForProblem(objJson) + "\n");
		objSharingData.append("Measure : ").append( getMeasureForProblem(objJson) + "\n");
		objSharingData.append("Start Time :").append(objJson.getString("StartTime"));
		return objSharingData.toString();

	}
}
