package com.eg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Discovery and topology information of a manager component, from manager/config/eg_disc.ini
 * [COMPONENTS] nick=IP address;component types.
 */
public class EgDiscInfo {
	private String component = null;

	public EgDiscInfo(String component) {
		this.component = component;
	}

	static IniFile ini() {
		return new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_disc.ini");
	}

	private static String part(String nick, int i) {
		String value = ini().getValue("COMPONENTS", nick);
		String[] parts = (value == null ? "" : value).split(";");
		return parts.length > i ? parts[i].trim() : "";
	}

	/** Component nick to IP address. */
	public Hashtable getNickIpMap() {
		Hashtable map = new Hashtable();
		for (Object nick : ini().getVariables("COMPONENTS", true)) {
			map.put(nick, part((String) nick, 0));
		}
		return map;
	}

	/** IP address to the nicks on it, joined by ":". */
	public Hashtable getIpNickMap() {
		Hashtable map = new Hashtable();
		for (Object nick : ini().getVariables("COMPONENTS", true)) {
			String ip = part((String) nick, 0);
			map.put(ip, map.containsKey(ip) ? map.get(ip) + ":" + nick : nick);
		}
		return map;
	}

	/** The component types the nick is managed as. */
	public List getServerTypesForNick(String nick) {
		List types = new ArrayList();
		for (String type : part(nick, 1).split(",")) {
			if (type.trim().length() > 0) {
				types.add(type.trim());
			}
		}
		return types;
	}
}
