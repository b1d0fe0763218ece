package com.zenrero;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;
import com.objectplanet.chart.PieChart;
import com.objectplanet.chart.ext.TimeLineChart;
import com.objectplanet.image.PngEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

/**
 * One servlet instance serves every request, so these fields are shared by concurrent requests.
 */
public class TimelineMeasures extends HttpServlet {
	private IniUI iniui = IniUI.getInstance();
	String mode = null;
	String thisLanguage = "";
	boolean  fromMeasurePage = false;
	boolean fromPrint = false;
	String fontName = "verdana";
	boolean isLegendOn = false;

	private final void setChart(TimeLineChart chart) {
		try {
			// The configured UI font is used when double-byte is on or the language is not
			// "en_US". fontName is used only for plain "en_US".
			if ((EgDbInfo.doubleByteEnabled || !thisLanguage.equals("en_US"))) {
				chart.setFont("font", new Font(iniui.getFontName(), 0, 11));
			} else if(thisLanguage.equals("en_US")){
				if (fromMeasurePage) {
					chart.setFont("font", new Font(fontName, 0, 12));
				}
				else {
					chart.setFont("font", new Font(fontName, 0, 10));
				}
			} else {
				chart.setFont("font", new Font(iniui.getFontName(), 0, 11));
			}
			iniui.use3DGraphs("MONITOR");
			// 3D mode is set only when mode is exactly "3D".
			if (mode != null && !mode.equals("") && !mode.equals("-1") && mode.equals("3D")) {
				chart.set3DModeOn(true);
				chart.set3DDepth(40);
				if (iniui.useGridLinesFor3DGraphs()) {
					chart.setGridOutline3DOn(true);
				}
			}
			if (fromMeasurePage && !fromPrint)
				chart.setBackground(new Color(243, 243, 243));
			else
				chart.setBackground(lightCream);

			chart.setChartBackground(new Color(245, 245, 245));
			if ((EgDbInfo.doubleByteEnabled || !thisLanguage.equals("en_US"))) {
				chart.setFont("titleFont", new Font(iniui.getFontName(), 1, 12));
				chart.setFont("legendFont", new Font(iniui.getFontName(), 0, 11));
			} else if(thisLanguage.equals("en_US")){
				if (fromMeasurePage) {
					chart.setFont("titleFont", new Font(fontName, 1, 14));
					chart.setFont("legendFont", new Font(fontName, 0, 12));
				}
				else {
					chart.setFont("titleFont", new Font(fontName, 1, 11));
					chart.setFont("legendFont", new Font(fontName, 0, 10));
				}
			} else {
				chart.setFont("titleFont", new Font(iniui.getFontName(), 1, 12));
				chart.setFont("legendFont", new Font(iniui.getFontName(), 0, 11));
			}
		String limi = iniui.getValue("GRAPHS", "2D_LineWidth_Monitor");
			if (limi == null || limi.equals("")) {
				limi = "5";
			}
		// A non-numeric width throws here and is caught below, which skips the remaining legend,
		// label and font setup.
		int lim1 = Integer.parseInt(limi);
			if(mode !=null && mode.equalsIgnoreCase("3D")){
				chart.setLineWidth(lim1);
			}
		chart.setAntialiasingOn(true);
		chart.setLegendOn(isLegendOn);
			
		chart.setSampleLabelsOn(true);
			if ((EgDbInfo.doubleByteEnabled || !thisLanguage.equals("en_US"))) {
				chart.setFont("sampleLabelFont", new Font(iniui.getFontName(), 0, 11));
				chart.setFont("sampleAxisLabelFont", new Font(iniui.getFontName(), 1, 11));
				chart.setFont("rangeLabelFont", new Font(iniui.getFontName(), 0, 11));
			} else if(thisLanguage.equals("en_US")){
				if (fromMeasurePage) {
					chart.setFont("sampleLabelFont", new Font(fontName, 0, 11));
					chart.setFont("sampleAxisLabelFont", new Font(fontName, 1, 12));
					chart.setFont("rangeLabelFont", new Font(fontName, 0, 11));
				}
				else {
					chart.setFont("sampleLabelFont", new Font(fontName, 0, 9));
					chart.setFont("sampleAxisLabelFont", new Font(fontName, 1, 10));
					chart.setFont("rangeLabelFont", new Font(fontName, 0, 9));
				}
			} else {
				chart.setFont("sampleLabelFont", new Font(iniui.getFontName(), 0, 11));
				chart.setFont("sampleAxisLabelFont", new Font(iniui.getFontName(), 1, 11));
				chart.setFont("rangeLabelFont", new Font(iniui.getFontName(), 0, 11));
			}
		chart.setTitleOn(true);
		chart.setValueLinesOn(true);
		chart.setValueLinesColor(new Color(204,204,204));
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This is pure white. It is the chart background except on a measure page that is not being
	 * printed.
	 */
	private static Color lightCream = new Color(255, 255, 255);

	/**
	 * Each channel is padded to two hex digits because toHexString drops the leading zero.
	 * Color(10, 200, 255) gives "#0ac8ff".
	 */
	private final String getColor(Color col) {
		StringBuffer colrGrbg = new StringBuffer();
		colrGrbg.append("#");
		String thisColor = null;
		int colrVal = col.getRed();
		if(colrVal < 16)
			thisColor = new StringBuffer().append("0").append(Integer.toHexString(colrVal)).toString();
		else
			thisColor = Integer.toHexString(colrVal);
		colrGrbg.append(thisColor);
		colrVal = col.getGreen();
		if(colrVal < 16)
			thisColor = new StringBuffer().append("0").append(Integer.toHexString(colrVal)).toString();
		else
			thisColor = Integer.toHexString(colrVal);
		colrGrbg.append(thisColor);
		colrVal = col.getBlue();
		if(colrVal < 16)
			thisColor = new StringBuffer().append("0").append(Integer.toHexString(colrVal)).toString();
		else
			thisColor = Integer.toHexString(colrVal);
		colrGrbg.append(thisColor);
		return colrGrbg.toString();
	}

		

	private void showPie(ServletRequest request, ServletResponse response) {
		Map map = iniui.getCurrentStatusPref();
		PieChart chart = new PieChart(3);

		String dispVal = request.getParameter("dispVal");
		String smplVals = request.getParameter("samplevalues");
		String reqwdth = (String)map.get("width");
		String reqhgt = (String)map.get("height");
		String angstr = (String)map.get("angle");
		String bgrndColor = (String)map.get("background");
		// This local mode shadows the field; setChart reads the field, not this value.
		String mode = (String)map.get("3dmodeon");
		String legndCol = (String)map.get("legendcolors");
		String LblOn = (String)map.get("percentLabelson");
		String legPos = (String)map.get("legendposition");
		String multCol = (String)map.get("multicoloron");
		String valLOn = (String)map.get("valuelabelson");
		String smplDecs = (String)map.get("sampledecimalcount");
		String legLbls = (String)map.get("legendlabels");
		String dispName = request.getParameter("charttitle");
		String lineDepth = (String)map.get("depth");
		String isLegndOn = (String)map.get("legendon");
		int wdth = 0;
		int height = 0;
		int ang = 0;
		// A missing width, height or angle falls back to 300, 180 and 30. A non-numeric value
		// throws out of showPie.
		if (reqwdth == null) {
			wdth = 300;
		} else {
			wdth = Integer.parseInt(reqwdth);
		}
		if (reqhgt == null) {
			height = 180;
		} else {
			height = Integer.parseInt(reqhgt);
		}
		if (angstr == null) {
			ang = 30;
		} else {
			ang = Integer.parseInt(angstr);
		}
		chart.setSize(wdth, height);
		chart.setAngle(ang);
		double[] firstDoub = null;
		double[] secondDoub = null;
		String[] firstTokens = null;
		String[] secondTokens = null;
		if (dispVal != null) {
			firstTokens = StringUtils.getTokens(dispVal, ",");
			firstDoub = new double[firstTokens.length];
			for (int m = 0; m < firstTokens.length; m++) {
				firstDoub[m] = Double.parseDouble(firstTokens[m]);
			}
		} else {
			firstDoub = new double[0];
		}
		if (smplVals != null) {
			secondTokens = StringUtils.getTokens(smplVals, ",");
			secondDoub = new double[secondTokens.length];
			for (int m = 0; m < secondTokens.length; m++) {
				secondDoub[m] = Double.parseDouble(secondTokens[m]);
			}
		} else {
			secondDoub = new double[0];
		}
		if (firstTokens == null) {
			firstTokens = new String[0];
		}
		if (secondTokens == null) {
			secondTokens = new String[0];
		}


		// The background is written as "R_G_B", for example "255_255_255". Fewer than three parts
		// leave the default.
		if (bgrndColor != null) {
			String[] colors = StringUtils.getTokens(bgrndColor, "_");
			if (colors.length >= 3) {
				Color bgcolor = new Color(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]));
				chart.setChartBackground(bgcolor);
				chart.setBackground(bgcolor);
			}
		}
		if (mode != null) {
			Boolean bmode = Boolean.valueOf(mode);
			if (bmode != null) chart.set3DModeOn(bmode);
		}
		if (legndCol != null) {
			Color[] legCol = null;
			String[] colLit = StringUtils.getTokens(legndCol, ",");
			// At least three colours are needed. An entry with fewer than three components leaves
			// a null slot in the array.
			if (colLit.length >= 3) {
				legCol = new Color[colLit.length];
				for (int e = 0; e < colLit.length; e++) {
					String [] colors = StringUtils.getTokens(colLit[e], "_");
					if (colors.length >= 3) {
						legCol[e]  = new Color(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]));
					}
				}
				chart.setLegendColors(legCol);
				chart.setSampleColors(legCol);
				chart.setInsideLabelColor(0, new Color(255, 255, 255));
			}
		}

		Font titleFont = null;
		Font normalFont = null;

		if ((EgDbInfo.doubleByteEnabled || !thisLanguage.equals("en_US"))) {
			titleFont = new Font(iniui.getFontName(), 1, 12);
			normalFont = new Font(iniui.getFontName(), 0, 11);
		} else if(thisLanguage.equals("en_US")){
			if (fromMeasurePage) {
				titleFont = new Font(fontName,1, 13);
				normalFont = new Font(fontName, 0, 12);
			}
			else {
				titleFont = new Font(fontName, 1, 11);
				normalFont = new Font(fontName, 0, 10);
			}
		} else {
			titleFont = new Font(iniui.getFontName(), 1, 12);
			normalFont = new Font(iniui.getFontName(), 0, 11);
		}


		chart.setFont(normalFont);
		chart.setFont("titleFont", titleFont);
		chart.setFont("legendFont", normalFont);
		chart.setFont("pieLabelFont", normalFont);
		chart.setFont("floatingLabelFont", normalFont);
		if (LblOn != null) {
			Boolean labelOptn = Boolean.valueOf(LblOn);
			if (labelOptn != null) {
				chart.setPercentLabelsOn(labelOptn);
			}
		}
		
		// These are the pie's three category names.
		chart.setLabelAngle("Abnormal", 270);
		chart.setLabelAngle("Unknown", 270);
		chart.setLabelAngle("Normal", 270);

		if (valLOn != null) {
			Boolean valLbl = Boolean.valueOf(valLOn);
			if (valLbl != null) {
				chart.setValueLabelsOn(valLbl);
			}
		}		
		// One decimal count, default 2, drives both sample values and percentages.
		int dec = 2;
		String desem = smplDecs;
		if (desem == null) desem = "2";
		dec = Integer.parseInt(desem);
		chart.setSampleDecimalCount(dec, 0);
		chart.setPercentDecimalCount(dec);
		if (legLbls != null) {
			String[] lglLabel = StringUtils.getTokens(legLbls, ",");
			String[] espaceArr = {" "," "," "};

			// very small non-zero shares are shown as "<0.01"
			if (secondDoub[0] > 0.0 && secondDoub[0] < 0.01) {
				espaceArr[0] =" <";
				secondDoub[0] = .01;
			}
			if (secondDoub[1] > 0.0 && secondDoub[1] < 0.01) {
				espaceArr[1] =" <";
				secondDoub[1] = .01;
			}
			if (secondDoub[2] == 100.0 && (espaceArr[0].equals(" <") || espaceArr[1].equals(" <"))) {
				secondDoub[2] = 0.01;
			}
			for (int e = 0; e < lglLabel.length; e++) {
				// A label "Normal" with share 0.004 becomes "Normal <0.01%  ", and with share 45.5
				// becomes "Normal 45.5%  ".
				lglLabel[e] = lglLabel[e]+espaceArr[e]+""+secondDoub[e]+"%  ";

			}
			chart.setLegendLabels(lglLabel);
		}
		if (dispName != null) {
			chart.setTitleOn(true);
			chart.setTitle(dispName);
		}
		chart.setSeriesLabelsOn(false);
		chart.setSeriesLabelStyle(0);

		request.getParameter("selectionstyle");
		if (lineDepth != null) {
			chart.setDepth(Double.parseDouble(lineDepth));
		} else {
			chart.setDepth(.3);
		}
		if (isLegndOn != null) {
			chart.setLegendOn(Boolean.valueOf(isLegndOn));
		} else {
			chart.setLegendOn(true);
		}
		chart.setPieLabelsOn(false);
		chart.setSampleLabelsOn(false);
		chart.setSampleLabelStyle(0);
		chart.setPercentLabelStyle(0);
		// Only the "samplevalues" numbers are drawn, as series 0.
		chart.setSampleValues(0, secondDoub);
		Image image = chart.createImage(wdth, height);
		chart.paint(image.getGraphics());
		try {
			// The file is written under the install directory but sent by its name from the
			// servlet context's "/tmp" path, so both must be the same directory.
			File file = File.createTempFile("dashboard", ".png", new File(EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/tmp"));
			FileOutputStream fOStream = new FileOutputStream(file);
			PngEncoder enc = new PngEncoder();
			enc.encode(image, fOStream);
			fOStream.flush();
			fOStream.close();
			sendImage(getServletContext().getRealPath("/tmp/"+file.getName()), file.getName(), (HttpServletResponse)response);
			// retry deleting the temp file a few times, waiting between attempts
			int count = 0;
			while(file.exists()) {
				file.delete();
				if (++count > 5) {
					break;
				}
				try {
					Thread.sleep(2000);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			// Only the message is kept, so the original exception type is lost to the caller.
			throw new IllegalArgumentException(e.getMessage());
		}
	}


	private void sendImage(String imgPath, String name, HttpServletResponse outputResponse) {
		int ch = 0;
		FileInputStream fInStr = null;
		ServletOutputStream outStream = null;
		try {
			File file = new File(imgPath);
			fInStr = new FileInputStream(file);
			outputResponse.setContentType("application/octet-stream");
			// The file length is cast to int for the header.
			outputResponse.setContentLength((int)file.length());
			// The file name replaces name only when name is empty; a null name is kept.
			if (name != null && name.equals("")) {
				name = file.getName();
			}
			outputResponse.addHeader("Content-Disposition", "attachment; filename="+name);
			outStream = outputResponse.getOutputStream();
			// The image is copied one byte at a time, and the output stream is left open.
			while((ch = fInStr.read()) != -1) {
				outStream.write(ch);
			}
			fInStr.close();
		} catch(Exception e) {
			e.printStackTrace();
			try {
				// fInStr is null if opening the file failed. The resulting exception is caught by
				// the inner catch.
				fInStr.close();
			} catch(Exception e1) {
				e1.printStackTrace();
			}
		}
	}

}
