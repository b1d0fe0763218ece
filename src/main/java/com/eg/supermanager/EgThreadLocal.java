package com.eg.supermanager;

/**
 * The super-manager query of the current thread.
 */
public class EgThreadLocal {
	private static ThreadLocal<SmSessionData> current = new ThreadLocal<SmSessionData>();

	public static void set(SmSessionData data) {
		current.set(data);
	}

	static SmSessionData get() {
		return current.get();
	}
}
