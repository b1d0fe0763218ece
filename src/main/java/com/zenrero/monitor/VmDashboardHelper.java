package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.User;

import java.util.ArrayList;

/**
 * VMware views of a user: the ESX hosts of a vCenter, from manager/config/eg_disc.ini
 * [VCENTER_HOSTS] vCenter IP=host IPs.
 */
public class VmDashboardHelper {
	private User user = null;

	public VmDashboardHelper(User user) {
		this.user = user;
	}

	/** The IP addresses of the ESX hosts the vCenter at vcIp manages. */
	public ArrayList getHostsfromVC(String vcIp) {
		String list = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_disc.ini").getValue("VCENTER_HOSTS", vcIp);
		ArrayList hosts = new ArrayList();
		for (String ip : (list == null ? "" : list).split(",")) {
			if (ip.trim().length() > 0) {
				hosts.add(ip.trim());
			}
		}
		return hosts;
	}
}
