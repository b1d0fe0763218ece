package com.eg;

import com.sun.net.ssl.HostnameVerifier;

/**
 * Accepts every host name, whatever host the manager's certificate names.
 */
public class MyHostnameVerifier implements HostnameVerifier {

	public boolean verify(String urlHostname, String certHostname) {
		return true;
	}
}
