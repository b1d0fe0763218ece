package com.zenrero.monitor.mobile.service;

import com.zenrero.monitor.mobile.constants.ConstantProperties;
import com.zenrero.monitor.mobile.dao.PushNotificationDAO;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Sends alarm events to Android devices through Google Cloud Messaging (GCM). When GCM answers
 * with a canonical registration id, the stored registration id of the device is replaced by it.
 */
public class EgPushNotificationMessageProcessor {

	/**
	 * Posts one alarm event (the seven fields the tokenizer reads) to the user's registration id.
	 * Failures are printed; nothing is retried.
	 */
	public void androidMessageProcessing(Vector messageEvent, EgPushNotificationUser user, PushNotificationDAO db){
		try {
			JSONObject alarmJson = new EgPushNotificationStringTokenizer().applicationTokenizer(messageEvent, "Android");
			JSONObject data = new JSONObject();
			data.put("AlarmJson", alarmJson);
			JSONArray registrationIds = new JSONArray();
			registrationIds.add(user.getRegisterId());
			JSONObject message = new JSONObject();
			message.put("registration_ids", registrationIds);
			message.put("data", data);

			URL url = new URL(ConstantProperties.getServiceUrl("GCMWebService", ConstantProperties.GCM_WEB_SERVICE));
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Authorization", "key=" + ConstantProperties.DROIDAPIKEY);
			urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream outputStream = urlConnection.getOutputStream();
			outputStream.write(message.toString().getBytes("UTF-8"));
			outputStream.close();

			int responseCode = urlConnection.getResponseCode();
			if(responseCode != 200){
				System.out.println("GCM push to " + user.getUserName() + " failed, response code " + responseCode);
				return;
			}
			String result = new String(urlConnection.getInputStream().readAllBytes(), "UTF-8");
			System.out.println("GCM push to " + user.getUserName() + " : " + result);
			// GCM names the registration id the device must be addressed by from now on.
			JSONObject answer = JSONObject.fromObject(result);
			if(answer.optInt("canonical_ids") > 0){
				String canonicalId = answer.getJSONArray("results").getJSONObject(0).optString("registration_id");
				if(canonicalId.length() > 0 && !canonicalId.equals(user.getRegisterId()))
					db.updateUserDetails(user.getRegisterId(), canonicalId);
			}
		} catch (Exception e) {
			System.out.println("GCM push to " + user.getUserName() + " failed : " + e);
			e.printStackTrace();
		}
	}
}
