package com.eg;

import java.net.URLDecoder;

/**
 * URL decoding of request values.
 */
public class EgURLDecoder {
	public static String decode(String s, String enc) throws java.io.UnsupportedEncodingException {
		return s == null ? null : URLDecoder.decode(s, enc);
	}
}
