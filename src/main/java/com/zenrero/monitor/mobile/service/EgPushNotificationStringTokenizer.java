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
	EgFormatInfo Format = new EgFormatInfo("manager");
	/**
	 * The list of tests hidden from detailed diagnosis is read once, when this tokenizer is
	 * constructed.
	 */
	private ArrayList excludeDDTests = Format.getHideDDTestList();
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

		String sComponent = null;
		String sLayer = null;
		String sTimeStamp = null;
		String sPriority = null;
		String sEnableDD = null;
		String sAppName = null;
		String sModifiedComp = null;
		String sModifiedLayer = null;
		ArrayList sCompList = new ArrayList();
		ArrayList sLayerList = new ArrayList();
		ArrayList sModifiedCompList = new ArrayList();
		ArrayList sModifiedLayerList = new ArrayList();
		ArrayList sIconList = new ArrayList();
		ArrayList sInfoList = new ArrayList();
		ArrayList sAlertList = new ArrayList();
		String[] sDetailList = new String[5];
		Object remedy = null;
		JSONObject jsonObj = new JSONObject();
		EgPushNotificationStringTokenizer stringTokenizerObj = new EgPushNotificationStringTokenizer();
		String sCompType = "";

		try {
			if ((monitorMessage != null) && !(monitorMessage.isEmpty())) {
				// Expected layout: 0 component, 1 layer, 2 comma-separated entries, 3 timestamp, 4
				// app name, 5 priority, 6 DD flag. Fewer than seven elements throws, and the catch
				// below returns the result built so far.
				sComponent = (String) monitorMessage.get(0);
				// The part after "$" is the modified name
				if (sComponent != null && sComponent.indexOf("$") > 0) {
					// A "$" at index 0 is not split, because the check is indexOf > 0.
					sModifiedComp = sComponent.substring(sComponent.indexOf("$")+1);
					sComponent = sComponent.substring(0,sComponent.indexOf("$"));
				}
				sLayer = (String) monitorMessage.get(1);
				sCompType = (String) monitorMessage.get(2);
				sTimeStamp = (String) monitorMessage.get(3);
				sAppName = (String) monitorMessage.get(4);
				sPriority = (String) monitorMessage.get(5);
				sEnableDD = (String) monitorMessage.get(6);
				String sCompInfoParts = null;
				String sSummParts = null;
				String sIconParts = null;
				String sModCompInfoParts = null;
				String sModLayerParts = null;
				// Each entry is "|"-separated: 1 component name, 2 layer, 3 icon, then alert alone
				// or info then alert. For example, "x|Web$Http|Net$Ping|i|busy|High" gives Web,
				// Net, i, busy, High.
				String sCompParts[] = StringUtils.getTokens(sCompType, ",");
				for (int k = 0; k < sCompParts.length; k++) {
					String sParts[] = StringUtils.getTokens(sCompParts[k], "|");
					String sCompName = sParts[1];
					sModCompInfoParts = null;
					if( sCompName != null && sCompName.indexOf("$") > 0){ 
						sModCompInfoParts = sCompName.substring(sCompName.indexOf("$")+1);
						sCompName =sCompName.substring(0,sCompName.indexOf("$"));
					}
					sCompList.add(sCompName);
					sModifiedCompList.add(sModCompInfoParts);
					sModifiedLayer = sParts[2];
					sModLayerParts = null;
					if( sModifiedLayer != null && sModifiedLayer.indexOf("$") > 0){ 
						sModLayerParts = sModifiedLayer.substring(sModifiedLayer.indexOf("$")+1);
						sModifiedLayer =sModifiedLayer.substring(0,sModifiedLayer.indexOf("$"));
					}
						sLayerList.add(sModifiedLayer);
						sModifiedLayerList.add(sModLayerParts);
					sIconList.add(sParts[3]);
					if (sParts.length < 6)
						 {
						// A single space fills the info slot so all the lists keep the same length
						// and stay aligned by index.
						sInfoList.add(" ");
						sAlertList.add(sParts[4]);
						 }
					else {
						sInfoList.add(sParts[4]);
						sAlertList.add(sParts[5]);
					}
				}
				// Detailed diagnosis stays enabled only if the test supports it and is not excluded
				if(sEnableDD != null && sEnableDD.equalsIgnoreCase("yes")){
				if( testObj.isDdEnabled(sModCompInfoParts,sModLayerParts) && (excludeDDTests == null || !excludeDDTests.contains(sModCompInfoParts))){
					sEnableDD = "yes";
				}else{
					sEnableDD = "no";
				}
			}
			}
			// A null platform throws here and the method returns an empty object. Only Android
			// receives the full field set.
			if (mobilePlatform.equalsIgnoreCase("Android")) {
			jsonObj = jsonObject.parsePushNotificationDetails(sComponent,
					sModifiedComp, sLayer, sCompList,sModifiedCompList, sLayerList, sModifiedLayerList, 
				sIconList, sInfoList, sTimeStamp, sAppName, sPriority, sAlertList,sEnableDD);
			} else {
				jsonObj = jsonObject.parsePushNotificationDetailsIOS(
						sModifiedComp, sLayer, sIconList, sPriority,
						sInfoList, sAlertList);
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
