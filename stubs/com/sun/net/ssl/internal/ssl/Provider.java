package com.sun.net.ssl.internal.ssl;

/**
 * Stand-in for the legacy JSSE provider class com.sun.net.ssl.internal.ssl.Provider (gone from the
 * JDK). It carries the JDK's JSSE provider name, so adding it where that provider is installed
 * changes nothing: the JDK's own provider serves SSL.
 */
public class Provider extends java.security.Provider {

	public Provider() {
		super("SunJSSE", "1.0", "legacy JSSE provider name");
	}
}
