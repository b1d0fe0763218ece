package com.eg;

import java.security.cert.X509Certificate;

import com.sun.net.ssl.X509TrustManager;

/**
 * Trusts every certificate, so the mobile gateway can fetch from a manager served over https with
 * a self-signed certificate.
 */
public class MyX509TrustManager implements X509TrustManager {

	public boolean isClientTrusted(X509Certificate[] chain) {
		return true;
	}

	public boolean isServerTrusted(X509Certificate[] chain) {
		return true;
	}

	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
