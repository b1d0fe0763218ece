package com.zenrero;

import com.zenrero.ini.IniUI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * The Highcharts (Highstock) form of the time line graphs: series colours, when to use it, and
 * the chart's JSON. Times in the JSON are milliseconds of the user's wall-clock time read as UTC,
 * the way Highcharts shows them by default.
 */
public class HighChartTimeline {

	/** A new Vector of the series colours, eg_ui.ini [CHART_COLORS] TIME_LINE_CHART, hex as "#rrggbb". */
	public static Vector getTimelineChartColor(boolean forMeasures) {
		Vector colors = new Vector();
		String list = IniUI.getInstance().getValue("CHART_COLORS", "TIME_LINE_CHART");
		for (String color : (list == null ? "" : list).split(",")) {
			color = color.trim();
			if (color.length() > 0) {
				colors.add(color.matches("[0-9A-Fa-f]{6}") ? "#" + color : color);
			}
		}
		return colors;
	}

	/** Hours of a timeline such as "3 hours", "2 days", "1 week", "1 month"; -1 if it is none. */
	private static double hours(String timeline) {
		try {
			String[] parts = timeline.trim().split(" +");
			double n = Double.parseDouble(parts[0]);
			String unit = parts[1].toLowerCase();
			return unit.startsWith("mo") ? n * 24 * 30 : unit.startsWith("w") ? n * 24 * 7 : unit.startsWith("d") ? n * 24 : n;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * "highcharts" when the period (the timeline, or from startDate to endDate, "MM/dd/yyyy HH:mm",
	 * for "Any") is at most eg_ui.ini [CHART_TYPE] Timeline (default 1 day), else "graph".
	 */
	public static String getChartOption(String timeline, String dateFormat, String startDate, String endDate) {
		double limit = hours(IniUI.getInstance().getValue("CHART_TYPE", "Timeline"));
		double period = hours(timeline);
		if (period < 0) {
			try {
				SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				period = (format.parse(endDate).getTime() - format.parse(startDate).getTime()) / 3600000.0;
			} catch (Exception e) {
				period = 0;
			}
		}
		return period <= (limit < 0 ? 24 : limit) ? "highcharts" : "graph";
	}

	/** The Highcharts date format of an axis label such as "Time(dd/MM HH:mm)", e.g. "%d/%m %H:%M". */
	public static String getAxisLableTimeFormat(String axisLabel, String userDateFormat) {
		String format = userDateFormat + " HH:mm";
		if (axisLabel != null && axisLabel.indexOf("(") > -1 && axisLabel.indexOf(")") > axisLabel.indexOf("(")) {
			format = axisLabel.substring(axisLabel.indexOf("(") + 1, axisLabel.lastIndexOf(")"));
		}
		return format.replace("yyyy", "%Y").replace("MM", "%m").replace("dd", "%d").replace("HH", "%H")
				.replace("mm", "%M").replace("ss", "%S");
	}

	private static long millis(String dateTime, String format) throws Exception {
		SimpleDateFormat in = new SimpleDateFormat(format);
		in.setTimeZone(TimeZone.getTimeZone("UTC"));
		return in.parse(dateTime.trim()).getTime();
	}

	/**
	 * The chart of the series in data (each entry "MM/dd/yyyy H:m:s|value"), with the given
	 * colours from colorStart on, legends, title, x-axis label and time format, the axis limits
	 * low and high (the user's date format and HH:mm) and the legend position; the navigator when
	 * navigator. unitByMeasure adds each measure's unit to its legend, negative values are left
	 * out unless allowNegatives.
	 */
	public static JSONObject getHighStockChartData(ArrayList data, Vector colors, String[] legends, String title,
			String xLabel, String timeFormat, String dateFormat, String low, String high, String labels,
			String legendPosition, String mode, User user, boolean thresholds, boolean navigator, String chartType,
			String measures, String rumTab, HashMap unitByMeasure, int colorStart, boolean allowNegatives) {
		JSONObject chart = getHighStockChartData(data, colors, legends, title, xLabel, timeFormat, dateFormat, low,
				high, labels, legendPosition, mode, user, thresholds, navigator, chartType, colorStart);
		String[] names = measures == null ? new String[0] : measures.split(",");
		JSONArray series = chart.getJSONArray("series");
		for (int i = 0; i < series.size(); i++) {
			JSONObject one = series.getJSONObject(i);
			if (i < names.length && unitByMeasure != null && unitByMeasure.get(names[i].trim()) != null) {
				one.put("name", one.getString("name") + " " + unitByMeasure.get(names[i].trim()));
			}
			JSONArray points = one.getJSONArray("data");
			for (int k = 0; !allowNegatives && k < points.size(); k++) {
				Object value = points.getJSONArray(k).get(1);
				if (value instanceof Number && ((Number) value).doubleValue() < 0) {
					points.getJSONArray(k).set(1, JSONNull.getInstance());
				}
			}
		}
		return chart;
	}

	/** As above, the y-axis titled with the measure's unit. */
	public static JSONObject getHighStockChartData(ArrayList data, Vector colors, String[] legends, String title,
			String xLabel, String timeFormat, String dateFormat, String low, String high, String labels,
			String legendPosition, String mode, User user, boolean thresholds, boolean navigator, String chartType,
			int colorStart, String measureUnit) {
		JSONObject chart = getHighStockChartData(data, colors, legends, title, xLabel, timeFormat, dateFormat, low,
				high, labels, legendPosition, mode, user, thresholds, navigator, chartType, colorStart);
		chart.getJSONObject("yAxis").getJSONObject("title").put("text", measureUnit == null ? "" : measureUnit.trim());
		return chart;
	}

	public static JSONObject getHighStockChartData(ArrayList data, Vector colors, String[] legends, String title,
			String xLabel, String timeFormat, String dateFormat, String low, String high, String labels,
			String legendPosition, String mode, User user, boolean thresholds, boolean navigator, String chartType,
			int colorStart) {
		String userFormat = user == null || user.getUserDateFormat() == null ? dateFormat : user.getUserDateFormat();
		JSONObject chart = new JSONObject();
		JSONObject type = new JSONObject();
		type.put("type", chartType);
		type.put("options3d", new JSONObject().element("enabled", "3D".equalsIgnoreCase(mode)));
		chart.put("chart", type);
		chart.put("title", new JSONObject().element("text", title == null ? "" : title));
		JSONObject xAxis = new JSONObject();
		xAxis.put("type", "datetime");
		xAxis.put("title", new JSONObject().element("text", xLabel));
		xAxis.put("labels", new JSONObject().element("format", "{value:" + timeFormat + "}"));
		try {
			xAxis.put("min", millis(low, userFormat + " H:m"));
			xAxis.put("max", millis(high, userFormat + " H:m"));
		} catch (Exception e) {
			// no limits: the axis spans the data
		}
		chart.put("xAxis", xAxis);
		chart.put("yAxis", new JSONObject().element("title", new JSONObject().element("text", "")));
		JSONObject legend = new JSONObject();
		legend.put("enabled", data.size() > 1 || thresholds);
		legend.put("align", "right".equals(legendPosition) ? "right" : "center");
		legend.put("verticalAlign", "top".equals(legendPosition) ? "top" : "right".equals(legendPosition) ? "middle" : "bottom");
		legend.put("layout", "right".equals(legendPosition) ? "vertical" : "horizontal");
		chart.put("legend", legend);
		chart.put("navigator", new JSONObject().element("enabled", navigator));
		JSONArray series = new JSONArray();
		for (int i = 0; i < data.size(); i++) {
			JSONObject one = new JSONObject();
			one.put("name", legends != null && i < legends.length && legends[i] != null ? legends[i].trim() : "");
			if (colors != null && colors.size() > 0) {
				one.put("color", colors.get((colorStart + i) % colors.size()));
			}
			ArrayList sorted = new ArrayList();
			for (String plot : (String[]) data.get(i)) {
				try {
					JSONArray point = new JSONArray();
					point.add(millis(plot.substring(0, plot.indexOf('|')), "MM/dd/yyyy H:m:s"));
					double value = Double.parseDouble(plot.substring(plot.indexOf('|') + 1));
					point.add(Double.isNaN(value) || Double.isInfinite(value) ? JSONNull.getInstance() : (Object) value);
					sorted.add(point);
				} catch (Exception e) {
					// not a time and value: left out
				}
			}
			// Highcharts needs each series in ascending time; the points of several hosts come unordered
			sorted.sort(Comparator.comparingLong(point -> ((JSONArray) point).getLong(0)));
			JSONArray points = new JSONArray();
			for (Object point : sorted) {
				points.add(point);
			}
			one.put("data", points);
			series.add(one);
		}
		chart.put("series", series);
		return chart;
	}
}
