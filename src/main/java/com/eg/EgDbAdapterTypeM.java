package com.eg;

import java.util.Vector;

import zenrero.EgDbAdapterM;

/**
 * Hands out database adapters for the manager database and takes them back for reuse.
 */
public class EgDbAdapterTypeM {
	private static Vector<EgDbAdapterM> free = new Vector<EgDbAdapterM>();

	public static synchronized EgDbAdapterM getObject() {
		return free.isEmpty() ? new EgDbAdapterM() : free.remove(free.size() - 1);
	}

	/** Closes the adapter's connection and keeps it for the next getObject(). */
	public static synchronized void releaseObject(EgDbAdapterM adapter) {
		adapter.releaseConnection(false);
		free.add(adapter);
	}
}
