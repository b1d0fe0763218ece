package com.zenrero.util;

import java.awt.FontMetrics;
import java.util.ArrayList;

/**
 * String helpers. Every search here is literal, never a regular expression.
 */
public class StringUtils {

	/** Replaces every occurrence of find with repl; a null src gives null. */
	public static String replace(String src, String find, String repl) {
		if (src == null || find == null || find.length() == 0) {
			return src;
		}
		return src.replace(find, repl == null ? "" : repl);
	}

	/** Splits at any character of delim, leaving out empty tokens. */
	public static String[] getTokens(String s, String delim) {
		if (s == null) {
			return new String[0];
		}
		java.util.StringTokenizer st = new java.util.StringTokenizer(s, delim);
		String[] out = new String[st.countTokens()];
		for (int i = 0; i < out.length; i++) {
			out[i] = st.nextToken();
		}
		return out;
	}

	/**
	 * Splits s at each occurrence of the whole delimiter (which may be several characters long).
	 *
	 * @param trim trim each token
	 * @param keepEmpty keep the empty tokens
	 * @param skipNull a null s gives an empty list
	 */
	public static ArrayList egTokenizer(String s, String delim, boolean trim, boolean keepEmpty, boolean skipNull) {
		ArrayList<String> out = new ArrayList<String>();
		if (s == null) {
			return out;
		}
		int from = 0;
		while (true) {
			int idx = s.indexOf(delim, from);
			String token = idx < 0 ? s.substring(from) : s.substring(from, idx);
			if (trim) {
				token = token.trim();
			}
			if (keepEmpty || token.length() > 0) {
				out.add(token);
			}
			if (idx < 0) {
				break;
			}
			from = idx + delim.length();
		}
		return out;
	}

	/** How often sub occurs in s; 0 for null. */
	public static int getOccurrence(String s, String sub) {
		if (s == null || sub == null || sub.length() == 0) {
			return 0;
		}
		int count = 0;
		for (int idx = s.indexOf(sub); idx >= 0; idx = s.indexOf(sub, idx + sub.length())) {
			count++;
		}
		return count;
	}

	/** True when the legends, side by side with a little space each, are wider than width. */
	public static boolean isLegendStringLong(String[] legends, FontMetrics metrics, int width) {
		int total = 0;
		for (int i = 0; legends != null && i < legends.length; i++) {
			total += metrics.stringWidth(legends[i] == null ? "" : legends[i]) + 30;
		}
		return total > width;
	}
}
