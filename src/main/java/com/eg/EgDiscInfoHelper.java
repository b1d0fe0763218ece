package com.eg;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Helpers over the components that live on a host.
 */
public class EgDiscInfoHelper {

	/**
	 * The display text of the component types on the host of a Host_system alarm: the types of the
	 * user's components ("Type:host:port") on that host, comma-joined; for a user who sees every
	 * component, or when none is on the host, the text of componentType itself.
	 */
	public String getCompTypeForHostSystem(String componentType, String hostName, String testName, boolean allAccess, EgMappingInfo map, List<String> serverList) {
		String host = hostName.indexOf(":") > -1 ? hostName.substring(0, hostName.indexOf(":")) : hostName;
		LinkedHashSet<String> types = new LinkedHashSet<String>();
		if (!allAccess && serverList != null) {
			for (String server : serverList) {
				String[] parts = server.split(":");
				if (parts.length > 1 && parts[1].equals(host)) {
					types.add(map.getComponentTypeDescription(parts[0]));
				}
			}
		}
		if (types.isEmpty()) {
			return map.getComponentTypeDescription(componentType);
		}
		return String.join(",", types);
	}
}
