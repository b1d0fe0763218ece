package com.sun.net.ssl;

import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the legacy JSSE class com.sun.net.ssl.HttpsURLConnection (gone from the JDK): its
 * defaults for new https connections are set on javax.net.ssl.HttpsURLConnection, which the JDK's
 * https URLs use.
 */
public class HttpsURLConnection {

	public static void setDefaultSSLSocketFactory(SSLSocketFactory factory) {
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(factory);
	}

	public static void setDefaultHostnameVerifier(final HostnameVerifier verifier) {
		javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(
				(host, session) -> verifier.verify(host, session.getPeerHost()));
	}
}
