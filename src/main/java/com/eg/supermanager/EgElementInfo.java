package com.eg.supermanager;

import com.eg.IniFile;
import com.eg.EgInstallInfo;

import java.util.ArrayList;

/**
 * For a super-manager: the managers that monitor each element, from manager/config/eg_disc.ini
 * [MANAGERS] nick=manager ids.
 */
public class EgElementInfo {
	private static EgElementInfo instance = new EgElementInfo();

	public static EgElementInfo getInstance() {
		return instance;
	}

	/** The ids of the managers monitoring the named element(s) (a name or a list 'a','b'). */
	public ArrayList getManagerIDs(String elementType, String names) {
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_disc.ini");
		ArrayList ids = new ArrayList();
		for (String name : names.split(",")) {
			String list = ini.getValue("MANAGERS", name.replace("'", "").trim());
			for (String id : (list == null ? "" : list).split(",")) {
				if (id.trim().length() > 0 && !ids.contains(id.trim())) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}
}
