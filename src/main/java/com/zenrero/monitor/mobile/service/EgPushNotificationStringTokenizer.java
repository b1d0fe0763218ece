package com.zenrero.monitor.mobile.service;

import com.eg.EgFormatInfo;
import com.zenrero.monitor.mobile.constants.EgJsonObject;
import com.zenrero.util.StringUtils;

import zenrero.TestBean;

import java.util.ArrayList;
import java.util.Vector;

import net.sf.json.JSONObject;

/**
 * The Class EgPushNotificationStringTokenizer is responsible for tokenization
 * of incoming raw messages and parse those messages in to the JSON object.
 */
public class EgPushNotificationStringTokenizer {
	/**
	 * Shared helper that builds the JSON payload; one per tokenizer instance.
	 */
	EgJsonObject jsonObject = new EgJsonObject();
	EgFormatInfo formatInfo = new EgFormatInfo("manager");
	/**
	 * The list of tests hidden from detailed diagnosis is read once, when this tokenizer is
	 * constructed.
	 */
	private ArrayList excludeDDTests = formatInfo.getHideDDTestList();
	private TestBean testObj = new TestBean();

	/**
	 * This method will get tokenization of incoming raw messages.
	 * 
	 * @param monitorMessage  Vector containing the raw message fields
	 * @param mobilePlatform  String containing mobile platform type
	 * @return jsonObj JSONObject
	 *         
	 */
	public JSONObject applicationTokenizer(Vector monitorMessage,
			String mobilePlatform) {

		String sApplication = null;
		String sComponent = null;
		String sLayer = null;
		String sPriority = null;
		String sEnableDD = null;
		String sStartTime = null;
		String sAppDisplayName = null;
		String sMeasureName = null;
		ArrayList sTestList = new ArrayList();
		ArrayList sMeasureList = new ArrayList();
		ArrayList sInternalTestList = new ArrayList();
		ArrayList sInternalMeasureList = new ArrayList();
		ArrayList sProblemList = new ArrayList();
		ArrayList sInfoList = new ArrayList();
		ArrayList sMsmtHostList = new ArrayList();
		JSONObject jsonObj = new JSONObject();
		String sAlarmEntries = "";

		try {
			if ((monitorMessage != null) && !(monitorMessage.isEmpty())) {
				// Expected layout: 0 application, 1 component, 2 comma-separated entries, 3 layer, 4
				// start time, 5 priority, 6 DD flag. Fewer than seven elements throws, and the catch
				// below returns the result built so far.
				sApplication = (String) monitorMessage.get(0);
				// The part after "$" is the display name
				if (sApplication != null && sApplication.indexOf("$") > 0) {
					// A "$" at index 0 is not split, because the check is indexOf > 0.
					sAppDisplayName = sApplication.substring(sApplication.indexOf("$")+1);
					sApplication = sApplication.substring(0,sApplication.indexOf("$"));
				}
				sComponent = (String) monitorMessage.get(1);
				sAlarmEntries = (String) monitorMessage.get(2);
				sLayer = (String) monitorMessage.get(3);
				sStartTime = (String) monitorMessage.get(4);
				sPriority = (String) monitorMessage.get(5);
				sEnableDD = (String) monitorMessage.get(6);
				String sInternalTest = null;
				String sInternalMeasure = null;
				// Each entry is "|"-separated: 1 test, 2 measure (each "name$internal name"), 3
				// problem, then measurement host alone or info then measurement host. For example,
				// "x|Web$Http|Net$Ping|i|busy|High" gives Web, Net, i, busy, High.
				String sEntries[] = StringUtils.getTokens(sAlarmEntries, ",");
				for (int k = 0; k < sEntries.length; k++) {
					String sParts[] = StringUtils.getTokens(sEntries[k], "|");
					String sTestName = sParts[1];
					sInternalTest = null;
					if( sTestName != null && sTestName.indexOf("$") > 0){ 
						sInternalTest = sTestName.substring(sTestName.indexOf("$")+1);
						sTestName =sTestName.substring(0,sTestName.indexOf("$"));
					}
					sTestList.add(sTestName);
					sInternalTestList.add(sInternalTest);
					sMeasureName = sParts[2];
					sInternalMeasure = null;
					if( sMeasureName != null && sMeasureName.indexOf("$") > 0){ 
						sInternalMeasure = sMeasureName.substring(sMeasureName.indexOf("$")+1);
						sMeasureName =sMeasureName.substring(0,sMeasureName.indexOf("$"));
					}
						sMeasureList.add(sMeasureName);
						sInternalMeasureList.add(sInternalMeasure);
					sProblemList.add(sParts[3]);
					if (sParts.length < 6)
						 {
						// A single space fills the info slot so all the lists keep the same length
						// and stay aligned by index.
						sInfoList.add(" ");
						sMsmtHostList.add(sParts[4]);
						 }
					else {
						sInfoList.add(sParts[4]);
						sMsmtHostList.add(sParts[5]);
					}
				}
				// Detailed diagnosis stays enabled only if the test supports it and is not excluded
				if(sEnableDD != null && sEnableDD.equalsIgnoreCase("yes")){
				if( testObj.isDdEnabled(sInternalTest,sInternalMeasure) && (excludeDDTests == null || !excludeDDTests.contains(sInternalTest))){
					sEnableDD = "yes";
				}else{
					sEnableDD = "no";
				}
			}
			}
			// A null platform throws here and the method returns an empty object. Only Android
			// receives the full field set.
			if (mobilePlatform.equalsIgnoreCase("Android")) {
			jsonObj = jsonObject.parsePushNotificationDetails(sApplication,
					sAppDisplayName, sComponent, sTestList,sInternalTestList, sMeasureList, sInternalMeasureList, 
				sProblemList, sInfoList, sLayer, sStartTime, sPriority, sMsmtHostList,sEnableDD);
			} else {
				jsonObj = jsonObject.parsePushNotificationDetailsIOS(
						sAppDisplayName, sComponent, sProblemList, sPriority,
						sInfoList, sMsmtHostList);
			}

		} catch (Exception e) {
			// Failures are printed to standard output, and whatever jsonObj holds is still
			// returned.
			System.out.println("Exception " + e);
			e.printStackTrace();
		}
		return jsonObj;
	}

}
