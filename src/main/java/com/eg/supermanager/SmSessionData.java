package com.eg.supermanager;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A super-manager query in progress: the HTTP session, the managers asked, and each one's query
 * window in its own time (filled by SMDateTimeConverter).
 */
public class SmSessionData {
	String sessionId = null;
	ArrayList managerIDs = null;
	Hashtable windows = new Hashtable();
	int[] dateColumns = null;

	public SmSessionData(String sessionId, ArrayList managerIDs) {
		this.sessionId = sessionId;
		this.managerIDs = managerIDs;
	}
}
