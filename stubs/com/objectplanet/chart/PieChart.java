package com.objectplanet.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * Stand-in for the pie chart of a commercial chart library: the sample values of series 0 drawn
 * as slices in the sample colours, with the legend in the legend colours.
 */
public class PieChart extends Chart {
	private double[] values = new double[0];
	private Color[] legendColors = null;
	private int angle = 0;

	/** A pie of count samples. */
	public PieChart(int count) {
		settings.put("sampleCount", count);
	}

	/** The font of the whole chart. */
	public void setFont(Font font) {
		fonts.put("font", font);
	}

	/** The start angle of the first slice, in degrees. */
	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void setLegendColors(Color[] colors) {
		legendColors = colors;
	}

	public void setInsideLabelColor(int serie, Color color) {
		settings.put("insideLabelColor." + serie, color);
	}

	public void setPercentLabelsOn(boolean on) {
		settings.put("percentLabelsOn", on);
	}

	public void setPercentDecimalCount(int count) {
		settings.put("percentDecimalCount", count);
	}

	public void setSeriesLabelsOn(boolean on) {
		settings.put("seriesLabelsOn", on);
	}

	public void setSeriesLabelStyle(int style) {
		settings.put("seriesLabelStyle", style);
	}

	public void setDepth(double depth) {
		settings.put("depth", depth);
	}

	public void setPieLabelsOn(boolean on) {
		settings.put("pieLabelsOn", on);
	}

	public void setSampleLabelStyle(int style) {
		settings.put("sampleLabelStyle", style);
	}

	public void setPercentLabelStyle(int style) {
		settings.put("percentLabelStyle", style);
	}

	/** The values of a series; the pie draws series 0. */
	public void setSampleValues(int serie, double[] values) {
		if (serie == 0) {
			this.values = values;
		}
	}

	protected void drawChart(Graphics2D g, int w, int h, int top) {
		g.setColor(chartBackground == null ? Color.white : chartBackground);
		g.fillRect(0, top, w, h - top);
		int legendWidth = legendOn && legendLabels != null ? w / 2 : 0;
		int size = Math.max(10, Math.min(w - legendWidth, h - top) - 16);
		double total = 0;
		for (double value : values) {
			total += Math.max(0, value);
		}
		double start = angle;
		for (int i = 0; i < values.length && total > 0; i++) {
			double arc = 360.0 * Math.max(0, values[i]) / total;
			g.setColor(color(sampleColors, i));
			g.fillArc(8, top + 8, size, size, (int) Math.round(start), (int) Math.round(arc));
			start += arc;
		}
		drawLegend(g, legendColors != null ? legendColors : sampleColors, w - legendWidth, top + 8, legendWidth, true, true);
	}
}
