package com.eg;

import java.util.Hashtable;

/**
 * The manager's latest-measurement cache.
 */
public class EgLastMeasureThread {
	/**
	 * VM name to the places it was measured over time, each "component:x:y". The manager's
	 * measurement thread fills it; no such thread runs in this web application, so it stays empty.
	 */
	public static Hashtable vmMapDbForHistory = new Hashtable();
}
