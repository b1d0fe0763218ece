package com.sun.net.ssl;

/**
 * Stand-in for the legacy JSSE type com.sun.net.ssl.KeyManager (gone from the JDK): the marker
 * of the key managers given to {@link SSLContext#init}.
 */
public interface KeyManager {
}
