package com.sun.net.ssl;

/**
 * Stand-in for the legacy JSSE type com.sun.net.ssl.HostnameVerifier (gone from the JDK): decides
 * whether a URL's host name may be served by a certificate issued for another host.
 */
public interface HostnameVerifier {
	boolean verify(String urlHostname, String certHostname);
}
