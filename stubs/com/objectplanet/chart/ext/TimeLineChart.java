/*
 * Plots each series' "time|value" strings as plain lines against one time axis and one value
 * range, using whatever range, time bounds, time labels and legend were set before drawing.
 */
package com.objectplanet.chart.ext;

import com.objectplanet.chart.Chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Stand-in for the time line chart of a commercial chart library: series of "time|value" plots
 * (times in the input time format) drawn in time order as plain lines against a time axis, with
 * the range, time labels and legend it is given.
 */
public class TimeLineChart extends Chart {
	private String timeFormatInput = "MM/dd/yyyy HH:mm";
	private Locale locale = Locale.US;
	private String timeFormatOut = "HH:mm";
	private String lowerTime = null;
	private String upperTime = null;
	private String[] timeLabels = null;
	private int seriesCount = 1;
	private Hashtable plots = new Hashtable();
	private Hashtable lineWidths = new Hashtable();
	private int lineWidth = 1;
	private double range = Double.NaN;
	private double lowerRange = Double.NaN;
	private int rangeDecimals = 0;
	private boolean gridLinesOn = false;
	private Color valueLinesColor = Color.lightGray;
	private String sampleAxisLabel = null;
	private int legendPosition = 1;

	public void setServletModeOn(boolean on) {
		settings.put("servletModeOn", on);
	}

	public void setTimeFormatInput(String format) {
		timeFormatInput = format;
	}

	/** "language,country", e.g. "en,us". */
	public void setTimeFormatInputLocale(String locale) {
		String[] parts = locale.split(",");
		this.locale = parts.length > 1 ? new Locale(parts[0].trim(), parts[1].trim().toUpperCase()) : new Locale(parts[0].trim());
	}

	public void setTimeFormatOut(String format) {
		timeFormatOut = format;
	}

	public void setLowerTime(String time) {
		lowerTime = time;
	}

	public void setUpperTime(String time) {
		upperTime = time;
	}

	public void setTimeScale(int scale) {
		settings.put("timeScale", scale);
	}

	public void setTimeLabels(String[] labels) {
		timeLabels = labels;
	}

	public void setSeriesCount(int count) {
		seriesCount = count;
	}

	public void setLineWidth(int serie, int width) {
		lineWidths.put(serie, width);
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}

	public void setDefaultGridLinesOn(boolean on) {
		gridLinesOn = on;
	}

	/** A text of the chart, e.g. "sampleAxisLabel" (the time axis title). */
	public void setLabel(String name, String text) {
		if (name.equals("sampleAxisLabel")) {
			sampleAxisLabel = text;
		} else {
			settings.put("label." + name, text);
		}
	}

	public void setRangeDecimalCount(int range, int count) {
		// The range index is ignored, so this decimal count applies to the one value axis drawn
		// here; the library's chart keeps a setting for each range index.
		rangeDecimals = Math.max(0, count);
	}

	/** The top of the value range. */
	public void setRange(int range, double value) {
		// The range index is ignored, so every series shares this top value; the library's chart
		// keeps a separate range for each index.
		this.range = value;
	}

	/** The bottom of the value range. */
	public void setLowerRange(int range, double value) {
		// The range index is ignored here, as in setRange, so one bottom value serves all series.
		lowerRange = value;
	}

	public void setValueLinesOn(boolean on) {
		settings.put("valueLinesOn", on);
	}

	public void setValueLinesColor(Color color) {
		valueLinesColor = color;
	}

	/** The plots of a series, each "<time in the input format>|<value>". */
	public void setTimePlots(int serie, String[] timePlots) {
		plots.put(serie, timePlots);
	}

	public void setConnectedLinesOn(int serie, boolean on) {
		settings.put("connectedLinesOn." + serie, on);
	}

	public void setLegendColumns(int columns) {
		settings.put("legendColumns", columns);
	}

	/** 1 right, 2 top, 3 bottom. */
	public void setLegendPosition(int position) {
		legendPosition = position;
	}

	public void set3DDepth(int depth) {
		settings.put("3DDepth", depth);
	}

	public void setGridOutline3DOn(boolean on) {
		settings.put("gridOutline3DOn", on);
	}

	public void setAntialiasingOn(boolean on) {
		settings.put("antialiasingOn", on);
	}

	/** The time of an input text in ms (seconds after the input format are read too), or -1. */
	private long time(String text) {
		for (String format : new String[] { timeFormatInput + ":ss", timeFormatInput }) {
			Date date = new SimpleDateFormat(format, locale).parse(text.trim(), new ParsePosition(0));
			if (date != null) {
				return date.getTime();
			}
		}
		return -1;
	}

