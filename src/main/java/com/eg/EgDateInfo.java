package com.eg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The manager's clock: the current time and its formats, in the manager's time zone.
 */
public class EgDateInfo {
	public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

	/** The manager's time zone. */
	public static TimeZone getRealTimeZone() {
		return TimeZone.getDefault();
	}

	/** The current time as "dd/MM/yyyy HH:mm:ss". */
	public String egetDate() {
		return egetDate(new Date());
	}

	public String egetDate(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/** A time in milliseconds since the epoch as "dd/MM/yyyy HH:mm:ss". */
	public String egetDate(long date) {
		return egetDate(new Date(date));
	}

	/** The current time in milliseconds since the epoch. */
	public long egetUTCDate() {
		return System.currentTimeMillis();
	}

	/** The current time in milliseconds since the epoch, whatever the flag. */
	public long egetUTCDate(boolean flag) {
		return egetUTCDate();
	}

	/** A "dd/MM/yyyy HH:mm:ss" manager time in milliseconds since the epoch. */
	public long egetUTCDate(String date) throws java.text.ParseException {
		return new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
	}

	/** The current time in the US form, e.g. "Jan 05, 2015 10:20:30". */
	public String egetDateUS() {
		return new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US).format(new Date());
	}
}
