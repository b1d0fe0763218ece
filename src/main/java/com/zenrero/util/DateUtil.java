package com.zenrero.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date string helpers for SimpleDateFormat patterns.
 */
public class DateUtil {

	/** Re-formats value from one pattern to another; null or an unparsable value comes back unchanged. */
	public static String changeDateFormat(String value, String fromPattern, String toPattern) {
		if (value == null || fromPattern == null || toPattern == null) {
			return value;
		}
		try {
			return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(value));
		} catch (Exception e) {
			return value;
		}
	}

	/** True when the whole value is a valid date in the pattern, checked strictly. */
	public static boolean isDate(String value, String pattern) {
		if (value == null || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(value.trim(), pos);
		return date != null && pos.getIndex() == value.trim().length();
	}
}
