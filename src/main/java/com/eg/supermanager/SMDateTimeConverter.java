package com.eg.supermanager;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Converts a query window from this manager's time to the time of each manager of the current
 * thread's super-manager query (eg_disc.ini [MANAGER_TIMEZONES] id=time zone) and records it, with
 * the result columns that hold dates, in that query's SmSessionData.
 */
public class SMDateTimeConverter {

	public SMDateTimeConverter(ArrayList managerIDs, String format, String start, String end) {
		this(managerIDs, format, start, end, null, null);
	}

	public SMDateTimeConverter(ArrayList managerIDs, String format, String start, String end, String resultFormat,
			int[] dateColumns) {
		SmSessionData data = EgThreadLocal.get();
		if (data == null || managerIDs == null) {
			return;
		}
		data.dateColumns = dateColumns;
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_disc.ini");
		for (Object id : managerIDs) {
			String zone = ini.getValue("MANAGER_TIMEZONES", (String) id);
			data.windows.put(id, new String[] { convert(start, format, zone), convert(end, format, zone) });
		}
	}

	private static String convert(String time, String format, String zone) {
		try {
			SimpleDateFormat in = new SimpleDateFormat(format);
			in.setTimeZone(EgDateInfo.getRealTimeZone());
			SimpleDateFormat out = new SimpleDateFormat(format);
			out.setTimeZone(zone == null ? EgDateInfo.getRealTimeZone() : TimeZone.getTimeZone(zone));
			return out.format(in.parse(time));
		} catch (Exception e) {
			return time;
		}
	}
}
