package com.eg;

/**
 * The manager database's tables and columns of each test.
 */
public class EgDbInfo {
	/** True when the database stores double-byte text. */
	public static boolean doubleByteEnabled = false;

	private String component = null;

	public EgDbInfo(String component) {
		this.component = component;
	}
}
