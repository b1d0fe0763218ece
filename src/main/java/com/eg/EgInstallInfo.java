package com.eg;

import java.io.File;

/**
 * Where the manager is installed. The root comes from the system property eg.install.dir and
 * defaults to the working directory.
 */
public class EgInstallInfo {
	/** True when this manager is a super-manager that queries federated managers. */
	public static boolean isSuperManager = false;

	/** The install root, without a trailing separator. */
	public static String getInstallDir() {
		String dir = System.getProperty("eg.install.dir", System.getProperty("user.dir"));
		while (dir.length() > 1 && (dir.endsWith("/") || dir.endsWith(File.separator))) {
			dir = dir.substring(0, dir.length() - 1);
		}
		return dir;
	}
}
