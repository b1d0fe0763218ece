/*
 * Builds the JSON payloads sent to mobile clients. One is a flat result/message/statuscode reply,
 * one a nested alert description for Android, and one a flat set of numbered alert strings for
 * iOS. Each method builds a new object from its arguments and keeps no state between calls.
 */
package com.zenrero.monitor.mobile.constants;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgJsonObject{
	
	/**
	 * Three string keys in a flat object. The values come straight from the arguments, for example
	 * the SUCCESS, SUCMESSAGE and SUCSTATUSCODE constants.
	 */
	public JSONObject parseDeviceMessage(String result, String message, String statusCode){
		JSONObject toDevicejsonObject = new JSONObject();
		toDevicejsonObject.put("result", result);
		toDevicejsonObject.put("message", message);
		toDevicejsonObject.put("statuscode", statusCode);
		return toDevicejsonObject;
	}
	/**
	 * Scalar arguments become top-level keys, and the list arguments are grouped under one inner
	 * object. Each list is stored whole, not split per entry.
	 */
	public JSONObject parsePushNotificationDetails(String Application,String Application_DisplayName,String Component,
			ArrayList Test,ArrayList internalTest,ArrayList Measure,ArrayList internalMeasure,ArrayList Problem,
			ArrayList Info,String Layer,String StartTime,String Priority,ArrayList Msmt_Host,String enableDD){
		JSONArray jsonArray = new JSONArray();
		JSONObject nameObj = new JSONObject();
		JSONObject parentObj = new JSONObject();
		nameObj.put("Application", Application);
		nameObj.put("Application_DisplayName", Application_DisplayName);
		nameObj.put("Component",Component);
		parentObj.put("Test",Test);
		parentObj.put("internalTestName",internalTest);
		parentObj.put("Measure",Measure);
		parentObj.put("internalMeasure",internalMeasure);
		parentObj.put("Problem",Problem);
		parentObj.put("Info",Info);
		parentObj.put("Msmt_Host",Msmt_Host);
		// Details is always a one-element array wrapping that inner object, so a reader takes
		// element 0 and indexes the parallel lists inside it.
		jsonArray.add(parentObj);
		// Layer, StartTime, Priority and EnableDD sit next to Details at the top level, with the
		// application keys.
		nameObj.put("Details",jsonArray);
		nameObj.put("Layer",Layer);
		nameObj.put("StartTime",StartTime);
		nameObj.put("Priority",Priority);
		nameObj.put("EnableDD",enableDD);
		return nameObj;
	}
	
	
	/**
	 * Makes one "alert_i" key per test entry. monitorVariable and priority are read at the same
	 * index, so each must have at least as many entries as test or get(i) throws.
	 */
	public JSONObject parsePushNotificationDetailsIOS(String transaction,String component,ArrayList test,String layer,
			ArrayList monitorVariable,ArrayList priority){
		String alert="";
		JSONArray jsonArray = new JSONArray();
		JSONObject transactionObj = new JSONObject();
		JSONObject parentObj = new JSONObject();
		// A list's toString is at least "[]", so this check passes even for an empty list. The
		// loop then runs zero times and an empty object is returned.
		if(test.toString().length()>0){
			for(int i=0;test.size()>i;i++){
				alert=layer+"-->"+component+"::"+test.get(i)+"{"+monitorVariable.get(i).toString()+"}";
		     	String valueofMv=monitorVariable.get(i).toString();
		     	if(alert!=null && alert.length()>0){
		     		// For layer "L", component "C", test "T", variable "5" and priority "High",
		     		// alert_0 becomes "L-->C::T{5}::High".
		     		transactionObj.put("alert_"+i,layer+"-->"+component+"::"+test.get(i)+"{"+monitorVariable.get(i).toString()+"}"+"::"+priority.get(i));
		     	}else if(valueofMv.length()>10){
		     		transactionObj.put("alert_"+i, layer+"-->"+component+"::"+test.get(i)+"{"+valueofMv.substring(0,10)+"...}"+"::"+priority.get(i));
		     	}else{
		         transactionObj.put("alert_"+i, layer+"-->"+component+"::"+test.get(i)+"{"+valueofMv.substring(0,1)+"...}"+"::"+priority.get(i));
		     	}
			}
		}
		return transactionObj;
	}

}
