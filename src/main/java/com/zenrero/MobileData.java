package com.zenrero;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.Hashtable;

/**
 * The mobile gateway's settings: eg_services.ini [MISC_ARGS] (EnableMobileAccessLog, PushGateway,
 * NotificationStyle, ...).
 */
public class MobileData {

	/** The settings of eg_services.ini [MISC_ARGS], name to value. */
	public static Hashtable getData() {
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
		Hashtable data = new Hashtable();
		String[] names = ini.getVariables("MISC_ARGS");
		for (int i = 0; names != null && i < names.length; i++) {
			data.put(names[i], ini.getValue("MISC_ARGS", names[i]));
		}
		return data;
	}
}
