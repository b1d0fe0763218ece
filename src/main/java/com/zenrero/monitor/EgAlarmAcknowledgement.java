/*
 * Serves an alarm acknowledgement screen and its actions as JSON strings, for browser sessions and
 * for mobile calls. The constructor resolves the acting user and a locale from the request, and
 * each of the three public methods then works from request parameters alone.
 * getCurrentAlarmsAcknowledgementData parses the encoded alarm-ID string into display names, types
 * and a description, and looks up any existing acknowledgement in the per-user tables of
 * EgAlarmTable. acknowledgeAlarm and unAcknowledgeAlarm change those tables, pass the change to
 * EgEventIDRetrieve.getValues, and write one audit record per test entry. Each public method
 * catches any Throwable and still returns a JSON string.
 */
package com.zenrero.monitor;

import com.eg.EgAlarmTable;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgDiscInfoHelper;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.EgUserRole;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AuditLogThread;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.alarms.EgEventIDRetrieve;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

/**
 * One instance serves one request: the constructor stores the request and resolves the user, and
 * the public methods read their parameters from that stored request.
 */
public class EgAlarmAcknowledgement {

	private IniFile egUI=null;
	private IniUI ui = IniUI.getInstance();
	private boolean isDouble=EgDbInfo.doubleByteEnabled;
	private EgUserRole userRole=null;
	/**
	 * Used only for Host_system components, to work out their component-type text from the user's
	 * server list.
	 */
	private EgDiscInfoHelper discInfoHelper=null;
	/**
	 * Localised lookup of labels, component types, layers and measure alerts, built for the locale
	 * chosen in the constructor.
	 */
	private EgMappingInfo mappingInfo=null;
	private HttpServletRequest request=null;
	private HttpSession session=null;
	private User user = null;
	/**
	 * Raw value of the fromMobile parameter; only the exact text "yes" switches to the mobile
	 * path.
	 */
	private String fromMobile="";
	/**
	 * Chooses how the user and host IP are resolved and which JSON object is returned; it is set
	 * once in the constructor.
	 */
	private boolean isMobileCall = false;
	/**
	 * The uname request parameter, kept because mobile calls identify their user and host IP by
	 * it. A value containing "/Grp/" is treated as a group login throughout.
	 */
	private String uname = null;

	/**
	 * Resolves the user in one of two ways. Mobile calls load it through ErUserData by uname,
	 * first from its usr field and otherwise from getUser. Browser calls look it up in
	 * UserRegistry by session ID. getSession(false) creates no session, so without one the user
	 * stays null, and so do userRole and the user's language.
	 */
	public EgAlarmAcknowledgement(HttpServletRequest request) {
		this.request=request;
		session=request.getSession(false);
		this.discInfoHelper=new EgDiscInfoHelper();
		UserRegistry userRegistry = UserRegistry.getInstance();

		uname = request.getParameter("uname");
		System.out.println("uname in ack:"+uname);

		fromMobile=request.getParameter("fromMobile");
		if (fromMobile != null && fromMobile.equals("yes")){
			ErUserData userData = new ErUserData(uname, false);
			if (userData != null) {
				user=userData.usr;
				if (user == null)
					user = userData.getUser(uname);
			}
			isMobileCall = true;
		}else{
			isMobileCall = false;
			if(session != null)
				user = userRegistry.getUser(session.getId());
		}
		System.out.println("user in ack:"+user);
		if(user != null)
			this.userRole=EgUserRole.getRoleObject(user.getLoginType());
		// Falls back to the default UI language unless the user has a language that is not the
		// literal text "NULL" in any case.
		String locale = ui.getDefaultLanguage();
		if(user != null) {
			String lang = user.getLanguage();
			if(lang != null && !lang.equalsIgnoreCase("NULL")) {
				locale = lang;
			}
		}
		this.mappingInfo=new EgMappingInfo(locale);
	}

