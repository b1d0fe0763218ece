package com.sun.net.ssl;

import java.security.cert.X509Certificate;

/**
 * Stand-in for the legacy JSSE type com.sun.net.ssl.X509TrustManager (gone from the JDK): decides
 * whether a peer's certificate chain is trusted. {@link SSLContext} applies it through javax.net.ssl.
 */
public interface X509TrustManager extends TrustManager {
	boolean isClientTrusted(X509Certificate[] chain);

	boolean isServerTrusted(X509Certificate[] chain);

	X509Certificate[] getAcceptedIssuers();
}
