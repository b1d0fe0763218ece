package com.zenrero.util;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Reads "date time" texts by field order: the date format names the order of its fields (e.g.
 * "MM/dd/yyyy") and the time format that of hours, minutes and seconds ("HH:mm:SS.t", where the
 * part after '.' is a fraction of a second), split at the given separators.
 */
public class DateTimeTokenizer {
	private String dateFormat = "MM/dd/yyyy";
	private String timeFormat = "HH:mm:SS";
	private String dateSeparator = "/";
	private String timeSeparator = ":";
	private long start = 0L;
	private long end = 0L;

	public void setDateFormat(String format) {
		dateFormat = format;
	}

	public void setTimeFormat(String format) {
		timeFormat = format;
	}

	public void setDateSeparator(String separator) {
		dateSeparator = separator;
	}

	public void setTimeSeparator(String separator) {
		timeSeparator = separator;
	}

	public void setStartDateTime(String dateTime) {
		start = millis(dateTime);
	}

	public void setEndDateTime(String dateTime) {
		end = millis(dateTime);
	}

	/** End minus start, in milliseconds. */
	public long getDateDifference() {
		return end - start;
	}

	private long millis(String dateTime) {
		StringTokenizer parts = new StringTokenizer(dateTime.trim(), " ");
		Calendar cal = Calendar.getInstance();
		cal.clear();
		StringTokenizer names = new StringTokenizer(dateFormat, dateSeparator);
		StringTokenizer values = new StringTokenizer(parts.nextToken(), dateSeparator);
		while (names.hasMoreTokens() && values.hasMoreTokens()) {
			char name = names.nextToken().charAt(0);
			int value = Integer.parseInt(values.nextToken());
			cal.set(name == 'y' ? Calendar.YEAR : name == 'M' ? Calendar.MONTH : Calendar.DAY_OF_MONTH, name == 'M' ? value - 1 : value);
		}
		names = new StringTokenizer(timeFormat, timeSeparator);
		values = new StringTokenizer(parts.hasMoreTokens() ? parts.nextToken() : "", timeSeparator);
		while (names.hasMoreTokens() && values.hasMoreTokens()) {
			char name = names.nextToken().charAt(0);
			double value = Double.parseDouble(values.nextToken());
			if (name == 'H' || name == 'h') {
				cal.set(Calendar.HOUR_OF_DAY, (int) value);
			} else if (name == 'm') {
				cal.set(Calendar.MINUTE, (int) value);
			} else {
				cal.set(Calendar.SECOND, (int) value);
				cal.set(Calendar.MILLISECOND, (int) Math.round((value - (int) value) * 1000));
			}
		}
		return cal.getTimeInMillis();
	}
}
