package com.zenrero;

import com.eg.EgDateInfo;
import com.zenrero.ini.IniUI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts a date and time between the manager's time zone and a user's (User.getTimeZone()).
 * From the manager: the input is "<date in eg_ui.ini [CURRENT_DATE_FORMAT]> H:m[:s]". To the
 * manager: the input is "<date in the user's format> H:m". Results are in the user's date format.
 */
public class EgTimeZoneConverter {
	private Date date = null;
	private TimeZone zone = null;
	private String userDateFormat = null;

	/** A manager time to the user's time zone. */
	public EgTimeZoneConverter(String dateTime, User user) {
		init(dateTime, user, false);
	}

	/** A user's time to the manager's time zone when toManager, else as the 2-argument form. */
	public EgTimeZoneConverter(String dateTime, User user, boolean toManager) {
		init(dateTime, user, toManager);
	}

	private void init(String dateTime, User user, boolean toManager) {
		String iniFormat = IniUI.getInstance().getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
		userDateFormat = user == null || user.getUserDateFormat() == null ? iniFormat : user.getUserDateFormat();
		TimeZone userZone = user == null || user.getTimeZone() == null ? EgDateInfo.getRealTimeZone()
				: TimeZone.getTimeZone(user.getTimeZone());
		SimpleDateFormat in = new SimpleDateFormat((toManager ? userDateFormat : iniFormat) + " H:m:s");
		in.setTimeZone(toManager ? userZone : EgDateInfo.getRealTimeZone());
		try {
			date = in.parse(dateTime.trim());
		} catch (ParseException e) {
			in.applyPattern((toManager ? userDateFormat : iniFormat) + " H:m");
			try {
				date = in.parse(dateTime.trim());
			} catch (ParseException e2) {
				throw new IllegalArgumentException("Not a date and time: " + dateTime);
			}
		}
		zone = toManager ? EgDateInfo.getRealTimeZone() : userZone;
	}

	private String format(String pattern) {
		SimpleDateFormat out = new SimpleDateFormat(pattern);
		out.setTimeZone(zone);
		return out.format(date);
	}

	/** The converted date in the user's format, with " HH:mm:ss" when withTime. */
	public Object getDate(boolean withTime) {
		return format(userDateFormat + (withTime ? " HH:mm:ss" : ""));
	}

	public String getHour() {
		return format("HH");
	}

	public String getMinute() {
		return format("mm");
	}

	public String getSecond() {
		return format("ss");
	}

	/** The time zone converted to: the user's (from the manager) or the manager's. */
	public TimeZone getTimeZone() {
		return zone;
	}

	/** The converted date and time, "<user's date format> HH:mm". */
	public String getDateTime() {
		return format(userDateFormat + " HH:mm");
	}
}
