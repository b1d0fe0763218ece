package com.eg;

/**
 * Fixed settings of the manager: time units and the separator inside a measurement's info.
 */
public class EgConfigInfo {
	/** Milliseconds in an hour. */
	public static final long msecPerHour = 3600000L;
	/** Separates the instance from the descriptor in a stored info, e.g. "inst+desc". */
	public static final String infoFieldSeparator = "+";
}
