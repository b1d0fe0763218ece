package com.sun.net.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the legacy JSSE class com.sun.net.ssl.SSLContext (gone from the JDK): wraps a
 * javax.net.ssl.SSLContext of the same protocol. Legacy X509 trust managers are applied through
 * javax.net.ssl trust managers that refuse a chain they do not trust.
 */
public class SSLContext {
	private javax.net.ssl.SSLContext context;

	private SSLContext(javax.net.ssl.SSLContext context) {
		this.context = context;
	}

	public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException {
		return new SSLContext(javax.net.ssl.SSLContext.getInstance(protocol));
	}

	/** Key managers are only markers here, so none is passed on; null trust managers mean the JDK's. */
	public void init(KeyManager[] km, TrustManager[] tm, SecureRandom random) throws KeyManagementException {
		javax.net.ssl.TrustManager[] trust = null;
		if (tm != null) {
			List<javax.net.ssl.TrustManager> list = new ArrayList<javax.net.ssl.TrustManager>();
			for (TrustManager t : tm) {
				if (t instanceof X509TrustManager) {
					list.add(forward((X509TrustManager) t));
				}
			}
			trust = list.toArray(new javax.net.ssl.TrustManager[0]);
		}
		context.init(null, trust, random);
	}

	public SSLSocketFactory getSocketFactory() {
		return context.getSocketFactory();
	}

	private static javax.net.ssl.X509TrustManager forward(final X509TrustManager legacy) {
		return new javax.net.ssl.X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				if (!legacy.isClientTrusted(chain)) {
					throw new CertificateException("Client certificate not trusted");
				}
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				if (!legacy.isServerTrusted(chain)) {
					throw new CertificateException("Server certificate not trusted");
				}
			}

			public X509Certificate[] getAcceptedIssuers() {
				return legacy.getAcceptedIssuers();
			}
		};
	}
}