	/**
	 * Returns a JSON object with pageParams (titles, names, description, button flags),
	 * screenLabels (localised labels) and hiddenParams (values echoed back by the form). If
	 * processing fails part-way, the sections still hold whatever was filled before the failure.
	 */
	public String getCurrentAlarmsAcknowledgementData() {
		JSONObject topObj=new JSONObject();
		JSONObject mobileObj=new JSONObject();
		JSONObject pageParams=new JSONObject();
		JSONObject hiddenParams=new JSONObject();
		JSONObject screenLabels=new JSONObject();

		try {
			boolean allComponentAccess=this.userRole.hasAllComponentAccess();
			List<String> serverList=new LinkedList<String>();
			// Users without access to every component get a server list, and it is widened as
			// follows. For each entry not ending in ":NULL", its first two ':' fields are added
			// again with ":NULL" appended. For example, "h1:d1:app" also adds "h1:d1:NULL". The
			// Host_system lookup below receives this widened list.
			if(!allComponentAccess){
				serverList=this.user.getServers(false);
				if(serverList!=null && serverList.size()>0){
					List<String> appServerList=new LinkedList<String>();
					for(int i=0;i<serverList.size();i++){
						String server=serverList.get(i);
						if(server!=null && !server.endsWith(":NULL")){
							StringTokenizer tok=new StringTokenizer(server,":");
							String str1=tok.nextToken();String str2=tok.nextToken();
							if(str1!=null && str2!=null && str1.trim().length()>0 && str2.trim().length()>0){
								appServerList.add(str1+":"+str2+":NULL");
							}
						}
					}
					if(appServerList!=null && appServerList.size()>0)
						serverList.addAll(appServerList);
				}
			}
			// Sets the initial page title from ackorDelTitle. It may be replaced further down when
			// the action is Unacknowledge.
			String cattitle=request.getParameter("ackorDelTitle");
			if(cattitle!=null && cattitle.length()>0 && cattitle.equalsIgnoreCase("Acknowledge")){
				pageParams.put("pageTitle",(this.mappingInfo.getTextDescription("monitor.currentAlarms.Acknowledge - eG Manager")));
			}
			else if(cattitle!=null && cattitle.length()>0 && cattitle.equalsIgnoreCase("Delete Alarm")){
				pageParams.put("pageTitle",(this.mappingInfo.getTextDescription("monitor.currentAlarms.Delete Alarm - eG Manager")));
			}
			String alarmUserId="";
			String acknowledgeTxt="";
			String userID = request.getParameter("userID");
			String uId=null;
			if(user!=null){
				uId =this.user.getLoginID();
			}
			// A mobile caller's userID is the group-style uname when it holds "/Grp/", and
			// otherwise the logged-in user's login ID. The request value is ignored.
			if(isMobileCall){
				if(this.uname!=null && this.uname.indexOf("/Grp/")!=-1){
					userID=this.uname;
				}else{
					userID=uId;
				}
			}
			String alarmID=request.getParameter("alarmID");
			UserRegistry userRegistry=UserRegistry.getInstance();
			// This registry user decides later whether the Unacknowledge button may be shown.
			User usr = userRegistry.getUserByName(userID);
			String layerCode="",descInfo="",testName="",measureName="";
			String ackAlarmIDs = request.getParameter("ackAlarmIDs");
			String alarmDBForAcknowledgement = request.getParameter("ackdelAlarmDb");
			String ackAlarmDB = request.getParameter("ackAlarmDB");
			boolean isVM=false;
			String tempHostName="";
			StringBuffer subAlarmBuffer=new StringBuffer();
			StringBuffer cTypeBuffer=new StringBuffer();
			String hostName="";
			int alarmCount=0;
			String vmType="";
			int vmFlag=0,nonVMFlag=0;
			// ackAlarmIDs holds '#'-separated entries. Literal hashes inside an entry travel as
			// "|hash|" and are restored only after splitting, so they do not split entries. Each
			// entry begins with "true$" or "false$" to mark it as a VM alarm.
			StringTokenizer st1=new StringTokenizer(ackAlarmIDs, "#");
			while(st1.hasMoreTokens()){
				alarmCount++;
				String ackIds=st1.nextToken();
				if(ackIds!=null){
					ackIds=StringUtils.replace(ackIds,"|hash|","#");
				}
				String vm=ackIds.substring(0,ackIds.indexOf("$"));
				isVM=new Boolean(vm).booleanValue();
				String alarmIDs=ackIds.substring(ackIds.indexOf("$")+1);
				// For a VM entry, vmType is the text between the last two '~' characters. For
				// example, "a~b~Xen~9" gives "Xen". It is matched against event types further
				// down.
				if(isVM){
					String temp=alarmIDs.substring(0,alarmIDs.lastIndexOf("~"));
					vmType=temp.substring(temp.lastIndexOf("~")+1); 
					vmFlag=1;
				}
				else{
					nonVMFlag=1;
				}
				// The entry is split on '|' into a component part, then description, test and
				// measure. The component part is split on '~' into name, type, layer and one more
				// field, which is skipped.
				StringTokenizer alarmTok=new StringTokenizer(alarmIDs,"|");
				String token=alarmTok.nextToken();
				StringTokenizer compTok=new StringTokenizer(token,"~");
				String compName=compTok.nextToken();
				if(compName!=null && compName.startsWith("#")){
					compName=compName.substring(compName.indexOf("#")+1,compName.length());
				}
				// compName has the form host:domain:rest. The domain is dropped when it is "NULL",
				// and so is a trailing ':'. For example, "web1:NULL:" gives "web1" and
				// "web1:dom:x" stays "web1:dom:x".
				String hostID=compName.substring(0,compName.indexOf(":"));
				String tempStr=compName.substring(compName.indexOf(":")+1);
				String domainID=tempStr.substring(0,tempStr.indexOf(":"));
				tempStr=tempStr.substring(tempStr.indexOf(":")+1);
				hostName=hostID;
				if(!domainID.equals("NULL"))
					hostName+=":"+domainID;
				hostName+=":"+tempStr;
				if(hostName.endsWith(":"))
					hostName=hostName.substring(0,hostName.lastIndexOf(":"));
				// For nested hosts, each '/' part is cut back to the text before its first ':'.
				// For example, "a:NULL:b/c:d" first becomes "a:b/c:d" and then "a/c".
				if(hostName.indexOf("/")>-1){
					// the parent names of this alarm's host
					tempHostName="";
					StringTokenizer parent=new StringTokenizer(hostName,"/");
					while(parent.hasMoreTokens()){
						String tempCompName=parent.nextToken();
						String tempCDesc=tempCompName.substring(0,tempCompName.indexOf(":"));
						tempHostName+=tempCDesc+"/";
					}
					hostName=tempHostName;
				}
				if(hostName!=null && hostName.indexOf("/")>-1 && hostName.endsWith("/")){
					hostName=hostName.substring(0,hostName.length()-1);
				}
				String componentType=compTok.nextToken();
				String componentLayer=compTok.nextToken();
				String eachDesc=alarmTok.nextToken();
				String eachTest=alarmTok.nextToken();
				String eachMeasure=alarmTok.nextToken();
				// Only the first entry's layer, description, test and measure feed the description
				// and layer shown on the page. Later entries add only names and types.
				if(alarmCount==1){
					layerCode=componentLayer;
					descInfo=eachDesc;
					testName=eachTest;
					measureName=eachMeasure;
				}
				compTok.nextToken();
				String componentString="";
				if(componentType!=null && componentType.equals("Host_system")){
					componentString=this.discInfoHelper.getCompTypeForHostSystem(componentType,hostName,eachTest,allComponentAccess,this.mappingInfo,serverList);
				}
				else{
					componentString=this.mappingInfo.getComponentTypeDescription(componentType);
				}
				// For VM entries, the description supplies the name, without a leading '+' and
				// without anything from the first ':'. For example, "+vm01:x" gives "vm01". The
				// type shown is always the VM description.
				if(isVM){
					hostName=eachDesc;
					if(hostName.startsWith("+")){
						hostName=hostName.substring(1);
					}
					if(hostName.indexOf(":")>-1){
						hostName=hostName.substring(0,hostName.indexOf(":"));
					}
				}
				if(isVM){
					componentString=this.mappingInfo.getComponentTypeDescription("VM");
				}
				cTypeBuffer.append(componentString+",");
				subAlarmBuffer.append(hostName+", ");
			}
			// Drops the trailing separator. For example, "a, b, " trims to "a, b," and is then cut
			// to "a, b". This works because the only trailing whitespace follows the last comma.
			String temp=subAlarmBuffer.toString();
			String temp2=cTypeBuffer.toString();
			if(temp!= null && temp.trim().endsWith(","))
				temp=temp.substring(0,temp.trim().length()-1);
			if(temp2!= null && temp2.trim().endsWith(","))
				temp2=temp2.substring(0,temp2.trim().length()-1);
			int showAckDesc=0,checkEnableAck=0,checkEnableDelete=0,checkEnableUnackDel=0,checkEnableAdminUser=0;
			boolean acknowledgeAllowed=usr.isAcknowledgeAllowed();

			Hashtable acknowledgedVMAlarmsAll = new Hashtable();
			Hashtable EvContainer =new Hashtable();
            // isVM still holds the value from the last entry parsed, so the last entry alone
            // chooses between the VM and non-VM acknowledgement tables. Both tables map a user key
            // to a Hashtable of event ID to acknowledgement text.
            if(isVM){
            	acknowledgedVMAlarmsAll=EgAlarmTable.getAllUsersAckVMAlarms();
            	 EvContainer=EgEventIDRetrieve.eventAlarms;
            }
            else
            	acknowledgedVMAlarmsAll=EgAlarmTable.getAllUsersAckAlarms();
			String fileName = "eg_ui.ini";
			String filePath = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile incFile=new IniFile(filePath+fileName);
			String user=userID;
			// A userID containing '^' is replaced by its DBUSER_USER_MAP value from eg_ui.ini when
			// one exists. The local variable user hides the field of the same name.
			if(user!=null && user.indexOf("^")!=-1){
				String mapuser = incFile.getValue("DBUSER_USER_MAP",user);
				if(mapuser != null && mapuser.length()>0)
					user=mapuser;
			}
			String actualString="";
			if(acknowledgedVMAlarmsAll!=null && !acknowledgedVMAlarmsAll.isEmpty()){

				Enumeration enum4=acknowledgedVMAlarmsAll.keys();

				while(enum4.hasMoreElements()){
					String key=(String)enum4.nextElement();
					String evID = ""; actualString=""; String vm_type="";
					Hashtable userAcks=(Hashtable)acknowledgedVMAlarmsAll.get(key);
					// VM case: for each user, it looks for an event whose type in eventAlarms
					// equals vmType and which that user has acknowledged. The break leaves only
					// the event loop, so a later user key that also matches replaces the result.
					if(isVM){
					if (EvContainer != null && EvContainer.size()>0){
					      Enumeration EventID_Vm =EvContainer.keys();
					       while(EventID_Vm.hasMoreElements()){
					    	   evID= (String)EventID_Vm.nextElement();
					    	   vm_type=(String)EvContainer.get(evID);
					 			if(vm_type.equals(vmType)){
					 				if(userAcks!=null){	
					 					if(userAcks.containsKey(evID)){
							actualString = (String)userAcks.get(evID);
										acknowledgeTxt=actualString;
					actualString = actualString+"~$~"+evID;
					if(evID!=null){
						alarmUserId=key+"~$~";
						alarmUserId=alarmUserId+actualString;
					}
					break;
							}
					 				}
					 			}	
					       }
					} 
					}
					else{
					// Non-VM case: the first user key found with alarmID in its acknowledgements
					// wins, and this break ends the search over users.
					if(userAcks!=null && userAcks.containsKey(alarmID)){
						actualString = (String)userAcks.get(alarmID);
						acknowledgeTxt=actualString;//actual description
						actualString = actualString+"~$~"+alarmID;
						evID=alarmID;
						if(evID!=null){
							alarmUserId=key+"~$~";
							alarmUserId=alarmUserId+actualString;
						}
						break;
					}}
				}
			}
			// StringTokenizer treats '~' and '$' as separate delimiters, so the first token is the
			// user key up to its first '~' or '$'. Stored texts have the form "reason=user=time",
			// so cutting at the first '=' leaves only the reason. For example, "disk full=admin=T"
			// gives "disk full".
			if(alarmUserId!=null && !alarmUserId.equals("")){
				StringTokenizer st=new StringTokenizer(alarmUserId,"~$~");
				alarmUserId=st.nextToken();
				if(acknowledgeTxt.indexOf("=")!=-1)
					acknowledgeTxt=acknowledgeTxt.substring(0,acknowledgeTxt.indexOf("="));

				st.nextToken();
				checkEnableDelete=1;
				checkEnableUnackDel=1;
				showAckDesc=1;
				checkEnableAck=1;
			}
			else{
			checkEnableDelete=1;
			checkEnableUnackDel=1;
			checkEnableAdminUser=1;}


			// These values come back with the submitted form. userAck carries the user key found
			// above, and is empty when none was found.
			hiddenParams.put("userAck",alarmUserId);
			hiddenParams.put("userId",userID);
			hiddenParams.put("alarmId",alarmID);
			hiddenParams.put("ackAlarmIDs",ackAlarmIDs);
			hiddenParams.put("ackdelAlarmDb",alarmDBForAcknowledgement);
			hiddenParams.put("ackAlarmDB",ackAlarmDB);
			screenLabels.put("monitor.common.Component Type(s)",(this.mappingInfo.getTextDescription("monitor.common.Component Type(s)")));
			screenLabels.put("monitor.common.Description",(this.mappingInfo.getTextDescription("monitor.common.Description")));
			screenLabels.put("monitor.common.Layer",(this.mappingInfo.getTextDescription("monitor.common.Layer")));
			screenLabels.put("monitor.common.Submit",(this.mappingInfo.getTextDescription("monitor.common.Submit")));
			screenLabels.put("monitor.current.Clear",(this.mappingInfo.getTextDescription("monitor.current.Clear")));
			screenLabels.put("monitor.current.Unacknowledge",(this.mappingInfo.getTextDescription("monitor.current.Unacknowledge")));
			pageParams.put("selectedCompType",temp2);// To display all the component types
			String compLbl=(this.mappingInfo.getTextDescription("monitor.common.Component Name(s)"));
			// For Acknowledge or Unacknowledge, the last entry's VM flag switches the name label
			// to VM names, and Unacknowledge replaces the page title.
			if(ackAlarmDB!=null && (ackAlarmDB.equalsIgnoreCase("Acknowledge")|| ackAlarmDB.equalsIgnoreCase("Unacknowledge"))){
				hiddenParams.put("alarmAckEvent","AckOrUnack");
				if(isVM){
					compLbl=(this.mappingInfo.getTextDescription("monitor.common.VM Name(s)"));}
				if(ackAlarmDB.equalsIgnoreCase("Unacknowledge"))
					pageParams.put("pageTitle",(this.mappingInfo.getTextDescription("monitor.common.UnAcknowledge - eG Manager")));
			}
			// For deletes, the name label depends on whether VM entries, non-VM entries or both
			// appeared among all parsed entries.
			if(alarmDBForAcknowledgement!=null && alarmDBForAcknowledgement.equalsIgnoreCase("Delete Alarm")){
				if(vmFlag!=0 && nonVMFlag!=0)
					compLbl=(this.mappingInfo.getTextDescription("monitor.common.Component Name/VM Name(s)"));
				else if(vmFlag!=0 && nonVMFlag==0)
					compLbl=(this.mappingInfo.getTextDescription("monitor.common.VM Name(s)"));
				else if(vmFlag==0 && nonVMFlag!=0) 
					compLbl=(this.mappingInfo.getTextDescription("monitor.common.Component Name(s)"));
				hiddenParams.put("alarmAckEvent","Delete_Alarm");
			}
			screenLabels.put("compLbl",compLbl);
				if(temp!= null && temp.length()>0)
				pageParams.put("selectedComp",temp);

			// The first entry's description loses a leading '+', has doubled backslashes collapsed
			// and escape tokens restored, and then keeps only the text after its first ':'. For
			// example, "+h1:Disk C" gives "Disk C", shown as the measure alert followed by " {Disk
			// C}".
			if(descInfo!= null && !descInfo.trim().equals("") && !descInfo.equals("+")){
				if(descInfo.startsWith("+")){
					descInfo=descInfo.substring(1);
				}
				String descText = StringUtils.replace(descInfo,"\\\\","\\");
				descText = StringUtils.replace(descText,"|plus|","+");
				descText = StringUtils.replace(descText,"|amp|","&");
				descText = StringUtils.replace(descText,"|pct|","%");
				descText = StringUtils.replace(descText,"|hash|","#");
				if ( descText.indexOf(":") > -1) {
					descText = descText.substring(descText.indexOf(":")+1);
				}
				pageParams.put("description",this.mappingInfo.getMeasureAlert(testName+":"+measureName)+ " {"+descText+"}");
			}
			else{
				pageParams.put("description",this.mappingInfo.getMeasureAlert(testName+":"+measureName));
			}
			pageParams.put("selectedLayer",this.mappingInfo.getLayerDescription(layerCode));
			String acknowledgeReason="";
			if(ackAlarmDB!=null && ackAlarmDB.equalsIgnoreCase("Acknowledge")){
				acknowledgeReason=this.mappingInfo.getTextDescription("monitor.Ack.Acknowledgement");
			}
			else{
				acknowledgeReason=this.mappingInfo.getTextDescription("monitor.Ack.Reason");
			}
			screenLabels.put("ackLbl",acknowledgeReason);			
			// The existing acknowledgement text is shown only when one was found and the action is
			// not a delete.
			if(showAckDesc!=0){
				if(alarmDBForAcknowledgement!= null && alarmDBForAcknowledgement.length()>0 && alarmDBForAcknowledgement.equalsIgnoreCase("Delete Alarm")){
					pageParams.put("AlarmAcknowledgementDescription","");
				}
				else{
					pageParams.put("AlarmAcknowledgementDescription",acknowledgeTxt.trim());
				}
			}
			else{			
				pageParams.put("AlarmAcknowledgementDescription","");
			}

			boolean showUnAcknowledge = false;
			boolean showClear = false;
			boolean showSubmit = false;

			// Unacknowledge requires an acknowledge or unacknowledge action, a registry user
			// allowed to acknowledge, and an existing acknowledgement.
			if(ackAlarmDB!=null && (ackAlarmDB.equalsIgnoreCase("Acknowledge")|| ackAlarmDB.equalsIgnoreCase("Unacknowledge")) &&  acknowledgeAllowed && checkEnableAck!=0){
				showUnAcknowledge = true;
			}
			// Both earlier branches set checkEnableDelete and checkEnableUnackDel, so Submit and
			// Clear are shown whenever execution gets this far.
			if(checkEnableAck!=0 && checkEnableDelete!=0 && checkEnableUnackDel!=0) {
				showSubmit = true;
				showClear = true;
			}
			if(checkEnableAdminUser!=0 && checkEnableDelete!=0 && checkEnableUnackDel!=0) {
				showSubmit = true;
				showClear = true;
			}
			pageParams.put("showSubmitBtn",String.valueOf(showSubmit));
			pageParams.put("showClearBtn",String.valueOf(showClear));
			pageParams.put("showUnAcknowledgeBtn",String.valueOf(showUnAcknowledge));

		} catch (Throwable t) {
			t.printStackTrace();
		}
		topObj.put("pageParams",pageParams);
		topObj.put("screenLabels",screenLabels);
		topObj.put("hiddenParams",hiddenParams);
		// Both objects receive the same three sections; only the flag decides which one is
		// returned.
		if(isMobileCall){
			mobileObj.put("pageParams",pageParams);
			mobileObj.put("screenLabels",screenLabels);
			mobileObj.put("hiddenParams",hiddenParams);
			return mobileObj.toString();
		}
		else {
			return topObj.toString();
		}
	}

