package com.sun.net.ssl;

/**
 * Stand-in for the legacy JSSE type com.sun.net.ssl.TrustManager (gone from the JDK): the marker
 * of the trust managers given to {@link SSLContext#init}.
 */
public interface TrustManager {
}
