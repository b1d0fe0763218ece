package com.objectplanet.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * Stand-in for the base chart class of a commercial chart library: keeps the settings it is
 * given (those it does not draw in the settings table) and draws the chart, plainly, into an
 * image of the set size (createImage) or onto a Graphics (paint).
 */
public abstract class Chart {
	/** Settings that are kept but not drawn. */
	public Hashtable settings = new Hashtable();
	protected int width = 0;
	protected int height = 0;
	protected String title = null;
	protected boolean titleOn = false;
	protected Color background = Color.white;
	protected Color chartBackground = Color.white;
	protected Color[] sampleColors = { Color.blue, Color.red, Color.green, Color.orange, Color.magenta, Color.cyan };
	protected Hashtable fonts = new Hashtable();
	protected String[] legendLabels = null;
	protected boolean legendOn = false;

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleOn(boolean on) {
		titleOn = on;
	}

	public void setBackground(Color color) {
		background = color;
	}

	public void setChartBackground(Color color) {
		chartBackground = color;
	}

	public void setSampleColors(Color[] colors) {
		sampleColors = colors;
	}

	/** A font of a chart part: "font", "titleFont", "legendFont", ... */
	public void setFont(String part, Font font) {
		fonts.put(part, font);
	}

	public void setLegendLabels(String[] labels) {
		legendLabels = labels;
	}

	public void setLegendOn(boolean on) {
		legendOn = on;
	}

	public void set3DModeOn(boolean on) {
		settings.put("3DModeOn", on);
	}

	public void setLabelAngle(String label, int angle) {
		settings.put("labelAngle." + label, angle);
	}

	public void setValueLabelsOn(boolean on) {
		settings.put("valueLabelsOn", on);
	}

	public void setSampleDecimalCount(int serie, int count) {
		settings.put("sampleDecimalCount." + serie, count);
	}

	public void setSampleLabelsOn(boolean on) {
		settings.put("sampleLabelsOn", on);
	}

	protected Font font(String part, int style, int size) {
		Font font = (Font) fonts.get(part);
		return font != null ? font : fonts.get("font") != null ? (Font) fonts.get("font") : new Font("Dialog", style, size);
	}

	protected Color color(Color[] colors, int i) {
		Color color = colors == null || colors.length == 0 ? null : colors[i % colors.length];
		return color == null ? Color.gray : color;
	}

	/** An image of the given size with the chart drawn in it. */
	public Image createImage(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		draw((Graphics2D) g, width, height);
		g.dispose();
		return image;
	}

	/** Draws the chart, at its set size, onto g. */
	public void paint(Graphics g) {
		draw((Graphics2D) g, width, height);
	}

	protected void draw(Graphics2D g, int w, int h) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(background == null ? Color.white : background);
		g.fillRect(0, 0, w, h);
		int top = 8;
		if (titleOn && title != null && title.trim().length() > 0) {
			g.setFont(font("titleFont", Font.BOLD, 12));
			g.setColor(Color.black);
			for (String line : title.split("\n")) {
				top += g.getFontMetrics().getHeight();
				g.drawString(line.trim(), Math.max(4, (w - g.getFontMetrics().stringWidth(line.trim())) / 2), top);
			}
		}
		drawChart(g, w, h, top + 8);
	}

	/** Draws the chart's body below the title, from y = top on. */
	protected abstract void drawChart(Graphics2D g, int w, int h, int top);

	/** Draws (if paint) the legend, a colour box and label per entry, in rows from (x, y); returns its height. */
	protected int drawLegend(Graphics2D g, Color[] colors, int x, int y, int maxWidth, boolean vertical, boolean paint) {
		if (!legendOn || legendLabels == null) {
			return 0;
		}
		g.setFont(font("legendFont", Font.PLAIN, 10));
		int line = g.getFontMetrics().getHeight();
		int cx = x;
		int cy = y;
		for (int i = 0; i < legendLabels.length; i++) {
			String label = legendLabels[i] == null ? "" : legendLabels[i].trim();
			int wide = 16 + g.getFontMetrics().stringWidth(label) + 12;
			if (!vertical && cx > x && cx + wide > x + maxWidth) {
				cx = x;
				cy += line;
			}
			if (paint) {
				g.setColor(color(colors, i));
				g.fillRect(cx, cy + 2, 10, line - 6);
				g.setColor(Color.black);
				g.drawString(label, cx + 14, cy + line - 4);
			}
			if (vertical) {
				cy += line;
			} else {
				cx += wide;
			}
		}
		return cy - y + line;
	}
}