	/**
	 * Stores an acknowledgement text for one alarm under the acting user and reports it through
	 * getValues. It then writes an audit record for each test and returns
	 * {"acknowledge":"success"} or "failure". A VM alarm with no matching event type in
	 * eventAlarms raises an exception, which ends as "failure".
	 */
	public String acknowledgeAlarm(){
		JSONObject topObj=new JSONObject();
		JSONObject mobileObj=new JSONObject();

		try {
			EgDateInfo dateInfo=new EgDateInfo();
			Hashtable acknowledgedAlarms=new Hashtable();
			Hashtable acknowledgedVMAlarms=new Hashtable();
			boolean isVM=false;
			String uid = request.getParameter("userID");
			if(uid!=null) {
				uid = EgURLDecoder.decode(uid.trim(),"UTF-8");
			}
			String alarmID = request.getParameter("alarmID");
			request.getParameter("responseType");
			String hiddesc = request.getParameter("hiddesc");
			String ackAlarmIDs = request.getParameter("ackAlarmIDs");
			// Only the leading "true$" or "false$" marker is read for the VM flag. The escape
			// tokens are then restored across the whole remaining string.
			if(ackAlarmIDs!=null && !ackAlarmIDs.equals("")) {
				isVM=new Boolean(ackAlarmIDs.substring(0,ackAlarmIDs.indexOf("$"))).booleanValue();
				ackAlarmIDs=ackAlarmIDs.substring(ackAlarmIDs.indexOf("$")+1);
				if(ackAlarmIDs.indexOf("|plus|")>-1){
					ackAlarmIDs=StringUtils.replace(ackAlarmIDs,"|plus|","+");
				}
				if(ackAlarmIDs.indexOf("|pct|")>-1){
					ackAlarmIDs=StringUtils.replace(ackAlarmIDs,"|pct|","%");
				}
				if(ackAlarmIDs.indexOf("|amp|")>-1){
					ackAlarmIDs=StringUtils.replace(ackAlarmIDs,"|amp|","&");
				}
				if(ackAlarmIDs.indexOf("|hash|")>-1){
					ackAlarmIDs=StringUtils.replace(ackAlarmIDs,"|hash|","#");
				}
			}
			String ackAlarmDB = request.getParameter("ackAlarmDB");
			if(ackAlarmDB!=null){
				ackAlarmDB = EgURLDecoder.decode(ackAlarmDB,"UTF-8");
			}
			// userAck is the user key that getCurrentAlarmsAcknowledgementData placed in the form;
			// it is empty when no acknowledgement existed.
			String userAck=request.getParameter("userAck");
			Hashtable acknowledgedVMAlarmsAll;
			if(isVM){
				acknowledgedVMAlarmsAll=EgAlarmTable.getAllUsersAckVMAlarms();
			}
			else
				acknowledgedVMAlarmsAll=EgAlarmTable.getAllUsersAckAlarms();
			// Mobile calls always act as the logged-in user, whatever userID was sent.
			if(isMobileCall){
				uid =this.user.getLoginID().trim();
			}
			// All three branches do the same thing: they load uid's existing acknowledgements into
			// the VM or non-VM table when the shared table holds uid.
			if(!userAck.equals("") && userAck.equalsIgnoreCase(uid)){
				if(acknowledgedVMAlarmsAll!=null && acknowledgedVMAlarmsAll.size()>0 && acknowledgedVMAlarmsAll.containsKey(uid)){
					if(isVM){
					acknowledgedVMAlarms=(Hashtable)acknowledgedVMAlarmsAll.get(uid);
					}else{
					acknowledgedAlarms=(Hashtable)acknowledgedVMAlarmsAll.get(uid);
					}	
				}
			}
			else if(!userAck.equals("") && !userAck.equalsIgnoreCase(uid)){
				if(acknowledgedVMAlarmsAll!=null && acknowledgedVMAlarmsAll.size()>0 && acknowledgedVMAlarmsAll.containsKey(uid)){
					if(isVM){
					acknowledgedVMAlarms=(Hashtable)acknowledgedVMAlarmsAll.get(uid);
					}else{
					acknowledgedAlarms=(Hashtable)acknowledgedVMAlarmsAll.get(uid);
					}
				}
			}else{
				if(acknowledgedVMAlarmsAll!=null && acknowledgedVMAlarmsAll.size()>0 && acknowledgedVMAlarmsAll.containsKey(uid)){
					if(isVM){
					acknowledgedVMAlarms=(Hashtable)acknowledgedVMAlarmsAll.get(uid);
					}else{
					acknowledgedAlarms=(Hashtable)acknowledgedVMAlarmsAll.get(uid);
					}
				}
			}
			UserRegistry userRegistry=UserRegistry.getInstance();
			Map grpMap=userRegistry.getLoggedInGroupUsers();
			Map uidmap=userRegistry.getSessionMappings();
			String uname;
			// uname is the name passed to getValues. Mobile group logins use uid. Browser sessions
			// use the session mapping, or the group-user mapping when the session name holds
			// "/Grp/".
			if(isMobileCall){
				uname=this.uname;
				if(uname!=null && uname.indexOf("/Grp/")!=-1){
					uname=uid;
				}
			}else{
			uname = (String)uidmap.get(session.getId());
			if(uname!=null && uname.indexOf("/Grp/")!=-1){
				uname=(String)grpMap.get(session.getId());	
			}
			}
			String acknowledgeTime = dateInfo.egetDateUS();
			// Works on a copy of the user's non-VM acknowledgements. It is empty for VM alarms or
			// when none existed.
			Hashtable userAcks=new Hashtable(acknowledgedAlarms);
			String fileName = "eg_ui.ini";
			String filePath = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile incFile=new IniFile(filePath+fileName);
			// The user named in the stored text is uname, or the login ID for a mobile call that
			// is not a group login. A uname containing '^' is then replaced by its DBUSER_USER_MAP
			// value when one exists.
			String user=uname;
			if(this.user!=null && isMobileCall){
				if(this.uname!=null && this.uname.indexOf("/Grp/")==-1){
					user=this.user.getLoginID();
				}
			}
			if(uname!=null && uname.indexOf("^")!=-1){
				String mapuser = incFile.getValue("DBUSER_USER_MAP",uname);
				if(mapuser != null && mapuser.length()>0)
					user=mapuser;
			}
			// Stored text has the form "reason=user=time", and key is the reason up to its first
			// '='. For example, reason "disk full", user "admin" and time T give "disk
			// full=admin=T" with key "disk full".
			String ackEntry=hiddesc+"="+user+"="+acknowledgeTime;
			String key=ackEntry.substring(0,ackEntry.indexOf("="));		
			String comName="",layer="",test="",group="",testnames="";
			ArrayList ackIdCollnLevelOne = new ArrayList();
			ArrayList ackIdCollnLevelTwo = new ArrayList();
			// Reads a single entry of the form f1~f2~f3~tests~start$@$group. comName is f1 without
			// a trailing ':', layer is f2 and test is f3. testnames runs from the third '~' to the
			// last '~', and group follows "$@$". For example, "web1:~T~L~a|b|c|d|p~12$@$G" gives
			// "web1", "T", "L", "a|b|c|d|p" and "G".
			if(ackAlarmIDs!=null && ackAlarmIDs.trim().length()>0){
				comName=ackAlarmIDs.substring(0,ackAlarmIDs.indexOf("~"));
				if(comName!=null && comName.endsWith(":"))
					comName=comName.substring(0,comName.length()-1);
				String rest=ackAlarmIDs.substring(ackAlarmIDs.indexOf("~")+1);
				layer=rest.substring(0,rest.indexOf("~"));
				rest=rest.substring(rest.indexOf("~")+1);
				test=rest.substring(0,rest.indexOf("~"));
				testnames = rest.substring(rest.indexOf("~")+1,rest.lastIndexOf("~"));
				if(ackAlarmIDs.indexOf("$@$")>-1){
					group=ackAlarmIDs.substring(ackAlarmIDs.indexOf("$@$")+3);
				}
			}
			// Builds the list passed to getValues. It holds "comName#@#layer$#$test", then a list
			// of the comma-separated test names (a single name becomes a list of one), then group.
			if(comName!=null && layer!=null && test!=null && testnames!=null){
				String ackIdEachEntryLevelOne = comName+"#@#"+layer+"$#$"+test;
				if(ackIdEachEntryLevelOne != null){
					ackIdCollnLevelOne.add(ackIdEachEntryLevelOne);
				}
				if(testnames.indexOf(",")>-1){
					StringTokenizer ackIdTokenizer = new StringTokenizer(testnames,",");
					while(ackIdTokenizer.hasMoreTokens()){
						ackIdCollnLevelTwo.add(ackIdTokenizer.nextToken());
					}
					if(ackIdCollnLevelTwo != null && ackIdCollnLevelTwo.size()>0){
						ackIdCollnLevelOne.add(ackIdCollnLevelTwo);
					}
				}else{
					ackIdCollnLevelTwo.add(testnames);
					if(ackIdCollnLevelTwo != null && ackIdCollnLevelTwo.size()>0){
						ackIdCollnLevelOne.add(ackIdCollnLevelTwo);
					}
				}
				ackIdCollnLevelOne.add(group);
			}
			EgEventIDRetrieve exgRetrieve= new EgEventIDRetrieve();
			// The update is sent only when every required value is non-empty. Apostrophes in the
			// reason are replaced by "~#~" before it is passed on.
			if(ackIdCollnLevelOne!=null && ackIdCollnLevelOne.size()>0 && uid!=null && uid.length()>0 && key!=null && key.length()>0 && acknowledgeTime!=null && acknowledgeTime.length()>0 && ackAlarmDB!=null && ackAlarmDB.length()>0){
				key = StringUtils.replace(key,"'","~#~");
				exgRetrieve.getValues(ackIdCollnLevelOne,uid,key,acknowledgeTime,ackAlarmDB,"update",uname);
			}
			// For non-VM alarms, ackEntry replaces or adds the user's entry for alarmID. The added
			// key is trimmed; a replaced key keeps its existing form.
			if(!isVM){
				if(userAcks!=null && userAcks.size()>0){
					boolean alarmAvailable=false;
					Enumeration enum1=userAcks.keys();
					while(enum1.hasMoreElements()){
						String evId1=(String)enum1.nextElement();
						if(evId1.equals(alarmID)){
							userAcks.put(evId1,ackEntry);
							alarmAvailable=true;
							break;
						}
					}
					if(!alarmAvailable)
						userAcks.put(alarmID.trim(),ackEntry);
				}
				else{
					userAcks=new Hashtable();
					userAcks.put(alarmID.trim(),ackEntry);
				}
			}		

			// Used when the form named a different user than uid. The else branch repeats the same
			// update and audit steps, so a change to one branch should be matched in the other.
			if(!userAck.equals("") && !userAck.equalsIgnoreCase(uid)){
				boolean done;
				if(isVM){
					// find the event id whose VM test names match the selected alarm
					String eventID_new="";
					Hashtable evContain = EgEventIDRetrieve.eventAlarms;
					if(evContain!=null && evContain.size()>0){
						Enumeration eventIds=evContain.keys();
						while(eventIds.hasMoreElements()){
							eventID_new=(String)eventIds.nextElement();
							String acknowledgedCon=(String)evContain.get(eventID_new);
							if(testnames.equals(acknowledgedCon)){
								break;
							}
							eventID_new="";
						}
					}
					if(eventID_new.equals("")){
						throw new Exception("No VM alarm event of "+testnames);
					}
					if(acknowledgedVMAlarms!=null && acknowledgedVMAlarms.size()>0){
						boolean alarmAvailable=false;
						Enumeration enum3=acknowledgedVMAlarms.keys();
						while(enum3.hasMoreElements()){
							String key3=(String)enum3.nextElement();
							if(key3.equals(eventID_new)){
								acknowledgedVMAlarms.put(key3, ackEntry);alarmAvailable=true;break;
							}
						}
						if (!alarmAvailable)
							acknowledgedVMAlarms.put(eventID_new.trim(),ackEntry);
					}
					else{
						acknowledgedVMAlarms=new Hashtable();
						acknowledgedVMAlarms.put(eventID_new.trim(), ackEntry);
					}
					// The table is updated under uid, except on mobile calls, which use the group
					// uname or else the login ID. A name containing '^' is replaced by its
					// DBUSER_USER_MAP value when one exists.
					String user1=uid;
					String user2=this.user.getLoginID();
					if(isMobileCall){
						if(this.uname!=null && this.uname.indexOf("/Grp/")!=-1){
							user1=this.uname;
						}else{
							user1=user2;
						}
					}
					if(user1!=null && user1.indexOf("^")!=-1){
						String mapuser = incFile.getValue("DBUSER_USER_MAP",user1);
						if(mapuser != null && mapuser.length()>0)
							user1=mapuser;
					}
					done = EgAlarmTable.updateAckVMAlarms(user1,acknowledgedVMAlarms,eventID_new,ackEntry,"acknowledge","JSP");
				}
				else{
					String user1=uid;
					String user2=this.user.getLoginID();
					if(isMobileCall){
						if(this.uname!=null && this.uname.indexOf("/Grp/")!=-1){
							user1=this.uname;
						}else{
							user1=user2;
						}
					}
					if(user1!=null && user1.indexOf("^")!=-1){
						String mapuser = incFile.getValue("DBUSER_USER_MAP",user1);
						if(mapuser != null && mapuser.length()>0)
							user1=mapuser;
					}
					done = EgAlarmTable.updateAckAlarms(user1,userAcks,alarmID,ackEntry,"acknowledge","JSP");
				}
				// Writes audit records. Only '#' entries with exactly five '~' fields are audited:
				// name, type, layer, tests and start time. The start time is cut at its first '$'.
				// One record is written per comma-separated test.
				StringTokenizer st1=new StringTokenizer(ackAlarmIDs,"#");
				if(st1.countTokens()>0){
					while(st1.hasMoreTokens()){
						String ackIds=st1.nextToken();
						StringTokenizer tokenizer=new StringTokenizer(ackIds,"~");
						if(tokenizer.countTokens()==5){
							String componentName=tokenizer.nextToken();
							String eachComponentType=tokenizer.nextToken();
							String eachLayer=tokenizer.nextToken();
							String tests=tokenizer.nextToken();
							String startTimeEach=tokenizer.nextToken();
							String startTime=new StringTokenizer(startTimeEach,"$").nextToken();
							StringTokenizer tkTests=new StringTokenizer(tests,",");
							int countTests=tkTests.countTokens();
							for(int x=0;x<countTests;x++){
								AuditLogThread audit = new AuditLogThread();
								audit.setValue("User_id",this.user.getLoginID());
								if(isMobileCall){
									audit.setValue("Host_ip",User.getUserIP(this.uname));
								}else{
								audit.setValue("Host_ip",User.getUserIP(session.getId()));
								audit.setValue("Session_id",session.getId());
								}
								audit.setValue("Category","Monitor");
								audit.setValue("Module","Alarms");
								audit.setValue("Activity","Acknowledgement");
								// Each test is split on '|' into site, description, test, measure
								// and further fields, with the measure host always taken from the
								// last field. At least four fields must be present.
								StringTokenizer tk=new StringTokenizer(tkTests.nextToken(),"|");
								int count=tk.countTokens();
								String [] toks=new String[count];
								for(int i=0;i<count;i++){
									toks[i]=tk.nextToken();
								}
								String pvdr = toks[toks.length-1];
								String eachSite = toks[0];
								String eachDesc=toks[1];
								String eachTest=toks[2];
								String eachMeasure=toks[3];
								audit.setCurrentValue("1~~Acknowledgement",key);
								audit.setCurrentValue("7~~Measure Host",pvdr);
								String compName=componentName;
								if(compName.endsWith(":")){
									compName=compName.substring(0,compName.length()-1);
								}	
								// The component name is cut at ":NULL". For example, "web1:NULL"
								// gives "web1".
								if(compName.indexOf(":NULL")>-1){
									compName=compName.substring(0, compName.indexOf(":NULL"));	
								}
								if(isVM){
									if(eachDesc!=null&&!eachDesc.trim().equals("") && !eachDesc.equals("+")&&eachDesc.startsWith("+")){
										eachDesc=eachDesc.substring(1);
									}
								    audit.setCurrentValue("2~~VM Name",eachDesc);
								    audit.setCurrentValue("3~~Component Type","$ctype$:"+this.mappingInfo.getComponentTypeDescription("VM"));
								}else{
									audit.setCurrentValue("2~~Component Name",compName);
									audit.setCurrentValue("3~~Component Type","$ctype$:"+eachComponentType);
								}
								if(eachSite!=null&&!eachSite.equalsIgnoreCase("NULL")){
									audit.setCurrentValue("9~~Site",eachSite);
								}
								audit.setCurrentValue("4~~Layer","$layer$:"+eachLayer);
								if(eachDesc!=null&&!eachDesc.trim().equals("") && !eachDesc.trim().equals("+"))
								audit.setCurrentValue("6~~Description","$measureAlert$:"+eachTest+":"+eachMeasure+"{"+eachDesc+"}");
								else
								audit.setCurrentValue("6~~Description","$measureAlert$:"+eachTest+":"+eachMeasure);
								audit.setCurrentValue("5~~Test","$test$:"+eachTest);
								audit.setCurrentValue("8~~Start Time",StringUtils.replace(startTime,",",""));
								audit.setValue("Description","Alarm has been acknowledged");
								audit.sendItToDB();
							}
						}
					}
				}
				(isMobileCall?mobileObj:topObj).put("acknowledge",done?"success":"failure");
			}
			else{
				// Repeats the update and audit steps of the branch above for the case where
				// userAck is empty or equals uid.
				boolean done;
				if(isVM){
				// find the event id whose VM test names match the selected alarm
				String eventID_new="";
				 Hashtable evContain = EgEventIDRetrieve.eventAlarms;
		            if(evContain!=null && evContain.size()>0){
					Enumeration eventIds=evContain.keys();
					while(eventIds.hasMoreElements()){
						eventID_new=(String)eventIds.nextElement();
						String acknowledgedCon=(String)evContain.get(eventID_new);
						if(testnames.equals(acknowledgedCon)){
							break;
						}
						eventID_new="";
					}
				}
				if(eventID_new.equals("")){
					throw new Exception("No VM alarm event of "+testnames);
				}
				if(acknowledgedVMAlarms!=null && acknowledgedVMAlarms.size()>0){
					boolean alarmAvailable=false;
					Enumeration enum3=acknowledgedVMAlarms.keys();
	            	while(enum3.hasMoreElements()){
					String key3=(String)enum3.nextElement();
					if(key3.equals(eventID_new)){
						acknowledgedVMAlarms.put(key3, ackEntry);alarmAvailable=true;break;
					}
	            }
				    if (!alarmAvailable)
					  acknowledgedVMAlarms.put(eventID_new.trim(),ackEntry);
			  }
			else{
				acknowledgedVMAlarms=new Hashtable();
				acknowledgedVMAlarms.put(eventID_new.trim(), ackEntry);
			}
				String user1=uid;
				String user2=this.user.getLoginID();
				if(isMobileCall){
					if(this.uname!=null && this.uname.indexOf("/Grp/")!=-1){
						user1=this.uname;
					}else{
						user1=user2;
					}
				}
				if(user1!=null && user1.indexOf("^")!=-1){
					String mapuser = incFile.getValue("DBUSER_USER_MAP",user1);
					if(mapuser != null && mapuser.length()>0)
						user1=mapuser;
				}
				done = EgAlarmTable.updateAckVMAlarms(user1,acknowledgedVMAlarms,eventID_new,ackEntry,"acknowledge","JSP");
				}
				else{
					String user2=this.user.getLoginID();
					String user1=uid;
					if(isMobileCall){
						if(this.uname!=null && this.uname.indexOf("/Grp/")!=-1){
							user1=this.uname;
						}else{
							user1=user2;
						}
					}
					if(user1!=null && user1.indexOf("^")!=-1){
						String mapuser = incFile.getValue("DBUSER_USER_MAP",user1);
						if(mapuser != null && mapuser.length()>0)
							user1=mapuser;
					}
					done = EgAlarmTable.updateAckAlarms(user1,userAcks,alarmID,ackEntry,"acknowledge","JSP");
				}
				StringTokenizer st1=new StringTokenizer(ackAlarmIDs,"#");
				if(st1.countTokens()>0){
					while(st1.hasMoreTokens()){
						String ackIds=st1.nextToken();
						StringTokenizer tokenizer=new StringTokenizer(ackIds,"~");
						if(tokenizer.countTokens()==5){
							String componentName=tokenizer.nextToken();
							String eachComponentType=tokenizer.nextToken();
							String eachLayer=tokenizer.nextToken();
							String tests=tokenizer.nextToken();
							String startTimeEach=tokenizer.nextToken();
							String startTime=new StringTokenizer(startTimeEach,"$").nextToken();
							StringTokenizer tkTests=new StringTokenizer(tests,",");
							int countTests=tkTests.countTokens();
							for(int x=0;x<countTests;x++){
								AuditLogThread audit = new AuditLogThread();
								audit.setValue("User_id",this.user.getLoginID());
								if(isMobileCall){
									audit.setValue("Host_ip",User.getUserIP(this.uname));
								}else{
								audit.setValue("Host_ip",User.getUserIP(session.getId()));
								audit.setValue("Session_id",session.getId());
								}
								audit.setValue("Category","Monitor");
								audit.setValue("Module","Alarms");
								audit.setValue("Activity","Acknowledgement");
								StringTokenizer tk=new StringTokenizer(tkTests.nextToken(),"|");
								int count=tk.countTokens();
								String [] toks=new String[count];
								for(int i=0;i<count;i++){
									toks[i]=tk.nextToken();
								}
								String pvdr = toks[toks.length-1];
								String eachSite = toks[0];
								String eachDesc=toks[1];
								String eachTest=toks[2];
								String eachMeasure=toks[3];
								audit.setCurrentValue("1~~Acknowledgement",key);
								audit.setCurrentValue("7~~Measure Host",pvdr);
								String compName=componentName;
								if(compName.endsWith(":")){
									compName=compName.substring(0,compName.length()-1);
								}	
								if(compName.indexOf(":NULL")>-1){
									compName=compName.substring(0, compName.indexOf(":NULL"));	
								}
								if(isVM){
									if(eachDesc!=null&&!eachDesc.trim().equals("") && !eachDesc.equals("+")&&eachDesc.startsWith("+")){
										eachDesc=eachDesc.substring(1);
									}
								    audit.setCurrentValue("2~~VM Name",eachDesc);
								    audit.setCurrentValue("3~~Component Type","$ctype$:"+this.mappingInfo.getComponentTypeDescription("VM"));
								}else{
									audit.setCurrentValue("2~~Component Name",compName);
									audit.setCurrentValue("3~~Component Type","$ctype$:"+eachComponentType);
								}
								if(eachSite!=null&&!eachSite.equalsIgnoreCase("NULL")){
									audit.setCurrentValue("9~~Site",eachSite);
								}
								audit.setCurrentValue("4~~Layer","$layer$:"+eachLayer);
								if(eachDesc!=null&&!eachDesc.trim().equals("")&&!eachDesc.trim().equals("+"))
									audit.setCurrentValue("6~~Description","$measureAlert$:"+eachTest+":"+eachMeasure+"{"+eachDesc+"}");
								else
									audit.setCurrentValue("6~~Description","$measureAlert$:"+eachTest+":"+eachMeasure);
								audit.setCurrentValue("5~~Test","$test$:"+eachTest);
								audit.setCurrentValue("8~~Start Time",StringUtils.replace(startTime,",",""));
								audit.setValue("Description","Alarm has been acknowledged");
								audit.sendItToDB();
							}
						}
				}
			}
				if(done){
					if(isMobileCall){
						mobileObj.put("acknowledge","success");
					}else{
						topObj.put("acknowledge","success");
					}
				}
				else{
					if(isMobileCall){
						mobileObj.put("acknowledge","failure");
					}else{
						topObj.put("acknowledge","failure");
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			(isMobileCall?mobileObj:topObj).put("acknowledge","failure");
		}
		if(isMobileCall){
			return mobileObj.toString();
		}else{
			return topObj.toString();
		}
	
	}
	
	/**
	 * Removes the acting user's acknowledgement of one alarm and reports the removal through
	 * getValues. It writes "NULL" back as the stored text, audits each test, and returns
	 * {"unacknowledge":"success"} or "failure".
	 */
	public String unAcknowledgeAlarm(){
		JSONObject topObj=new JSONObject();
		JSONObject mobileObj=new JSONObject();
		try {
			EgDateInfo dateInfo=new EgDateInfo();
			Hashtable acknowledgedAlarmsAll=new Hashtable();
			Hashtable evContain= new Hashtable();
			// Unlike in acknowledgeAlarm, userID is only trimmed here and is not URL-decoded.
			String uid = request.getParameter("userID");
			if(uid!=null){
				uid=uid.trim();
			}
			String alarmID  = request.getParameter("alarmID");
			String hiddesc = request.getParameter("hiddesc");
			String ackAlarmIDs = request.getParameter("ackAlarmIDs");
			boolean isVM=false;
			if(ackAlarmIDs!=null && !ackAlarmIDs.equals("")){
				 isVM=new Boolean(ackAlarmIDs.substring(0,ackAlarmIDs.indexOf("$"))).booleanValue();
				ackAlarmIDs=ackAlarmIDs.substring(ackAlarmIDs.indexOf("$")+1);
				if(ackAlarmIDs.indexOf("|plus|")>-1){
					ackAlarmIDs=StringUtils.replace(ackAlarmIDs,"|plus|","+");
				}
				if(ackAlarmIDs.indexOf("|pct|")>-1){
					ackAlarmIDs=StringUtils.replace(ackAlarmIDs,"|pct|","%");
				}
				if(ackAlarmIDs.indexOf("|amp|")>-1){
					ackAlarmIDs=StringUtils.replace(ackAlarmIDs,"|amp|","&");
				}
			}
			String ackAlarmDB = request.getParameter("ackAlarmDB");
			if(ackAlarmDB!=null){
				ackAlarmDB = EgURLDecoder.decode(ackAlarmDB,"UTF-8");
			}
			
			String acknowledgeTime = dateInfo.egetDateUS();
			String ackEntry="";
			// userAcks starts empty and is replaced only if the acknowledgement table holds the
			// user.
			Hashtable userAcks=new Hashtable(acknowledgedAlarmsAll);	
			// Here the text has the form "reason=time" with no user part, and the whole of it
			// serves as the key.
			ackEntry=hiddesc+"="+acknowledgeTime;
			String key=ackEntry;
			
            String comName="",layer="",test="",group="",testnames="";
			ArrayList ackIdCollnLevelOne = new ArrayList();
			ArrayList ackIdCollnLevelTwo = new ArrayList();
			if(ackAlarmIDs!=null && ackAlarmIDs.trim().length()>0){
				comName=ackAlarmIDs.substring(0,ackAlarmIDs.indexOf("~"));
				if(comName!=null && comName.endsWith(":"))
					comName=comName.substring(0,comName.length()-1);
				String rest=ackAlarmIDs.substring(ackAlarmIDs.indexOf("~")+1);
				layer=rest.substring(0,rest.indexOf("~"));
				rest=rest.substring(rest.indexOf("~")+1);
				test=rest.substring(0,rest.indexOf("~"));
				testnames = rest.substring(rest.indexOf("~")+1,rest.lastIndexOf("~"));
				if(ackAlarmIDs.indexOf("$@$")>-1){
					group=ackAlarmIDs.substring(ackAlarmIDs.indexOf("$@$")+3);
				}
			}
			if(comName!=null && layer!=null && test!=null && testnames!=null){
				String ackIdEachEntryLevelOne = comName+"#@#"+layer+"$#$"+test;
				if(ackIdEachEntryLevelOne != null){
					ackIdCollnLevelOne.add(ackIdEachEntryLevelOne);
				}
				if(testnames.indexOf(",")>-1){
					StringTokenizer ackIdTokenizer = new StringTokenizer(testnames,",");
					while(ackIdTokenizer.hasMoreTokens()){
						ackIdCollnLevelTwo.add(ackIdTokenizer.nextToken());
					}
					if(ackIdCollnLevelTwo != null && ackIdCollnLevelTwo.size()>0){
						ackIdCollnLevelOne.add(ackIdCollnLevelTwo);
					}
				}else{
					ackIdCollnLevelTwo.add(testnames);
					if(ackIdCollnLevelTwo != null && ackIdCollnLevelTwo.size()>0){
						ackIdCollnLevelOne.add(ackIdCollnLevelTwo);
					}
				}
				ackIdCollnLevelOne.add(group);
			}
			EgEventIDRetrieve exgRetrieve= new EgEventIDRetrieve();
			UserRegistry userRegistry=UserRegistry.getInstance();
			Map grMap=userRegistry.getLoggedInGroupUsers();
			Map usMap=userRegistry.getSessionMappings();
			String uname;
			if(isMobileCall){
				uname=this.uname;
				if(uname!=null && uname.indexOf("/Grp/")!=-1){
					uname=uid;
				}
			}
			else{
			uname = (String)usMap.get(session.getId());
			if(uname!=null && uname.indexOf("/Grp/")!=-1){
				uname=(String)grMap.get(session.getId());	
			}
			}
			// Mobile calls pass the uname field to getValues as the user ID.
			if(isMobileCall){
				uid=this.uname;
			}
			if(ackIdCollnLevelOne!=null && ackIdCollnLevelOne.size()>0 && uid!=null && uid.length()>0 && key!=null && key.length()>0 && acknowledgeTime!=null && acknowledgeTime.length()>0 && ackAlarmDB!=null && ackAlarmDB.length()>0){
				key = StringUtils.replace(key,"'","~#~");
				exgRetrieve.getValues(ackIdCollnLevelOne,uid,key,acknowledgeTime,ackAlarmDB,"update",uname);
			}

			String fileName = "eg_ui.ini";
			String filePath = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile incFile=new IniFile(filePath+fileName);
			Hashtable acknowledgedVMAlarmsAll;
			if(isVM){
				acknowledgedVMAlarmsAll=EgAlarmTable.getAllUsersAckVMAlarms();
				evContain=EgEventIDRetrieve.eventAlarms;
				
			}
			else{
				acknowledgedVMAlarmsAll=EgAlarmTable.getAllUsersAckAlarms();
			}
            
			// The table key is uid, or the login ID for a mobile call that is not a group login. A
			// key containing '^' is then replaced by its DBUSER_USER_MAP value when one exists.
			String user=uid;
			String user1=null;
			if(this.user!=null){
				user1=this.user.getLoginID();
			}
			if(isMobileCall && this.uname!=null && this.uname.indexOf("/Grp/")==-1){
				user=user1;
			}
			if(user!=null && user.indexOf("^")!=-1){
				String mapuser = incFile.getValue("DBUSER_USER_MAP",user);
				if(mapuser != null && mapuser.length()>0)
					user=mapuser;
			}
			if(acknowledgedVMAlarmsAll.containsKey(user)){
				userAcks=(Hashtable)acknowledgedVMAlarmsAll.get(user);
				
				if(userAcks!=null && userAcks.size()>0){
					Enumeration enum1=userAcks.keys();
					while(enum1.hasMoreElements()){
						String eventID=(String)enum1.nextElement();
						// VM alarms: for each of the user's entries, the first eventAlarms key
						// whose value equals testnames is removed from the user's
						// acknowledgements.
						if(isVM){
						if(evContain!=null && evContain.size()>0){
						Enumeration enum5=evContain.keys();
						while(enum5.hasMoreElements()){
						String EvId1=(String)enum5.nextElement();
						String acknowledgedCon=(String)evContain.get(EvId1);
						if(testnames.equals(acknowledgedCon)){
							userAcks.remove(EvId1);
							break;
							}
									}
							}}

					else{
						// For the non-VM alarm, this user's line is removed from the mail list
						// kept for that alarm. The user is the text between the first and last
						// '='; for example, "disk full=admin=T" gives "admin". An alarm whose list
						// becomes empty is dropped from the mail table.
						if(eventID.equals(alarmID)){
							Hashtable acknowledgedAlarms=EgAlarmTable.ackAlarmsForMail;
							if(acknowledgedAlarms!=null && acknowledgedAlarms.size()>0){
								ArrayList mailAckEntries=(ArrayList)acknowledgedAlarms.get(eventID);
								int sz = mailAckEntries.size();
								for (int i=0;i<sz;i++){
									String mailAckEntry = (String)mailAckEntries.get(i);
									String ackUser="";
									if(mailAckEntry!=null){
									  ackUser=mailAckEntry.substring(mailAckEntry.indexOf("=")+1,mailAckEntry.lastIndexOf("="));
									}
									if(ackUser!=null && ackUser.equalsIgnoreCase(user)){
										mailAckEntries.remove(i);break;
									}
								}
								if(mailAckEntries.size()==0){
									EgAlarmTable.ackAlarmsForMail.remove(alarmID);
								}else{
									EgAlarmTable.ackAlarmsForMail.put(alarmID,mailAckEntries); 
								}
							}
							userAcks.remove(eventID);break;	
						}
					 }	
					}
				}
			}
			// The copy reflects the removal above and replaces the user's table through the update
			// call, with "NULL" as the entry text.
			Hashtable ts=new Hashtable(userAcks);
			// user2 follows the same rule as user above, so both name the same table key.
			String user2=uid;
			if(isMobileCall && this.uname!=null && this.uname.indexOf("/Grp/")==-1){
				user2=user1;
			}
			if(user2!=null && user2.indexOf("^")!=-1){
				String mapuser = incFile.getValue("DBUSER_USER_MAP",user2);
				if(mapuser != null && mapuser.length()>0)
					user2=mapuser;
			}
			boolean done = isVM ? EgAlarmTable.updateAckVMAlarms(user2,ts,alarmID,"NULL","unacknowledge","JSP") : EgAlarmTable.updateAckAlarms(user2,ts,alarmID,"NULL","unacknowledge","JSP");	
			
			// Writes audit records per test as acknowledgeAlarm does. The user ID and host fields
			// are set only when a user was resolved, and the recorded text is "reason=time".
			StringTokenizer st1=new StringTokenizer(ackAlarmIDs,"#");
			if(st1.countTokens()>0){
				while(st1.hasMoreTokens()){
					String ackIds=st1.nextToken();
					StringTokenizer tokenizer=new StringTokenizer(ackIds,"~");
					if(tokenizer.countTokens()==5){
						String componentName=tokenizer.nextToken();
						String eachComponentType=tokenizer.nextToken();
						String eachLayer=tokenizer.nextToken();
						String tests=tokenizer.nextToken();
						String startTime=new StringTokenizer(tokenizer.nextToken(),"$").nextToken();
						StringTokenizer tkTests=new StringTokenizer(tests,",");
						int countTests=tkTests.countTokens();
						for(int x=0;x<countTests;x++){
							AuditLogThread audit = new AuditLogThread();
							if(this.user!=null){
								audit.setValue("User_id",this.user.getLoginID());
								if(isMobileCall){
									audit.setValue("Host_ip",User.getUserIP(this.uname));
								}else{
								audit.setValue("Host_ip",User.getUserIP(session.getId()));
								audit.setValue("Session_id",session.getId());
								}
							}
							audit.setValue("Category","Monitor");
							audit.setValue("Module","Alarms");
							audit.setValue("Activity","Unacknowledgement");
							StringTokenizer tk=new StringTokenizer(tkTests.nextToken(),"|");
							int count=tk.countTokens();
							String [] toks=new String[count];
							for(int i=0;i<count;i++){
								toks[i]=tk.nextToken();
							}
							String pvdr = toks[toks.length-1];
							String eachSite = toks[0];
							String eachDesc=toks[1];
							String eachTest=toks[2];
							String eachMeasure=toks[3];
							audit.setCurrentValue("1~~Acknowledgement",ackEntry);
							audit.setCurrentValue("7~~Measure Host",pvdr);
							String compName=componentName;
							if(compName.endsWith(":")){
								compName=compName.substring(0,compName.length()-1);
							}	
							if(compName.indexOf(":NULL")>-1){
								compName=compName.substring(0, compName.indexOf(":NULL"));	
							 }
							if(isVM){
								if(eachDesc!=null&&!eachDesc.trim().equals("") && !eachDesc.equals("+")&&eachDesc.startsWith("+")){
									eachDesc=eachDesc.substring(1);
								 }
								 audit.setCurrentValue("2~~VM Name",eachDesc);
								 audit.setCurrentValue("3~~Component Type","$ctype$:"+this.mappingInfo.getComponentTypeDescription("VM"));
							}else{
							audit.setCurrentValue("2~~Component Name",compName);
							audit.setCurrentValue("3~~Component Type","$ctype$:"+eachComponentType);
							}
							if(eachSite!=null&&!eachSite.equalsIgnoreCase("NULL")){
									audit.setCurrentValue("9~~Site",eachSite);
							}
							audit.setCurrentValue("4~~Layer","$layer$:"+eachLayer);
							if(eachDesc!=null&&!eachDesc.trim().equals("")&&!eachDesc.trim().equals("+"))
								audit.setCurrentValue("6~~Description","$measureAlert$:"+eachTest+":"+eachMeasure+"{"+eachDesc+"}");
							else
								audit.setCurrentValue("6~~Description","$measureAlert$:"+eachTest+":"+eachMeasure);
							audit.setCurrentValue("5~~Test","$test$:"+eachTest);
							 audit.setCurrentValue("8~~Start Time",StringUtils.replace(startTime,",",""));
							audit.setValue("Description","Alarm has been unacknowledged");
							audit.sendItToDB();
						}
					}
			}
		} 
			// Reports the result of the table update only; the getValues call and the audit
			// records do not affect it.
			if(done){
				if(isMobileCall){
					mobileObj.put("unacknowledge", "success");
				}
				else{
				topObj.put("unacknowledge", "success");}
			}
			else{
				if(isMobileCall){
				mobileObj.put("unacknowledge", "failure");
				}
				else{
				topObj.put("unacknowledge", "failure");
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			(isMobileCall?mobileObj:topObj).put("unacknowledge","failure");
		}
		if(isMobileCall){
			return mobileObj.toString();
		}else{
			return topObj.toString();
		}

	}
}