	protected void drawChart(Graphics2D g, int w, int h, int top) {
		double lo = Double.MAX_VALUE;
		double hi = -Double.MAX_VALUE;
		long first = Long.MAX_VALUE;
		long last = Long.MIN_VALUE;
		for (Object series : plots.values()) {
			for (String plot : (String[]) series) {
				long t = time(plot.substring(0, plot.indexOf('|')));
				double v = Double.parseDouble(plot.substring(plot.indexOf('|') + 1));
				if (t >= 0 && !Double.isNaN(v)) {
					lo = Math.min(lo, v);
					hi = Math.max(hi, v);
					first = Math.min(first, t);
					last = Math.max(last, t);
				}
			}
		}
		lo = !Double.isNaN(lowerRange) ? lowerRange : lo == Double.MAX_VALUE ? 0 : Math.min(0, lo);
		hi = !Double.isNaN(range) && range > lo ? Math.max(range, hi) : hi > lo ? hi : lo + 1;
		long t0 = lowerTime != null && time(lowerTime) >= 0 ? time(lowerTime) : first;
		long t1 = upperTime != null && time(upperTime) > t0 ? time(upperTime) : Math.max(last, t0 + 1);

		int legendHeight = 0;
		int right = w - 20;
		if (legendOn && legendLabels != null && legendPosition == 1) {
			right = w - 190;
			drawLegend(g, sampleColors, right + 20, top, 170, true, true);
		} else if (legendOn && legendLabels != null && legendPosition == 2) {
			top += drawLegend(g, sampleColors, 60, top, w - 80, false, true) + 4;
		} else if (legendOn && legendLabels != null) {
			legendHeight = drawLegend(g, sampleColors, 60, 0, w - 80, false, false);
			drawLegend(g, sampleColors, 60, h - legendHeight - 4, w - 80, false, true);
			legendHeight += 4;
		}
		int left = 60;
		int bottom = h - 44 - legendHeight;
		g.setColor(chartBackground == null ? Color.white : chartBackground);
		g.fillRect(left, top, right - left, bottom - top);
		g.setFont(font("rangeLabelFont", Font.PLAIN, 9));
		for (int i = 0; i <= 5; i++) {
			int y = bottom - (bottom - top) * i / 5;
			if (gridLinesOn) {
				g.setColor(valueLinesColor == null ? Color.lightGray : valueLinesColor);
				g.drawLine(left, y, right, y);
			}
			g.setColor(Color.black);
			String label = String.format("%." + rangeDecimals + "f", lo + (hi - lo) * i / 5);
			g.drawString(label, left - 6 - g.getFontMetrics().stringWidth(label), y + 4);
		}
		g.setFont(font("sampleLabelFont", Font.PLAIN, 9));
		SimpleDateFormat out = new SimpleDateFormat(timeFormatOut, locale);
		for (int i = 0; timeLabels != null && i < timeLabels.length; i++) {
			long t = timeLabels[i] == null ? -1 : time(timeLabels[i]);
			if (t >= t0 && t <= t1) {
				int x = left + (int) ((right - left) * (double) (t - t0) / (t1 - t0));
				String label = out.format(new Date(t));
				g.setColor(Color.black);
				g.drawLine(x, bottom, x, bottom + 3);
				g.drawString(label, x - g.getFontMetrics().stringWidth(label) / 2, bottom + 15);
			}
		}
		g.setColor(Color.black);
		g.drawRect(left, top, right - left, bottom - top);
		if (sampleAxisLabel != null) {
			g.setFont(font("sampleAxisLabelFont", Font.BOLD, 10));
			g.drawString(sampleAxisLabel, (left + right - g.getFontMetrics().stringWidth(sampleAxisLabel)) / 2, bottom + 32);
		}
		g.setClip(left, top, right - left + 1, bottom - top + 1);
		for (int k = 0; k < seriesCount; k++) {
			String[] series = (String[]) plots.get(k);
			// each plot's {time, value}, in time order
			ArrayList<double[]> points = new ArrayList<>();
			for (int i = 0; series != null && i < series.length; i++) {
				points.add(new double[] { time(series[i].substring(0, series[i].indexOf('|'))),
						Double.parseDouble(series[i].substring(series[i].indexOf('|') + 1)) });
			}
			points.sort(Comparator.comparingDouble(point -> point[0]));
			Path2D.Double line = new Path2D.Double();
			boolean open = false;
			for (double[] point : points) {
				double t = point[0];
				double v = point[1];
				if (t < 0 || Double.isNaN(v)) {
					open = false;
					continue;
				}
				double x = left + (right - left) * (t - t0) / (t1 - t0);
				double y = bottom - (bottom - top) * (Math.max(lo, Math.min(hi, v)) - lo) / (hi - lo);
				if (open) {
					line.lineTo(x, y);
				} else {
					line.moveTo(x, y);
					open = true;
				}
			}
			Integer width = (Integer) lineWidths.get(k);
			g.setStroke(new BasicStroke(width != null ? width : lineWidth));
			g.setColor(color(sampleColors, k));
			g.draw(line);
			g.setStroke(new BasicStroke(1));
		}
		g.setClip(null);
	}
}
