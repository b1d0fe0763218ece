/*
 * Draws the timeline of one or more monitored measures over a time window and returns it in one of
 * several forms: a PNG image, Highcharts JSON, or report data that is forwarded to a JSP or
 * serialized for the mail manager. A request carrying "dashboardPie" draws a pie chart instead.
 * service reads the request, resolves the user, runs the query through the pooled database
 * adapter, fills vectors of values and dates (optionally merged with threshold lines), and then
 * picks the output path. Per-request settings such as language, fonts, mode, legend switch,
 * colours and legends live in instance fields. service writes them, and setChart, showPie and
 * getHighChartData read them afterwards. sendImage streams a PNG written to the webapp tmp folder,
 * cvtToColor turns configured colour strings into Color objects, and getAbsAndRel splits threshold
 * specs into actual and relative parts.
 */
package com.zenrero;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbAdapterTypeM;
import com.eg.EgDbInfo;
import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.EgLastMeasureThread;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.EgThresholdInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.eg.supermanager.EgElementInfo;
import com.eg.supermanager.EgThreadLocal;
import com.eg.supermanager.SMDateTimeConverter;
import com.eg.supermanager.SmSessionData;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.DescComparisonDAO;
import com.zenrero.monitor.MonitorDAOFactory;
import com.zenrero.monitor.VmDashboardHelper;
import com.zenrero.util.DateTimeTokenizer;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;
import com.objectplanet.chart.PieChart;
import com.objectplanet.chart.ext.TimeLineChart;
import com.objectplanet.image.PngEncoder;

import zenrero.EgDbAdapterM;
import zenrero.reporter.ErTimePlotsBean;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

/**
 * Servlet to generate measurement time plot image ( Line Graph )<br>
 * The fields below hold one request's state, so the container runs one request per instance at a time.
 */
public class TimelineMeasures extends HttpServlet implements SingleThreadModel {
	// Parameters defining the graph appearance
	private static Color lightCream = new Color(255, 255, 255);
	public static String minThreshold = "Min Threshold";
	public static String maxThreshold = "Max Threshold";
	/**
	 * The IniUI singleton supplies UI settings for every request this instance serves: the default
	 * language, negative-value display, font name, measure lookups and reverse lookups of
	 * descriptor text.
	 */
	private IniUI iniui = IniUI.getInstance();
	/**
	 * Built once per servlet instance and reused across requests. service uses it only to read the
	 * threshold attributes of the graphed test, measure, component, port and descriptor.
	 */
	EgThresholdInfo threshInfo = new EgThresholdInfo("manager");
	/**
	 * Also built once per instance. service asks it whether a test's measure may hold negative
	 * values, and which tests use global thresholds.
	 */
	EgTesterInfo testerInfo = new EgTesterInfo("manager");
	/**
	 * Holds the "from" request parameter. The value "cview" switches service to the descriptor
	 * comparison path, which groups rows by descriptor instead of by measure column. It is
	 * assigned on every request, so a missing parameter leaves null.
	 */
	String from = "";
	/**
	 * Holds the "mode" request parameter of the current request. setChart turns on 3D drawing only
	 * for "3D", the image path sets a per-series line width for "2D", and the Highcharts path
	 * passes the value through as the chart mode.
	 */
	String mode = null;
	/**
	 * Language that decides fonts and localized text. service resets it to the UI default and then
	 * takes the user's stored language; getHighChartData repeats that lookup for its own mapping.
	 */
	String thisLanguage = "";
	/**
	 * True when resultpage is "measure". With fontName it makes setChart and showPie choose the
	 * larger font sizes, and with fromPrint it chooses the chart background.
	 */
	boolean fromMeasurePage = false;
	/**
	 * Set true only in the image path when printToPage is "true", and before setChart runs, so a
	 * printed measure page gets the white background instead of the grey one.
	 */
	boolean fromPrint = false;
	String fontName = "verdana";
	/**
	 * The user's monitor skin, read in service once a user is found. It prefixes every threshold
	 * colour key, so skin "Light" reads "Light_Max_CriticalThresholdColor" from the threshold
	 * colour section.
	 */
	String monitor_Skin = "Light";
	/**
	 * Series data for the Highcharts path: one String[] of "date|value" entries per series, copied
	 * from the list service builds just before getHighChartData is called.
	 */
	ArrayList highChartData = new ArrayList();
	/**
	 * Series colours as colour strings. service sets it from the timeline colour list, and
	 * getHighChartData may replace it with the configured Tolerating Requests colours.
	 */
	Vector chart_color = new Vector();
	/**
	 * Legend labels for the Highcharts path, one per series in series order. getHighChartData may
	 * overwrite them with area-chart, caption-map or combined-chart labels before building the
	 * JSON.
	 */
	String chartLegends[] = null;
	String chart_measure = "";
	/**
	 * X-axis label built in the Highcharts path from the user's date format, for example
	 * "Time(dd/MM HH:mm)". It is also stored as the request attribute caxisLabel.
	 */
	String caxisLabel = "";
	/**
	 * Time format that HighChartTimeline derives from caxisLabel and the user's date format. It is
	 * stored as request attribute fmts and passed to getHighChartData.
	 */
	String fmts = "";
	/**
	 * Unit suffix of the last measure whose label service built, such as " (ms)". It becomes the
	 * yAxisLabel attribute and is passed to the non-RUM Highcharts call.
	 */
	String measureUnit = " ";
	String timeLabel = "";
	String timeMonLable = "";
	String time_sep = "";
	/**
	 * Legend position name. Only the image path's legend layout changes it, and service resets it
	 * to "right" on each request, so the Highcharts path always receives "right".
	 */
	String legPosition = "right";
	/**
	 * Ini section that holds the per-skin colours of the min and max threshold lines.
	 */
	String thresholdVariable = "TIMELINE_CHART_THRESHOLDS_PROPERTIES";
	EgDateInfo Datehandler = new EgDateInfo();
	/**
	 * Whether setChart switches on the image chart legend. It is true only when showLegend is
	 * "yes" or "true" in any case.
	 */
	boolean isLegendOn = false;
	private static final String HIGH_CHART = "highcharts";
	private static final String EASY_CHART = "graph";
	double yaxisMin = 0.0;
	/**
	 * Receives the largest plotted value of the last request drawn. It is never below 0, because
	 * the running maximum starts at 0.
	 */
	double yaxisMax = 0.0;

	/**
	 * Produces one chart response per request, in stages. It parses parameters and ranges,
	 * resolves the user and language, decodes the descriptor, picks the database component, builds
	 * labels with units, computes the time window and chooses the chart type. It then queries
	 * values (plus thresholds for one series), reshapes them into per-series arrays, and writes a
	 * PNG, Highcharts JSON, a no-data reply or report data. gtype and gformat must be sent, since
	 * they are compared without null checks.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// The encoding is set before any parameter is read, so descriptor and measure names decode
		// as UTF-8. The text/html type is only a default; later branches replace it with JSON,
		// image or download types.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/html;charset=UTF-8");
		// each request starts from the defaults, not from what an earlier request left in the fields
		this.fromMeasurePage = false;
		this.fontName = "verdana";
		this.fromPrint = false;
		this.isLegendOn = false;
		this.legPosition = "right";
		this.measureUnit = " ";
		// Reset here because the pie branch returns before the user's language is looked up, so
		// pie fonts follow the UI default language.
		this.thisLanguage = this.iniui.getDefaultLanguage();
		// A measure-page request switches to the calibri font. setChart and showPie use it with
		// larger sizes when the language is plain en_US.
		if (request.getParameter("resultpage") != null
				&& request.getParameter("resultpage").equalsIgnoreCase("measure")) {
			this.fromMeasurePage = true;
			this.fontName = "calibri";
		}
		String user_name = request.getParameter("username");
		String fromMobile = request.getParameter("fromMobile");
		// Mobile callers get a JSON content type. Their report data is forwarded later to the
		// mobile JSON page instead of the usual graph data page.
		if ((fromMobile != null) && (fromMobile.equals("yes")))
			response.setContentType("application/json");
		String dashboardPie = request.getParameter("dashboardPie");
		String minRange = "0.0";
		String maxRange = "0.0";
		int numberOfConsidersData = 0;
		String minRangeParam = request.getParameter("minrange");
		String maxRangeParam = request.getParameter("maxrange");
		String saveToFile = request.getParameter("saveToFile");
		String isFromMailManager = request.getParameter("isFromMailManager");
		// Becomes true only when threshold series are merged into the value list. getHighChartData
		// passes it on so the chart can treat those extra series as threshold lines.
		boolean thresholdLinesAdded = false;
		String isFromTabSet = request.getParameter("tabSetPage");
		String showLegend = request.getParameter("showLegend");
		String rumRequest = request.getParameter("rumRequest");
		String rumSubRequest = request.getParameter("rumSub");
		String rumsub_var = request.getParameter("rumVar");
		String isAreaChart_str = request.getParameter("isAreaChart");
		request.getParameter("combinedChart");
		// Stays empty. In the no-data Highcharts branch it is the title fallback for RUM requests
		// without a usable RUM message.
		String detldashSeriesData_tot = "";
		// Filled only for area charts, with series labels ordered from the highest average value
		// to the lowest. getHighChartData then uses it as the legend list.
		Vector sortedLegends = new Vector();
		if ((showLegend != null) && (!showLegend.equals(""))) {
			String value = showLegend.toLowerCase();
			this.isLegendOn = ((value.equals("yes")) || (value.equals("true")));
		}

		// Threshold lines stay on unless the threshold parameter is "no" in any case. A missing
		// parameter keeps them on.
		boolean showthresholds = true;
		if ((request.getParameter("threshold") != null)
				&& (request.getParameter("threshold").equalsIgnoreCase("no"))) {
			showthresholds = false;
		}
		// RUM requests read start and end dates in the user's date format instead of the
		// configured one, and take their Highcharts title from the RUM message settings.
		boolean isRUMRequest = false;
		if ((rumRequest != null)
				&& ((rumRequest.equalsIgnoreCase("yes")) || (rumRequest.equalsIgnoreCase("true")))) {
			isRUMRequest = true;
		}
		boolean areachart = false;
		if ((isAreaChart_str != null) && (isAreaChart_str.trim().length() > 0)
				&& ((isAreaChart_str.equalsIgnoreCase("yes")) || (isAreaChart_str.equalsIgnoreCase("true")))) {
			areachart = true;
		}
		double minRangeBig = 0;
		double maxRangeBig = 0;
		// The range block runs only when both minrange and maxrange are present. Both non-empty
		// keeps both; only min keeps min with an empty max; only max sets min to "0.0"; both empty
		// leaves "0.0" for each. With minrange "-5", maxrange "" and negatives hidden, minRange
		// becomes "0.0" while minRangeBig keeps -5 for the later RANGE query. A non-numeric value
		// throws NumberFormatException out of service.
		if ((request.getParameter("minrange") != null) && (request.getParameter("maxrange") != null)) {
			if ((!minRangeParam.equalsIgnoreCase("")) && (!maxRangeParam.equalsIgnoreCase(""))) {
				minRange = request.getParameter("minrange");
				maxRange = request.getParameter("maxrange");
			} else if ((maxRangeParam.equalsIgnoreCase("")) && (!minRangeParam.equalsIgnoreCase(""))) {
				maxRange = maxRangeParam;
				minRange = minRangeParam;
			} else if ((!maxRangeParam.equalsIgnoreCase("")) && (minRangeParam.equalsIgnoreCase(""))) {
				maxRange = maxRangeParam;
				minRange = "0.0";
			}
			if ((minRange != null) && (!minRange.equalsIgnoreCase(""))) {
				minRangeBig = Double.parseDouble(minRange);

				if ((minRangeBig < 0.0D) && (!this.iniui.displayNegatives())) {
					minRange = "0.0";
				}
			}
			if ((maxRange != null) && (!maxRange.equalsIgnoreCase(""))) {
				maxRangeBig = Double.parseDouble(maxRange);

				if ((maxRangeBig < 0.0D) && (!this.iniui.displayNegatives())) {
					maxRange = "0.0";
				}
			}
		}
		// mode is set before the pie branch, so the field holds this request's value there too,
		// although showPie reads its own 3D setting from the status preferences.
		this.mode = request.getParameter("mode");
		// Any value of dashboardPie, even an empty one, sends the request to the pie chart and
		// skips the user lookup and all database work.
		if (dashboardPie != null) {
			showPie(request, response);
			return;
		}

		// In the comparison view these hold the descriptor labels sorted for display, and the same
		// descriptors in query order with any "[...]" suffix removed.
		String[] descriptiveMeasures_list = null;
		String[] descriptiveMeasures_actual = null;
		// Concatenation of the measure labels built first, filled only when rows come from several
		// target hosts. The image title appends it for VM migration charts.
		StringBuffer trgt_hostsList = new StringBuffer();
		// threshold lines: value and date pairs per severity
		Vector maxCritVals = new Vector();
		Vector maxMajorVals = new Vector();
		Vector maxMinorVals = new Vector();
		Vector minCritVals = new Vector();
		Vector minMajorVals = new Vector();
		Vector minMinorVals = new Vector();
		// Comparison-view values keyed by "descriptor^time", for example "+disk1^time" mapped to
		// its value, so a missing value can be spotted per time slot.
		Hashtable full_data_vector = new Hashtable();
		// Comparison-view values flattened row by row over distinct times. Wherever a descriptor
		// has no value at a time, "-5" takes its place.
		Vector all_val_date = new Vector();

		EgSpecsInfo psd = new EgSpecsInfo("manager");
		EgTablesInfo tabInfo = new EgTablesInfo("manager");
		EgDbInfo dbInfo = new EgDbInfo("manager");
		EgDateInfo dateTime = new EgDateInfo();
		new ErUtils();

		HttpSession session = request.getSession();
		// The user is looked up first by session id. When that fails, the user is loaded by the
		// username request parameter.
		User usr = UserRegistry.getInstance().getUser(session.getId());
		if (usr == null) {
			String userName = request.getParameter("username");
			ErUserData userData = new ErUserData(userName, false);
			if (userData != null) {
				usr = userData.usr;

				if (usr == null) {
					usr = userData.getUser(userName);
				}
			}
		}
		// One of the two lookups must find a user, because the date format is read from it without
		// a null check.
		String userDateFormat = usr.getUserDateFormat();

		this.thisLanguage = this.iniui.getDefaultLanguage();
		// The user's language wins unless it is null or the literal text "NULL". The skin is taken
		// from the same user.
		if (usr != null) {
			String language = usr.getLanguage();
			this.monitor_Skin = usr.getMonitorSkin();
			if ((language != null) && (!language.equalsIgnoreCase("NULL")))
				this.thisLanguage = language;
		}
		// Every localized measure, test, label and text description for the rest of the request
		// comes from this mapping in the chosen language.
		EgMappingInfo mapInfo = new EgMappingInfo(this.thisLanguage);
		double max = 1.0D;
		// min starts at 0 and only ever moves down: to allowed negative values, to threshold
		// values below it, or to the lowest plotted value. It later sets the image chart's lower
		// range.
		double min = 0.0D;
		int activeConnections = 0;
		// Set when the merged thresholds are only single-severity lines. Like a single series, it
		// lets the image chart show value labels.
		boolean onlyMixThresholds = false;
		// Holds showRange. Only the value "RANGE" applies the min and max range filters to the
		// query and to the chart's lower range.
		String displayRange = "";
		// convertedDates will hold row times rebuilt through the user's time zone converter for
		// display. rawDates keeps the database strings for report output.
		String[] convertedDates = null;
		String[] rawDates = null;
		// date_val, date_val_raw and date_val_mixed each receive one database time per row.
		// date_val_mixed is the one used to align thresholds and to take the last row's time.
		Vector date_val = new Vector();
		Vector date_val_raw = new Vector();
		Vector date_val_mixed = new Vector();
		// Every value, row after row. With three measures each row adds three entries, so series i
		// sits at indices i, i+3, i+6 and so on. Threshold merging later rebuilds it with extra
		// series per row.
		Vector date_val_all = new Vector();
		// Only values that parse to zero or more are kept here, so negative markers are left out.
		ArrayList date_val_grph_all = new ArrayList();
		// Distinct row times in the comparison view, in first-seen order; they also become the
		// comparison x-axis.
		Vector selectedHostDescList = new Vector();
		Vector date_val_grph = new Vector();
		// Single threshold lines stored as pairs: a value at an even index and its row time at the
		// next odd index, for example [90, t1, 95, t2].
		Vector date_val_max_all = new Vector();
		Vector date_val_min_all = new Vector();
		// Holds a copy of the plain measure values while date_val_all is rebuilt with threshold
		// values placed around them.
		Vector temporaryPlaceHolder = new Vector();
		// Descriptor names in the comparison view: first as fetched for the query, later as the
		// "+descriptor" keys found in the rows.
		Vector situationMesrs = null;
		// Color objects for the image chart, one per series in order. They are replaced by the
		// threshold colours when threshold lines are merged.
		Vector graphColors = new Vector();
		Vector graph_colors_thresholds = new Vector();
		Vector chart_colors_thresholds = new Vector();
		// Colour strings for the Highcharts series. They end up in chart_color and must stay in
		// the same order as graphColors.
		Vector timeline_chart_color = HighChartTimeline.getTimelineChartColor(true);
		// One String[] per drawn series, each entry "date|value". Both the image path and the
		// Highcharts path read from it.
		ArrayList all_trgt_host = new ArrayList();
		ResultSet rst = null;
		Date d = new Date();
		Date l_d = new Date();
		String xx_first = "";
		String xx_sec = "";
		long numRecords = 0L;
		// GRAPH_TIMESCALE entries with non-empty values, with their keys in the order the ini
		// returns them. The image chart's time scale is picked from them by row count.
		Hashtable granularity = new Hashtable();
		ArrayList granularityKeys = new ArrayList();
		String fileName = "eg_ui.ini";
		// The UI ini file in the install directory's manager/config folder supplies chart colours,
		// the date format, chart options and RUM messages.
		String dirFilePath2 = new StringBuffer().append(EgInstallInfo.getInstallDir())
				.append("/manager/config/").toString();
		IniFile obj = new IniFile(new StringBuffer().append(dirFilePath2).append(fileName)
				.toString());

		String chartColorValue = obj.getValue("CHART_COLORS", "TIME_LINE_CHART");

		// Each comma-separated colour gets a "#" when it has none, so "ff0000" becomes "#ff0000"
		// and Color.decode reads it as hex.
		StringTokenizer chartColorST = new StringTokenizer(chartColorValue, ",");

		while (chartColorST.hasMoreTokens()) {
			String colorHexaDecimal = chartColorST.nextToken();
			if ((colorHexaDecimal != null)
					&& (colorHexaDecimal.indexOf("#") < 0)) {
				colorHexaDecimal = new StringBuffer().append("#").append(colorHexaDecimal)
						.toString();
			}
			graphColors.addElement(cvtToColor(colorHexaDecimal));
		}

		String siteParam = request.getParameter("site");
		// A missing site, or "null" in any case, becomes "NULL"; the title code later treats that
		// as no site.
		String site = siteParam == null ? "NULL" : siteParam;
		if ((site != null) && (site.equalsIgnoreCase("null"))) {
			site = "NULL";
		}

		String host = request.getParameter("host");
		String port = request.getParameter("port");
		String info = request.getParameter("info");
		String comp = request.getParameter("comp");
		String test = request.getParameter("test");
		String comptype = request.getParameter("comptype");

		// For an Oracle server whose test is port-relevant, and whose info has no "*" after its
		// first character, the server name is taken from comp and put in front of info. comp
		// "db:orcl:1521" gives nick "db:orcl" and server "orcl", so info "x" becomes "orclx".
		if ((psd.isPortRelevantForTest(test))
				&& (comptype != null) && (comp != null)
				&& (comptype.equalsIgnoreCase("Oracle_server")) && (info.indexOf("*") < 1)) {
			String nick = comp.substring(0, comp.lastIndexOf(":"));
			String server_name = nick.substring(nick.lastIndexOf(":") + 1);
			info = new StringBuffer().append(server_name).append(info).toString();
		}
		String hosts_trgt = "";
		// Several comma-separated hosts become a quoted SQL list, "a,b" giving "'a','b',". The
		// trailing comma is cut just below.
		if ((host != null) && (host.indexOf(",") > -1)) {
			StringTokenizer hosttoken = new StringTokenizer(host, ",");

			while (hosttoken.hasMoreTokens()) {
				String thishstTkn = hosttoken.nextToken();
				hosts_trgt = new StringBuffer().append(hosts_trgt).append("'")
						.append(thishstTkn).append("',").toString();
			}
		}
		// hosts_trgt still refers to the initial literal when host had no comma, so the reference
		// test skips the trim in that case.
		if ((hosts_trgt != null) && (hosts_trgt != "")) {
			host = hosts_trgt.substring(0, hosts_trgt.length() - 1);
		}

		// URL placeholders are turned back into characters: |plus| to +, |amp| to &, |pct| to %,
		// |hash| to #. For Oracle servers only the part after "*" is decoded, so "inst*a|plus|b"
		// becomes "inst*a+b", and Oracle info without "*" stays as sent.
		if (info != null) {
			String compType = request.getParameter("comptype");
			if ((compType != null) && (compType.equals("Oracle_server"))) {
				if (info.indexOf("*") > -1) {
					String instance = info.substring(0, info.indexOf("*"));
					String descr = StringUtils.replace(info.substring(info.indexOf("*") + 1), "|plus|", "+");
					descr = StringUtils.replace(descr, "|amp|", "&");
					descr = StringUtils.replace(descr, "|pct|", "%");
					descr = StringUtils.replace(descr, "|hash|", "#");
					info = new StringBuffer().append(instance).append("*").append(descr).toString();
				}
			} else {
				info = StringUtils.replace(info, "|plus|", "+");
				info = StringUtils.replace(info, "|amp|", "&");
				info = StringUtils.replace(info, "|pct|", "%");
				info = StringUtils.replace(info, "|hash|", "#");
			}
		}

		if ((info != null) && (info.length() > 0)) {
			// Only the first "*" becomes "+", giving the "prefix+descriptor" form the rest of the
			// method splits on. "inst*a+b" turns into "inst+a+b" before the reverse lookup.
			int i = info.indexOf("*");
			if (i > -1) {
				StringBuffer sb = new StringBuffer(info);
				sb.setCharAt(i, '+');
				info = sb.toString();
			}
			info = this.iniui.getReverseLookedupString(info);
		}
		String host_cond = request.getParameter("layer");
		// The table name comes from the test and is used for every measure, unit and label lookup
		// below.
		String tab = EgDbInfo.getTableForTest(test);
		String measure = request.getParameter("measure");
		String machine = request.getParameter("comptype");
		String realhostport = request.getParameter("msmt_host");
		String hsTab = request.getParameter("sid");
		String timeL = request.getParameter("timeline");
		HashMap measure_new_map = new HashMap();
		// Measures may arrive as "name:caption" pairs. The names stay in measure and the captions
		// go into measure_new_map, so "m1:Resp,m2:Err" gives measure "m1,m2" and captions
		// {m1=Resp, m2=Err}, which are later applied to Highcharts legends.
		if ((measure != null) && (measure.trim().length() > 0) && (measure.indexOf(":") > -1)) {
			StringBuffer newMeasure = new StringBuffer();
			ArrayList measureInfoArr = StringUtils.egTokenizer(measure, ",", true, false, true);
			for (int i = 0; i < measureInfoArr.size(); i++) {
				String measureInfo = (String) measureInfoArr.get(i);
				if ((measureInfo == null) || (measureInfo.indexOf(":") <= -1))
					continue;
				String measureDisp = measureInfo.substring(0, measureInfo.indexOf(":"));
				measure_new_map.put(measureDisp, measureInfo.substring(measureInfo.indexOf(":") + 1));
				if (i > 0) {
					newMeasure.append(",");
				}
				newMeasure.append(measureDisp);
			}
			measure = newMeasure.toString();
		}

		// The configured date format describes incoming start and end dates; RUM requests use the
		// user's own format instead.
		String dateFormat = obj.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
		if (isRUMRequest) {
			dateFormat = userDateFormat;
		}

		from = request.getParameter("from");

		String vLabel = request.getParameter("isVM");
		// Only "true" in any case gives true, so a missing isVM parameter means a non-VM chart.
		boolean value_vm = new Boolean(vLabel).booleanValue();
		boolean allowNegForMeasure = false;
		boolean fromCview = false;
		// In the comparison view, descriptors come from the session attribute descCompInfo instead
		// of the info parameter. Entries with "*" have their first "*" turned into "+" and are
		// joined by commas, so "i1*d1,i2*d2,x" gives "i1+d1,i2+d2". A missing attribute is treated
		// as "*" and gives "+".
		if ((from != null) && (from.equals("cview"))) {
			fromCview = true;
			String testVals = (String) session.getAttribute("descCompInfo");
			testVals = (testVals != null) && (testVals.length() > 0) ? testVals : "*";
			String hostIPInfo = null;
			StringTokenizer stk = new StringTokenizer(testVals, ",");
			while (stk.hasMoreTokens()) {
				String tmpTestInfo = stk.nextToken();
				int k = tmpTestInfo.indexOf("*");
				if (k > -1) {
					StringBuffer sb = new StringBuffer(tmpTestInfo);
					sb.setCharAt(k, '+');
					if (hostIPInfo == null) {
						hostIPInfo = sb.toString();
						continue;
					}
					hostIPInfo = new StringBuffer().append(hostIPInfo).append(",").append(sb.toString()).toString();
				}
			}
			info = hostIPInfo;
		}

		boolean vmInstancesFound = false;
		ArrayList instances = new ArrayList();

		// The reverse lookup runs on the final info, including the comparison-view list built just
		// above.
		String revLookUpInfo = this.iniui.getReverseLookedupString(info);

		// VM charts look up instances in EgLastMeasureThread.vmMapDbForHistory by a key taken from
		// the descriptor. A leading "*" or "+" is dropped and the text is cut at the first ":", so
		// "+vm1:disk" and "vm1:disk" both use "vm1".
		if (value_vm) {
			String instance_info_for_qry = "";
			String tempValInfo = revLookUpInfo;
			Hashtable vmInfoByTimeLine = EgLastMeasureThread.vmMapDbForHistory;
			if (tempValInfo.startsWith("*") || tempValInfo.startsWith("+"))
			{
				instance_info_for_qry = tempValInfo.substring(1);
				if (instance_info_for_qry.indexOf(":") > 0)
					instance_info_for_qry = instance_info_for_qry.substring(
							0, instance_info_for_qry.indexOf(":")).trim();
				instances = (ArrayList) vmInfoByTimeLine.get(instance_info_for_qry);
			} else if (tempValInfo.indexOf(":") > 0)
				instances = (ArrayList) vmInfoByTimeLine.get(tempValInfo.substring(0,
						tempValInfo.indexOf(":")).trim());
			else {
				instances = (ArrayList) vmInfoByTimeLine.get(tempValInfo.trim());
			}

			if ((instances != null) && (instances.size() > 0))
				vmInstancesFound = true;
		}
		// Negatives are shown when the UI allows them, or when any listed measure of this test
		// allows them; the loop stops at the first measure that does. Any exception here leaves
		// negatives off.
		boolean allow_negetives;
		try {
			allow_negetives = this.iniui.displayNegatives();
			if ((measure != null) && (test != null)) {
				StringTokenizer measureTokenN = new StringTokenizer(measure, ",");
				while (measureTokenN.hasMoreTokens()) {
					String measureStr = measureTokenN.nextToken();
					if ((measureStr != null) && (measureStr.trim().length() > 0))
						allowNegForMeasure = this.testerInfo.getAllowNegativeValues(test, measureStr);
					if (allowNegForMeasure)
						break;
				}
			}
			if (allowNegForMeasure)
				allow_negetives = true;
		} catch (Exception ek) {
			allow_negetives = false;
		}
		String isRproperty = null;
		// VM migration display needs both the global VMOTION ShowMigration switch and the per-test
		// TEST_FOR_VMOTION switch. An isVM request turns both on.
		if (test != null) {
			isRproperty = this.iniui.getValue("TEST_FOR_VMOTION", test);
		}
		String isShowVMProperty = this.iniui.getValue("VMOTION", "ShowMigration");
		boolean isShowTestforVM = false;
		boolean isShowVM = false;
		if ((isShowVMProperty != null)
				&& (isShowVMProperty.equalsIgnoreCase("yes"))) {
			isShowVM = true;
		}
		if ((isRproperty != null) && (isRproperty.equalsIgnoreCase("yes"))) {
			isShowTestforVM = true;
		}
		if (value_vm) {
			isShowVM = true;
			isShowTestforVM = true;
		}

		// Normally the query reads the requested host. The branches below may replace it with
		// another component name or a quoted list of names.
		String componentForDataBase = host;
		if (isShowVM) {
			// For ESX and VDI component types with migration display, the user's Virtual_center
			// servers are searched for one whose hosts include this component's IP. Each host IP
			// of that server is mapped back to its nick names, and the first nick per IP with the
			// same server type is collected, so rows of all those hosts are queried together.
			if (isShowTestforVM && (machine != null) && ((machine.equalsIgnoreCase("VmEsx_i_server")) || (machine.equalsIgnoreCase("Vmware_esx_server")) || (machine.equalsIgnoreCase("Vmware_vdi_server")) || (machine.equalsIgnoreCase("VmVdi_i_server")))) {
				List serversList = usr.getServerTypes();
				StringBuffer vmInfoStr = new StringBuffer(128);
				ArrayList nickWithVirtualCenter = new ArrayList();
				boolean isVCfound = false;
				if ((serversList != null) && (serversList.size() > 0)
						&& (serversList.contains("Virtual_center"))) {
					List nickList = usr.getServers(false);
					if ((nickList != null) && (nickList.size() > 0)) {
						for (int i = 0; i < nickList.size(); i++) {
							String st = (String) nickList.get(i);
							if ((st != null) && (st.trim().length() > 0)
									&& (st.indexOf("Virtual_center:") > -1)) {
								// Server strings are split on ":" into three or four tokens, and
								// only the first two (server type and IP address) are used. Any
								// other token count leaves both null, so the entry is skipped.
								StringTokenizer tok = new StringTokenizer(st, ":");
								String servName = null;
								String ipaddress = null;

								if (tok.countTokens() == 3) {
									servName = tok.nextToken();
									ipaddress = tok.nextToken();
									tok.nextToken();
								} else if (tok.countTokens() == 4) {
									servName = tok.nextToken();
									ipaddress = tok.nextToken();
									tok.nextToken();
									tok.nextToken();
								}
								if ((servName != null) && (servName.equalsIgnoreCase("Virtual_center"))) {
									ArrayList hostList = new VmDashboardHelper(usr).getHostsfromVC(ipaddress);
									EgDiscInfo discInfo = new EgDiscInfo("manager");
									Hashtable nickIP = discInfo.getNickIpMap();
									if ((nickIP != null) && (nickIP.size() > 0)) {
										String oldVal = (String) nickIP.get(host);
										if ((oldVal != null) && (oldVal.trim().length() > 0)
												&& (hostList != null) && (hostList.size() > 0)
												&& (hostList.contains(oldVal))) {
											Hashtable hostUsingIP = discInfo.getIpNickMap();
											if ((hostUsingIP != null) && (hostUsingIP.size() > 0)) {
												for (int cnt = 0; cnt < hostList.size(); cnt++) {
													String nickVal = (String) hostUsingIP.get(hostList.get(cnt));
													if ((nickVal == null) || (nickVal.trim().length() <= 0)) {
														continue;
													}
													StringTokenizer nickTok = new StringTokenizer(nickVal, ":");
													// firstMatch limits each IP to one collected nick,
													// even when several nick names share that IP.
													boolean firstMatch = true;
													while (nickTok.hasMoreTokens()) {
														String nicNm = nickTok.nextToken();
														List serv = discInfo.getServerTypesForNick(nicNm);
														if ((serv != null) && (serv.contains(machine)) && (firstMatch)) {
															vmInfoStr.append(",'");
															vmInfoStr.append(nicNm);
															vmInfoStr.append("'");
															nickWithVirtualCenter.add(nicNm);
															isVCfound = true;
															firstMatch = false;
														}
													}
												}
												// Once a Virtual_center server has produced matches,
												// no further servers are scanned; this break leaves
												// the loop over the user's servers.
												if ((isVCfound) && (vmInfoStr.length() > 0)) {
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// A single collected nick is used on its own; several are used as the quoted list
				// without its leading comma, for example "'esx1','esx2'".
				if ((isVCfound) && (vmInfoStr != null) && (vmInfoStr.length() > 0) && (nickWithVirtualCenter.size() > 0)) {
					if ((nickWithVirtualCenter != null) && (nickWithVirtualCenter.size() == 1)) {
						componentForDataBase = (String) nickWithVirtualCenter.get(0);
					} else if ((nickWithVirtualCenter != null) && (nickWithVirtualCenter.size() > 1)) {
						componentForDataBase = vmInfoStr.toString();
						if ((componentForDataBase != null) && (componentForDataBase.startsWith(",")))
							componentForDataBase = componentForDataBase.substring(1);
					} else {
						componentForDataBase = host;
					}
				} else
					componentForDataBase = host;
			}
			else {
				componentForDataBase = host;
			}
		}

		// Found VM instances override the earlier choice. Each instance string loses its last ":"
		// segment and keeps the text before its first ":", so "esx1:vm1:x" gives "esx1". One
		// instance is used unquoted, several as "'esx1','esx2'".
		if ((value_vm) && (vmInstancesFound)) {
			StringBuffer compInfos = new StringBuffer();
			for (int i = 0; i < instances.size(); i++) {
				String infoStr = (String) instances.get(i);
				String testCompInfo = infoStr.substring(0, infoStr.lastIndexOf(":"));
				String tempComp = testCompInfo.substring(0, testCompInfo.indexOf(":"));
				compInfos.append(",'");
				compInfos.append(tempComp);
				compInfos.append("'");
			}
			if ((instances != null) && (instances.size() == 1)) {
				String infoStr = (String) instances.get(0);
				componentForDataBase = infoStr.substring(0, infoStr.indexOf(":"));
			} else {
				componentForDataBase = compInfos.toString();
			}
			if (componentForDataBase.startsWith(",")) {
				componentForDataBase = componentForDataBase.substring(1);
			}
		}

		// host -> (date -> values) and host -> dates, used when values come from several hosts
		Hashtable hV = new Hashtable();
		// For each target host, the list of its row times; it is forwarded with the report data.
		Hashtable trgt_host_date = new Hashtable();
		// Distinct target hosts in the order rows first name them. More than one switches labels
		// and series to per-host form.
		ArrayList trgt_hosts = new ArrayList();
		// The measure labels as built first, kept so report output can restore them after they are
		// replaced by host names.
		ArrayList graph_val_uom = new ArrayList();

		// One more than the number of commas, so "a,b,c" gives 3 series.
		int informationCount = StringUtils.getOccurrence(measure, ",") + 1;
		String[] descriptiveMeasures = new String[informationCount];
		// Outside the comparison view, each measure column is mapped to its measure, localized and
		// suffixed with its unit, for example "Response time (ms)". measureUnit ends as the unit
		// of the last measure handled. A single measure with no mapping gets an empty label.
		if (!fromCview) {
			if ((measure != null) && (measure.indexOf(",") > 0)) {

				// checkForUpdate runs only before a multi-measure lookup.
				dbInfo.checkForUpdate();
				StringTokenizer measureTokenizer = new StringTokenizer(measure, ",");

				for (int i = 0; i < informationCount; i++) {
					descriptiveMeasures[i] = measureTokenizer.nextToken().trim();
					String originalMeas = dbInfo.getMeasureForColumn(tab, descriptiveMeasures[i].trim(), false);
					descriptiveMeasures[i] = mapInfo.getMeasureDescription(tab, originalMeas);
					this.measureUnit = new StringBuffer().append(" (").append(tabInfo.getUnitForMeasure(tab, originalMeas)).append(")").toString();

					descriptiveMeasures[i] = new StringBuffer().append(descriptiveMeasures[i]).append(" (").append(tabInfo.getUnitForMeasure(tab, originalMeas.trim())).append(")").toString();
				}
			} else {
				String originalMeas = dbInfo.getMeasureForColumn(tab, measure);
				if ((originalMeas == null) || (originalMeas.equalsIgnoreCase("null"))) {
					descriptiveMeasures[0] = "";
				} else {
					descriptiveMeasures[0] = mapInfo.getMeasureDescription(tab, originalMeas);
					this.measureUnit = new StringBuffer().append(" (").append(tabInfo.getUnitForMeasure(tab, originalMeas)).append(")").toString();

					descriptiveMeasures[0] = new StringBuffer().append(descriptiveMeasures[0]).append(" (").append(tabInfo.getUnitForMeasure(tab, originalMeas)).append(")").toString();
				}
			}
		}
		else if (revLookUpInfo.indexOf(",") > 0) {
			StringTokenizer measureTokenizer = new StringTokenizer(revLookUpInfo, ",");

			int countTokensRelevantDescriptors = measureTokenizer.countTokens();
			String[] descriptiveMeasures1 = new String[countTokensRelevantDescriptors];
			String[] descriptiveMeasures_actual1 = new String[countTokensRelevantDescriptors];
			int i = 0;
			int k = 0;
			while (measureTokenizer.hasMoreTokens()) {
				String desc = measureTokenizer.nextToken();
				descriptiveMeasures1[(i++)] = desc;
				String actualDesc = desc.indexOf("[") > -1 ? desc.substring(0, desc.indexOf("[")) : desc;

				descriptiveMeasures_actual1[(k++)] = actualDesc;
			}
			Arrays.sort(descriptiveMeasures1);
			descriptiveMeasures = descriptiveMeasures1;
			descriptiveMeasures_list = descriptiveMeasures1;
			descriptiveMeasures_actual = descriptiveMeasures_actual1;
			informationCount = countTokensRelevantDescriptors;
		} else {
			// A single descriptor is both the label and the query name.
			descriptiveMeasures = new String[1];
			String[] descriptiveMeasures_actual1 = new String[1];
			descriptiveMeasures[0] = revLookUpInfo;
			descriptiveMeasures_list = descriptiveMeasures;
			descriptiveMeasures_actual1[0] = revLookUpInfo;
			descriptiveMeasures_actual = descriptiveMeasures_actual1;
		}

		String group_type = request.getParameter("gtype");
		String graph_type = request.getParameter("gformat");

		// The current time supplies a default minute. The date before the first space is
		// reformatted from the "dd/MM/YYYY" pattern to MM/dd/yyyy, and the time keeps everything
		// from that space up to the last ":", so a time " 10:47:05" keeps " 10:47".
		String current_time = dateTime.egetDate();

		String current_date = null;
		String current_time_without_sec = null;
		if ((current_time != null) && (!current_time.equals(" "))) {
			current_date = current_time.substring(0, current_time.indexOf(" "));

			current_time_without_sec = current_time.substring(
					current_time.indexOf(" "), current_time.lastIndexOf(":"));
		}

		if ((current_date != null) && (!current_date.equals(" "))) {
			String d_curr_date = DateUtil.changeDateFormat(current_date, "dd/MM/YYYY", "MM/dd/yyyy");
			current_date = new StringBuffer().append(d_curr_date).append(" ").append(current_time_without_sec).toString();
		}

		// s_min is the text after the first ":", which is the current minute. Start and end times
		// use it whenever no explicit minute is sent, so starthr "09" gives "09:47".
		String s_min = current_date.substring(current_date.indexOf(":") + 1);

		String start_time = "";
		String end_time = "";

		// gtype "1" means an explicit range. With neither timeline nor timeLine, dates are
		// converted from the configured format to MM/dd/yyyy when needed. With timeLine other than
		// "Any", dates are used as sent. With "Any", they are converted and the mgstmin and
		// mgendmin minutes are used when given. With timeline present, start and end stay empty
		// and both dates stay at the current time.
		if (group_type.equals("1")) {
			long l = dateTime.egetUTCDate(false);

			l_d = new Date(l);

			if (timeL == null) {
				String timeLine = request.getParameter("timeLine");
				if (timeLine == null) {
					String itemDateVal = request.getParameter("starttime");
					if (!DateUtil.isDate(itemDateVal, "MM/dd/yyyy")) {
						itemDateVal = DateUtil.changeDateFormat(itemDateVal, dateFormat, "MM/dd/yyyy");
					}
					String itemDateVal1 = request.getParameter("endtime");
					if (!DateUtil.isDate(itemDateVal1, "MM/dd/yyyy")) {
						itemDateVal1 = DateUtil.changeDateFormat(itemDateVal1, dateFormat, "MM/dd/yyyy");
					}
					start_time = new StringBuffer().append(itemDateVal).append(" ").append(request.getParameter("starthr")).append(":").append(s_min).toString();
					end_time = new StringBuffer().append(itemDateVal1).append(" ").append(request.getParameter("endhr")).append(":").append(s_min).toString();
				} else if (!timeLine.equals("Any")) {
					start_time = new StringBuffer().append(request.getParameter("starttime")).append(" ").append(request.getParameter("starthr")).append(":").append(s_min).toString();
					end_time = new StringBuffer().append(request.getParameter("endtime")).append(" ").append(request.getParameter("endhr")).append(":").append(s_min).toString();
				} else {
					String itemDateVal = request.getParameter("starttime");

					if (!DateUtil.isDate(itemDateVal, "MM/dd/yyyy")) {
						itemDateVal = DateUtil.changeDateFormat(itemDateVal, dateFormat, "MM/dd/yyyy");
					}
					String itemDateVal1 = request.getParameter("endtime");
					if (!DateUtil.isDate(itemDateVal1, "MM/dd/yyyy")) {
						itemDateVal1 = DateUtil.changeDateFormat(itemDateVal1, dateFormat, "MM/dd/yyyy");
					}
					String s_time_min = request.getParameter("mgstmin");
					if ((s_time_min != null) && (!s_time_min.equals("")))
					{
						start_time = new StringBuffer().append(itemDateVal).append(" ").append(request.getParameter("starthr")).append(":").append(request.getParameter("mgstmin")).toString();
						end_time = new StringBuffer().append(itemDateVal1).append(" ").append(request.getParameter("endhr")).append(":").append(request.getParameter("mgendmin")).toString();
					} else {
						start_time = new StringBuffer().append(itemDateVal).append(" ").append(request.getParameter("starthr")).append(":").append(s_min).toString();
						end_time = new StringBuffer().append(itemDateVal1).append(" ").append(request.getParameter("endhr")).append(":").append(s_min).toString();
					}
				}

				// Report requests rebuild start and end through the user's time zone converter.
				// Dates are first put into the user's format, and for dd/MM/yyyy users this is
				// forced even when the value already parses, since a value such as 03/04/yyyy
				// parses in both orders.
				if (graph_type.equals("report")) {
					String itemDateVal = request.getParameter("starttime");
					String itemDateVal1 = request.getParameter("endtime");
					String starthr = request.getParameter("starthr");
					String endhr = request.getParameter("endhr");
					String startmin = request.getParameter("startmin");
					String endmin = request.getParameter("endmin");
					if ((!DateUtil.isDate(itemDateVal, userDateFormat))
							|| ((userDateFormat.equals("dd/MM/yyyy")) && (DateUtil.isDate(itemDateVal, userDateFormat)))) {
						itemDateVal = DateUtil.changeDateFormat(itemDateVal, "MM/dd/yyyy", userDateFormat);
					}

					if ((!DateUtil.isDate(itemDateVal1, userDateFormat))
							|| ((userDateFormat.equals("dd/MM/yyyy")) && (DateUtil.isDate(itemDateVal1, userDateFormat)))) {
						itemDateVal1 = DateUtil.changeDateFormat(itemDateVal1, "MM/dd/yyyy", userDateFormat);
					}

					EgTimeZoneConverter tz_ = new EgTimeZoneConverter(new StringBuffer().append(itemDateVal).append(" ").append(starthr).append(":").append(startmin).toString(), usr, true);

					String localStDate = (String) tz_.getDate(false);
					String localStHrs = tz_.getHour();
					String localStMin = tz_.getMinute();

					EgTimeZoneConverter tzEnd = new EgTimeZoneConverter(new StringBuffer().append(itemDateVal1).append(" ").append(endhr).append(":").append(endmin).toString(), usr, true);

					String localEndDate = (String) tzEnd.getDate(false);
					String localEndHrs = tzEnd.getHour();
					String localEndMin = tzEnd.getMinute();

					start_time = new StringBuffer().append(DateUtil.changeDateFormat(localStDate, userDateFormat, "MM/dd/yyyy")).append(" ").append(localStHrs).append(":").append(localStMin).toString();

					end_time = new StringBuffer().append(DateUtil.changeDateFormat(localEndDate, userDateFormat, "MM/dd/yyyy")).append(" ").append(localEndHrs).append(":").append(localEndMin).toString();
				}

				// Start and end are reparsed from MM/dd/yyyy HH:mm and rewritten as dd/MM/yyyy
				// HH:mm:ss with seconds 00, the form the query builders and egetUTCDate take. A
				// value that does not parse ends the request with 400 Bad Request.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				SimpleDateFormat sdfNew = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				try {
					start_time = sdfNew.format(sdf.parse(start_time));
					end_time = sdfNew.format(sdf.parse(end_time));
					d = new Date(dateTime.egetUTCDate(start_time));
					l_d = new Date(dateTime.egetUTCDate(end_time));
				} catch (Exception e) {
					System.out.println(new StringBuffer().append("Exception  :").append(e).toString());
					e.printStackTrace();
					response.sendError(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}
			}
		}
		else if (group_type.equalsIgnoreCase("yes")) {
			long l = dateTime.egetUTCDate(false);

			l_d = new Date(l);

			String time_sel = request.getParameter("gtypeval");

			if ((time_sel == null) || (time_sel.length() <= 0)) {
				time_sel = "1 hour";
			}
			String time_sel1 = time_sel.substring(0, time_sel.indexOf(" "));
			String time_sel2 = time_sel.substring(time_sel.indexOf(" ") + 1);

			double time_sel_neg = 1.0D;

			if (time_sel2.startsWith("ho"))
				time_sel_neg = Double.parseDouble(time_sel1);
			else if (time_sel2.startsWith("da"))
				time_sel_neg = Double.parseDouble(time_sel1) * 24.0D;
			else if (time_sel2.startsWith("we"))
				time_sel_neg = Double.parseDouble(time_sel1) * 24.0D * 7.0D;
			else if (time_sel2.startsWith("mo")) {
				time_sel_neg = Double.parseDouble(time_sel1) * 24.0D * ErUtils.getMaxDaysInMonth();
			}

			// msecPerHour turns the hour count into milliseconds before it is subtracted from the
			// current time.
			long s_time = l - (long) (time_sel_neg * EgConfigInfo.msecPerHour);

			d = new Date(s_time);

			start_time = dateTime.egetDate(d);
			end_time = dateTime.egetDate(l_d);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			// timeline takes precedence; time is used only when timeline is missing.
			if (timeL == null) {
				timeL = request.getParameter("time");
			}
			if ((timeL != null) && (!timeL.equals("Any"))) {
				String s_time_min = request.getParameter("mgstmin");
				if ((s_time_min != null) && (!s_time_min.equals(""))) {
					start_time = new StringBuffer().append(request.getParameter("starttime")).append(" ").append(request.getParameter("starthr")).append(":").append(request.getParameter("mgstmin")).toString();
					end_time = new StringBuffer().append(request.getParameter("endtime")).append(" ").append(request.getParameter("endhr")).append(":").append(request.getParameter("mgendmin")).toString();
				} else {
					start_time = new StringBuffer().append(request.getParameter("starttime")).append(" ").append(request.getParameter("starthr")).append(":").append(s_min).toString();
					end_time = new StringBuffer().append(request.getParameter("endtime")).append(" ").append(request.getParameter("endhr")).append(":").append(s_min).toString();
				}

			} else {
				String itemDateVal = request.getParameter("starttime");
				if (!DateUtil.isDate(itemDateVal, "MM/dd/yyyy")) {
					itemDateVal = DateUtil.changeDateFormat(itemDateVal, dateFormat, "MM/dd/yyyy");
				}
				String itemDateVal1 = request.getParameter("endtime");
				if (!DateUtil.isDate(itemDateVal1, "MM/dd/yyyy")) {
					itemDateVal1 = DateUtil.changeDateFormat(itemDateVal1, dateFormat, "MM/dd/yyyy");
				}
				String s_time_min_new = request.getParameter("mgstmin");
				if ((s_time_min_new != null) && (!s_time_min_new.equals(""))) {
					start_time = new StringBuffer().append(itemDateVal).append(" ").append(request.getParameter("starthr")).append(":").append(request.getParameter("mgstmin")).toString();
					end_time = new StringBuffer().append(itemDateVal1).append(" ").append(request.getParameter("endhr")).append(":").append(request.getParameter("mgendmin")).toString();
				} else {
					start_time = new StringBuffer().append(itemDateVal).append(" ").append(request.getParameter("starthr")).append(":").append(s_min).toString();
					end_time = new StringBuffer().append(itemDateVal1).append(" ").append(request.getParameter("endhr")).append(":").append(s_min).toString();
				}

			}

			SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

			try {
				start_time = sdf2.format(sdf.parse(start_time));
				end_time = sdf2.format(sdf.parse(end_time));
				d = new Date(dateTime.egetUTCDate(start_time));
				l_d = new Date(dateTime.egetUTCDate(end_time));
			} catch (Exception e) {
				System.out.println(new StringBuffer().append("Exception  :").append(e).toString());
				e.printStackTrace();
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
		}

		// ChartOption names the chart family, default "easycharts". ShowHighchartAlways and
		// TabsetChartType decide whether tab-set charts use Highcharts.
		String ConfChart = obj.getValue("CHART_TYPE", "ChartOption");
		String conf_Calender = obj.getValue("CHART_TYPE", "Timeline");
		String ShowHighChart = obj.getValue("CHART_TYPE", "ShowHighchartAlways");
		String showMiniChart = obj.getValue("CHART_TYPE", "TabsetChartType");
		String Calender = "1 hour";
		if ((conf_Calender != null) && (!conf_Calender.equals(""))) {
			Calender = conf_Calender;
		}

		String graphs = "easycharts";
		if ((ConfChart != null) && (ConfChart != "")) {
			graphs = ConfChart;
		}
		// Mail manager requests for highcharts or graph are forced to the easycharts family, so
		// they always get an image.
		if ((isFromMailManager != null)
				&& (isFromMailManager.equalsIgnoreCase("true"))
				&& ((graph_type.equalsIgnoreCase("highcharts")) || (graph_type.equalsIgnoreCase("graph")))) {
			graphs = "easycharts";
		}

		// Except for reports, graph_type is decided here. A tab-set request gets highcharts when
		// the mini chart type is "area" or Highcharts is always on. Otherwise a non-easy chart
		// family lets HighChartTimeline.getChartOption decide from the timeline and dates, and an
		// easy family gives "graph".
		if ((graph_type != null) && (!graph_type.equalsIgnoreCase("report"))) {
			boolean miniChart = (showMiniChart != null) && (showMiniChart.trim().length() > 0) && (showMiniChart.equalsIgnoreCase("area"));
			boolean tabCalled = (isFromTabSet != null) && (isFromTabSet.trim().length() > 0)
					&& ((isFromTabSet.equalsIgnoreCase("true")) || (isFromTabSet.equalsIgnoreCase("yes")));
			boolean alwaysChart = (ShowHighChart != null) && (ShowHighChart.trim().length() > 0)
					&& ((ShowHighChart.equalsIgnoreCase("true")) || (ShowHighChart.equalsIgnoreCase("yes")));
			if (tabCalled && (miniChart || alwaysChart)) {
				graph_type = "highcharts";
			} else {
				String cngtype = graphs.toLowerCase();
				if ((cngtype != null) && (!cngtype.equalsIgnoreCase("")) && (cngtype.indexOf("easy") == -1)) {
					// The timeline comes from timeline, then timeLine, and a non-empty time
					// overrides both. It is URL-decoded as UTF-8 before use.
					String timeline = request.getParameter("timeline");
					if (timeline == null)
						timeline = request.getParameter("timeLine");
					String time = request.getParameter("time");
					if ((time != null) && (!time.equals("")))
						timeline = time;
					if (timeline != null)
						timeline = EgURLDecoder.decode(timeline, "UTF-8");

					String startDate = "";
					String endDate = "";
					try {
						String startDay = request.getParameter("starttime");
						if (!DateUtil.isDate(startDay, "MM/dd/yyyy")) {
							startDay = DateUtil.changeDateFormat(startDay, dateFormat, "MM/dd/yyyy");
						}
						String endDay = request.getParameter("endtime");
						if (!DateUtil.isDate(endDay, "MM/dd/yyyy")) {
							endDay = DateUtil.changeDateFormat(endDay, dateFormat, "MM/dd/yyyy");
						}
						// These dates carry only the hour, with minutes ":00". A conversion
						// failure is printed and leaves the strings as far as they were built.
						startDate = new StringBuffer().append(startDay).append(" ").append(request.getParameter("starthr")).append(":00").toString();
						endDate = new StringBuffer().append(endDay).append(" ").append(request.getParameter("endhr")).append(":00").toString();
					} catch (Exception e) {
						System.out.println(new StringBuffer().append("Exception  :").append(e).toString());
						e.printStackTrace();
					}
					graph_type = HighChartTimeline.getChartOption(timeline, dateFormat, startDate, endDate);
				} else {
					graph_type = "graph";
				}
			}
		}

		// The adapter comes from a pool and is returned on every path. When setConnection does not
		// answer "CONNECTED", no query runs, the value list stays empty and the no-data output
		// follows.
		EgDbAdapterM dbObj = EgDbAdapterTypeM.getObject();

		String stg = dbObj.setConnection();
		if ((stg != null) && (stg.equals("CONNECTED"))) {
			try {
				activeConnections++;

				realhostport = request.getParameter("msmt_host");
				boolean isPortRelevantForThisTest = psd.isPortRelevantForTest(test);
				boolean siteRelevant = psd.isSiteRelevantForTest(test);
				boolean infoforthisTestLook = psd.isInfoRelevantForTest(test, machine);
				// Position of the info field separator inside the descriptor; it is passed to the
				// query builder.
				int indexForDot = revLookUpInfo.indexOf(EgConfigInfo.infoFieldSeparator);
				String descQuery = "";

				String cond = request.getParameter("cond");

				String finalSelectQuery;
				// In the comparison view, priority "TOP - N" or "BOTTOM - N" picks the N highest
				// or lowest descriptors. The number is read from two characters after the "-", so
				// "TOP - 5" gives 5. "ALL" takes every descriptor, and a missing or unparsable
				// priority keeps the top 10.
				if (fromCview) {
					String priority = request.getParameter("priority");
					boolean allDescs = false;
					boolean reverseTheorderbyflag = true;
					int numDescRequired = 10;
					// Tests without a port are queried with port "NULL".
					if (!isPortRelevantForThisTest) {
						port = "NULL";
					}
					if ((priority != null) && (!priority.equals(""))) {
						if (priority.indexOf("-") >= 0) {
							allDescs = false;
							try {
								reverseTheorderbyflag = priority.toUpperCase().startsWith("TOP");
								numDescRequired = Integer.parseInt(priority.substring(priority.indexOf("-") + 2));
							} catch (Exception ne) {
							}
						} else if (priority.equalsIgnoreCase("ALL")) {
							allDescs = true;
							reverseTheorderbyflag = true;
						}
					}
					String v_info_list = "";
					situationMesrs = new Vector();
					if ((numDescRequired > 0) && (!allDescs)) {
						// In super-manager installs, the session id and the host's manager IDs are
						// stored in EgThreadLocal, and an SMDateTimeConverter is constructed with
						// the window before the descriptor query is built. The converter object is
						// not kept.
						if (EgInstallInfo.isSuperManager) {
							ArrayList managerIDs = EgElementInfo.getInstance().getManagerIDs("component", host);

							if ((managerIDs != null) && (!managerIDs.isEmpty())) {
								SmSessionData smSessionData = new SmSessionData(session.getId(), managerIDs);
								new EgThreadLocal();
								EgThreadLocal.set(smSessionData);
							} else {
								managerIDs = null;
							}
							new SMDateTimeConverter(managerIDs, "dd/MM/yyyy HH:mm:ss", start_time, end_time);
						}
						// The descriptor query asks for numDescRequired descriptors in the order
						// given by reverseTheorderbyflag, restricted to the query names of the
						// descriptors.
						descQuery = dbObj.buildInfoDisp(measure, site,
								host, port, tab, isPortRelevantForThisTest,
								siteRelevant, numDescRequired, reverseTheorderbyflag, start_time,
								end_time, request.getParameter("msmt_host"), descriptiveMeasures_actual);
					} else if ((from != null) && (from.equals("cview")) && (allDescs)) {
						DescComparisonDAO descCompDAO = MonitorDAOFactory.getInstance().getDescComparisonDAO();
						String[] gettingMesrs = new String[2];
						gettingMesrs[0] = measure;
						gettingMesrs[1] = new StringBuffer().append(measure).append("_ST").toString();
						try {
							EgList descList = descCompDAO.getMeasurementValuesForDescriptors(
									gettingMesrs, null, tab, host, machine,
									port, site, tab, host_cond);
							StringBuffer str = new StringBuffer();
							if ((descList != null) && (descList.size() > 0)) {
								for (int i = 0; i < descList.size(); i++) {
									String desc_name = ((EgDescriptor) descList.get(i)).getName();
									if ((desc_name != null) && (desc_name.trim().length() > 0) && (desc_name.startsWith("*"))) {
										desc_name = new StringBuffer().append("+").append(desc_name.substring(1)).toString();
									}
									if ((hsTab != null) && (!(hsTab.equals(""))) && (desc_name.indexOf("*") > -1)) {
										String inst = desc_name.substring(0, desc_name.indexOf("*"));
										String descName = desc_name.substring(desc_name.indexOf("*") + 1);
										desc_name = new StringBuffer().append(inst).append("+").append(descName).toString();
									}
									str.append("'");
									str.append(desc_name);
									str.append("',");
									situationMesrs.add(desc_name);
								}
								informationCount = situationMesrs.size();
								v_info_list = str.toString();
								if (v_info_list.endsWith(",")) {
									v_info_list = v_info_list.substring(0, v_info_list.lastIndexOf(","));
								}
							}
						} catch (Exception ex) {
							System.out.println(ex);
						}
					}
					// Each descriptor row's first column is quoted into the SQL list and kept in
					// order, and informationCount becomes the number found.
					if ((descQuery != null) && (!descQuery.equals(""))) {
						rst = dbObj.dbselect(descQuery);
						StringBuffer tbuffer = new StringBuffer();
						while (rst.next()) {
							tbuffer.append("'");
							tbuffer.append(rst.getString(1));
							tbuffer.append("',");
							situationMesrs.add(rst.getString(1));
						}
						informationCount = situationMesrs.size();
						v_info_list = tbuffer.toString();
						if (v_info_list.endsWith(",")) {
							v_info_list = v_info_list.substring(0, v_info_list.lastIndexOf(","));
						}
						try {
							rst.close();
						} catch (Exception e) {
							System.out.println("Exception in s_info_list :");
						}
					}

					// SelectLine_3 reads the measure for the collected descriptors across the
					// window, in the chosen order.
					finalSelectQuery = dbObj.SelectLine_3(measure, tab, host,
							siteRelevant, site, v_info_list, isPortRelevantForThisTest, port,
							start_time, end_time, request.getParameter("msmt_host"), cond, reverseTheorderbyflag);
				} else {
					// The range-filtered query is used only for showRange "RANGE", when minrange
					// and maxrange are both present and not both empty. Negative bounds are
					// rebuilt from the parsed numbers when negatives are allowed, for example
					// "-5.0", and become "0.0" otherwise.
					displayRange = request.getParameter("showRange");
					boolean rangesEmpty = false;
					if ((minRangeParam != null) && (maxRangeParam != null) && (minRangeParam.equals("")) && (maxRangeParam.equals(""))) {
						rangesEmpty = true;
					}
					if (("RANGE".equalsIgnoreCase(displayRange)) && (minRangeParam != null) && (maxRangeParam != null) && (!rangesEmpty)) {
						if ((minRange != null) && (!minRange.equalsIgnoreCase("")) && (minRangeBig < 0.0D)) {
							if (allow_negetives) {
								minRange = String.valueOf(minRangeBig);
							} else {
								minRange = "0.0";
							}
						}
						if ((maxRange != null) && (!maxRange.equalsIgnoreCase("")) && (maxRangeBig < 0.0D)) {
							if (allow_negetives) {
								maxRange = String.valueOf(maxRangeBig);
							} else {
								maxRange = "0.0";
							}
						}
						finalSelectQuery = dbObj.SelectLine_1(measure, tab, componentForDataBase,
								isPortRelevantForThisTest, port, siteRelevant, site,
								indexForDot, test, revLookUpInfo, infoforthisTestLook,
								start_time, end_time, realhostport, minRange, maxRange);
					} else {
						finalSelectQuery = dbObj.SelectLine_1(measure, tab, componentForDataBase,
								isPortRelevantForThisTest, port, siteRelevant, site,
								indexForDot, test, revLookUpInfo, infoforthisTestLook,
								start_time, end_time, realhostport);
					}
				}
				// Super-manager installs set the session data again. A converter is constructed
				// with the dates' input and output formats and the measure count before the main
				// query runs.
				if (EgInstallInfo.isSuperManager) {
					ArrayList managerIDs = EgElementInfo.getInstance().getManagerIDs(
							"component", host);

					if ((managerIDs != null) && (!managerIDs.isEmpty())) {
						SmSessionData smSessionData = new SmSessionData(session.getId(), managerIDs);
						new EgThreadLocal();
						EgThreadLocal.set(smSessionData);
					} else {
						managerIDs = null;
					}
					StringTokenizer tokens = new StringTokenizer(measure, ",");
					new SMDateTimeConverter(managerIDs, "dd/MM/yyyy HH:mm", start_time, end_time, "MM/dd/yyyy HH:mm:ss", new int[] { tokens.countTokens() });
				}
				rst = dbObj.dbselect(finalSelectQuery);
				if (rst != null) {
					numRecords = 0L;

					// Main query layout: columns 1 to informationCount hold the measure values,
					// the next column the row time, and the one after the target host. Null or
					// "null" values are not added, and only values above zero, or any value when
					// negatives are allowed, move max or min.
					if (!fromCview) {
						for (int k2 = 0; k2 < descriptiveMeasures.length; k2++) {
							graph_val_uom.add(descriptiveMeasures[k2]);
						}
						while (rst.next()) {
							numRecords += 1L;
							ArrayList temp_hsp = new ArrayList();
							for (int k2 = 1; k2 <= informationCount; k2++) {
								String temp_str = rst.getString(k2);
								if ((temp_str != null) && (!temp_str.equals("null"))) {
									double tempVal = Double.parseDouble(temp_str);
									if ((tempVal > 0.0D) || (allow_negetives)) {
										if (tempVal > max)
											max = tempVal;
										else if (tempVal < min) {
											min = tempVal;
										}
									}
									numberOfConsidersData += 1;
									date_val_all.addElement(temp_str);
									temp_hsp.add(temp_str);
									// Float parsing decides membership in the non-negative list,
									// so a value such as "-1" stays out.
									if (Float.parseFloat(temp_str) >= 0.0F) {
										date_val_grph_all.add(temp_str);
									}
								}
							}
							String temp_date_str = rst.getString(informationCount + 1);
							date_val.addElement(temp_date_str);
							date_val_raw.addElement(temp_date_str);
							date_val_mixed.addElement(temp_date_str);
							String trgt_host = rst.getString(informationCount + 2);
							if (!trgt_hosts.contains(trgt_host)) {
								trgt_hosts.add(trgt_host);
							}
							// With VM migration display, each host keeps its own list of times and
							// a time-to-values table. For a time seen twice on one host, only the
							// first row enters the table.
							if (isShowVM && isShowTestforVM) {
								if (trgt_host_date.size() == 0) {
									ArrayList it = new ArrayList();
									it.add(temp_date_str);
									trgt_host_date.put(trgt_host, it);
								} else if (trgt_host_date.containsKey(trgt_host)) {
									ArrayList it = (ArrayList) trgt_host_date.get(trgt_host);
									it.add(temp_date_str);
									trgt_host_date.put(trgt_host, it);
								} else {
									ArrayList it = new ArrayList();
									it.add(temp_date_str);
									trgt_host_date.put(trgt_host, it);
								}
								if (hV.size() == 0) {
									Hashtable dd = new Hashtable();
									dd.put(temp_date_str, temp_hsp);
									hV.put(trgt_host, dd);
									continue;
								}
								if (hV.containsKey(trgt_host)) {
									Hashtable dd = (Hashtable) hV.get(trgt_host);
									if (dd.containsKey(temp_date_str)) {
										continue;
									}
									dd.put(temp_date_str, temp_hsp);
									hV.put(trgt_host, dd);
									continue;
								}
								Hashtable dd = new Hashtable();
								dd.put(temp_date_str, temp_hsp);
								hV.put(trgt_host, dd);
							}
						}

						// Rows from several hosts turn the labels into one label per host,
						// repeated for each measure. Measures [m1, m2] with hosts [h1, h2] give
						// labels [h1, h2, h1, h2] and informationCount 4.
						if (trgt_hosts.size() > 1) {
							String[] trgt_hosts_arr = new String[trgt_hosts.size()];
							trgt_hosts.toArray(trgt_hosts_arr);
							String[] desc_arr_temp = new String[descriptiveMeasures.length];
							for (int k = 0; k < descriptiveMeasures.length; k++) {
								desc_arr_temp[k] = descriptiveMeasures[k];
							}
							descriptiveMeasures = new String[trgt_hosts.size() * desc_arr_temp.length];
							for (int k = 0; k < desc_arr_temp.length; k++) {
								trgt_hostsList.append(desc_arr_temp[k]);
							}
							int index_arr = 0;
							for (int k = 0; k < desc_arr_temp.length; k++) {
								for (int m = 0; m < trgt_hosts_arr.length; m++) {
									descriptiveMeasures[index_arr++] = trgt_hosts_arr[m];
								}
							}
							informationCount = descriptiveMeasures.length;
						}
					} else {
						// Comparison rows: column 3 is the value, column 4 the time, and "info"
						// the descriptor. Only descriptors in the sorted list are used, and
						// external tests with msmt_host get " ( host )" appended. The key starts
						// at the first "+", so "inst+disk1" becomes "+disk1".
						List measuresDescFromDB = new ArrayList();
						if ((descriptiveMeasures_list != null) && (descriptiveMeasures_list.length > 0)) {
							measuresDescFromDB = Arrays.asList(descriptiveMeasures_list);
						}
						int rsmeasCount = 1;
						situationMesrs = new Vector();
						while (rst.next()) {
							numRecords += 1L;
							String measValue = rst.getString(3);
							String measTime = rst.getString(4);
							String descname = rst.getString("info");

							if ((measuresDescFromDB != null) && (measuresDescFromDB.size() > 0) && (measuresDescFromDB.contains(descname))) {
								boolean ext_test = psd.isExternalTest(test);
								if ((realhostport != null) && (!realhostport.equals("")) && (ext_test)) {
									descname = new StringBuffer().append(descname).append(" ( ").append(realhostport).append(" )").toString();
								}
								String descKey = descname.substring(descname.indexOf("+"));
								if (!situationMesrs.contains(descKey)) {
									situationMesrs.add(descKey);
								}
								double tempValue_e = Double.parseDouble(measValue);
								if ((tempValue_e > 0.0D) || (allow_negetives)) {
									if (tempValue_e > max)
										max = tempValue_e;
									else if (tempValue_e < min) {
										min = tempValue_e;
									}
								}
								date_val_all.addElement(measValue);
								full_data_vector.put(new StringBuffer().append(descKey).append("^").append(measTime).toString(), measValue);
								if (!selectedHostDescList.contains(measTime)) {
									selectedHostDescList.add(measTime);
								}
								if (Float.parseFloat(measValue) >= 0.0F) {
									date_val_grph_all.add(measValue);
								}
								// rsmeasCount counts matched rows, and every informationCount-th
								// one adds its time to the date lists. With 3 descriptors, the
								// third matched row adds its time and the count restarts at 1.
								if (informationCount == rsmeasCount) {
									String time = rst.getString(4);
									date_val.addElement(time);
									date_val_raw.addElement(time);
									date_val_mixed.addElement(time);
									rsmeasCount = 1;
									continue;
								}
								rsmeasCount++;
							}
						}

						// Labels are the keys without their leading "+", for example "disk1", in
						// first-seen order.
						descriptiveMeasures = new String[situationMesrs.size()];
						informationCount = situationMesrs.size();
						for (int k2 = 0; k2 < situationMesrs.size(); k2++) {
							descriptiveMeasures[k2] = ((String) situationMesrs.get(k2)).substring(1);
						}
					}

					rst.close();
				}

				// Each row time "MM/dd/yyyy HH:mm:ss" is split. Its date is moved to the
				// configured format, passed with the time through the user's time zone converter,
				// and moved back to MM/dd/yyyy with the converter's hour, minute and second. Any
				// failure is printed and leaves the remaining slots null.
				int dateCount = 0;
				int dateIndex = 0;
				if (!fromCview) {
					convertedDates = new String[date_val.size()];
					try {
						for (String x_date : (Vector<String>) date_val) {
							String startDate = x_date.trim();
							String date_d = startDate.substring(0, startDate.lastIndexOf(" "));
							String time_t = startDate.substring(startDate.lastIndexOf(" ") + 1);
							String hrs = time_t.substring(0, time_t.indexOf(":"));
							String min_str = time_t.substring(time_t.indexOf(":") + 1, time_t.lastIndexOf(":"));
							String sec = time_t.substring(time_t.lastIndexOf(":") + 1);

							date_d = DateUtil.changeDateFormat(date_d, "MM/dd/yyyy", dateFormat);
							EgTimeZoneConverter timeZone = new EgTimeZoneConverter(new StringBuffer().append(date_d).append(" ").append(hrs).append(":").append(min_str).append(":").append(sec).toString(), usr);

							date_d = DateUtil.changeDateFormat((String) timeZone.getDate(false), userDateFormat, "MM/dd/yyyy");
							hrs = new StringBuffer().append(timeZone.getHour()).append(":").append(timeZone.getMinute()).append(":").append(timeZone.getSecond()).toString();

							convertedDates[dateCount] = new StringBuffer().append(date_d).append(" ").append(hrs).toString();
							dateCount++;
						}

						// rawDates keeps the unconverted database strings in row order.
						rawDates = new String[date_val_raw.size()];
						Iterator itr = date_val_raw.iterator();
						while (itr.hasNext()) {
							rawDates[dateIndex] = ((String) itr.next());
							dateIndex++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// The comparison view converts its distinct times the same way, so its x-axis
					// has one entry per distinct time.
					convertedDates = new String[selectedHostDescList.size()];
					try {
						for (String x_date : (Vector<String>) selectedHostDescList) {
							String startDate = x_date.trim();
							String date_d = startDate.substring(0, startDate.lastIndexOf(" "));
							String time_t = startDate.substring(startDate.lastIndexOf(" ") + 1);
							String hrs = time_t.substring(0, time_t.indexOf(":"));
							String min_str = time_t.substring(time_t.indexOf(":") + 1, time_t.lastIndexOf(":"));
							String sec = time_t.substring(time_t.lastIndexOf(":") + 1);

							date_d = DateUtil.changeDateFormat(date_d, "MM/dd/yyyy", dateFormat);
							EgTimeZoneConverter timeZone = new EgTimeZoneConverter(new StringBuffer().append(date_d).append(" ").append(hrs).append(":").append(min_str).append(":").append(sec).toString(), usr);

							date_d = DateUtil.changeDateFormat((String) timeZone.getDate(false), userDateFormat, "MM/dd/yyyy");
							hrs = new StringBuffer().append(timeZone.getHour()).append(":").append(timeZone.getMinute()).append(":").append(timeZone.getSecond()).toString();

							convertedDates[dateCount] = new StringBuffer().append(date_d).append(" ").append(hrs).toString();
							dateCount++;
						}

						rawDates = new String[selectedHostDescList.size()];
						Iterator itr = selectedHostDescList.iterator();
						while (itr.hasNext()) {
							rawDates[dateIndex] = ((String) itr.next());
							dateIndex++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// When rows exist, the window's end becomes the last row's time as dd/MM/yyyy
				// HH:mm:ss, so the threshold query below ends at the last data point.
				if (dateCount > 0) {
					end_time = DateUtil.changeDateFormat((String) date_val_mixed.elementAt(date_val_mixed.size() - 1), "MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
				}

				// Threshold lines are added only for one series outside the comparison view, when
				// rows exist and thresholds are on.
				if ((!fromCview) && (informationCount == 1) && (dateCount > 0) && (showthresholds)) {
					ArrayList globalThresholds = testerInfo.getGlobalThresholds();

					// The tokenizer compares each threshold time with a row time in MM/dd/yyyy
					// form while the threshold values are interleaved.
					DateTimeTokenizer dtk = new DateTimeTokenizer();
					dtk.setDateFormat("MM/dd/yyyy");
					dtk.setTimeFormat("HH:mm:SS.t");
					dtk.setDateSeparator("/");
					dtk.setTimeSeparator(":");

					boolean insert_max_val_hi = false;
					boolean insert_max_val_med = false;
					boolean insert_max_val_low = false;
					boolean insert_min_val_hi = false;
					boolean insert_min_val_med = false;
					boolean insert_min_val_low = false;
					// tformat records the last single severity seen on each side, under
					// "latestMAX" and "latestMIN". It picks the label and colour when several
					// single severities were set.
					Hashtable tformat = new Hashtable();

					// Tests with global thresholds use one static setting for the whole window.
					// Other tests read thresholds stored per time from the database.
					if ((globalThresholds != null) && (globalThresholds.contains(test))) {
						boolean multiMax = false;
						boolean multiMin = false;
						String mx_Crit_Value = "";
						String mx_Med_Value = "";
						String mx_Low_Value = "";
						String mi_Crit_Value = "";
						String mi_Med_Value = "";
						String mi_Low_Value = "";

						String measure_org = dbInfo.getMeasureForColumn(tab, measure);
						String clientInfo = revLookUpInfo;
						if ((clientInfo != null) && (clientInfo.startsWith("+"))) {
							clientInfo = clientInfo.substring(1);
						}

						// The attributes are [type, min spec, max spec, ...]. The type "none" is
						// treated as "-", and only "mix" rewrites the specs through getAbsAndRel.
						String[] val_array = threshInfo.getThresholdAttributes(test, measure_org, host, port, clientInfo, clientInfo);
						String maxThresholdValue = "";
						String minThresholdValue = "";
						if ((val_array != null) && (val_array.length == 4)) {
							String thresholdType = val_array[0];
							if (thresholdType.equalsIgnoreCase("none")) {
								thresholdType = "-";
							}
							String minAttr = val_array[1];
							String maxAttr = val_array[2];
							if ((thresholdType != null) && (thresholdType.trim().length() > 0)
									&& (thresholdType.equalsIgnoreCase("mix"))) {
								if ((maxAttr != null) && (maxAttr.trim().length() > 0) && (maxAttr.indexOf("&") > -1)) {
									Vector thresholdRangeVec = getAbsAndRel(maxAttr);
									String absValue = (String) thresholdRangeVec.get(0);
									String relValue = (String) thresholdRangeVec.get(1);
									StringBuffer sb = new StringBuffer();
									sb.append(absValue);
									sb.append("&");
									sb.append(relValue);
									maxAttr = sb.toString();
								}
								if ((minAttr != null) && (minAttr.trim().length() > 0) && (minAttr.indexOf("&") > -1)) {
									Vector thresholdRangeVecNeg = getAbsAndRel(minAttr);
									String absValue = (String) thresholdRangeVecNeg.get(0);
									String relValue = (String) thresholdRangeVecNeg.get(1);
									StringBuffer sb = new StringBuffer();
									sb.append(absValue);
									sb.append("&");
									sb.append(relValue);
									minAttr = sb.toString();
								}
							}
							// The absolute part before "&" is used unless it is empty, "none" or
							// "-", which give "-1". Without "&", a spec containing "sqc" gives
							// "-1" and any other spec is used whole. For "5/-/-&7/-/sqc3" the max
							// value is "5/-/-".
							if ((maxAttr != null) && (maxAttr.trim().length() > 0) && (maxAttr.indexOf("&") > -1)) {
								String absPart = maxAttr.substring(0, maxAttr.indexOf("&"));
								if (maxAttr.substring(maxAttr.indexOf("&") + 1).indexOf("sqc") > -1) {
									if ((absPart != null) && (absPart.trim().length() > 0) && (!absPart.trim().equalsIgnoreCase("none"))
											&& (!absPart.trim().equals("-"))) {
										maxThresholdValue = absPart;
									} else {
										maxThresholdValue = "-1";
									}
								} else if ((absPart != null) && (absPart.trim().length() > 0)
										&& (!absPart.trim().equalsIgnoreCase("none")) && (!absPart.trim().equals("-"))) {
									maxThresholdValue = absPart;
								} else {
									maxThresholdValue = "-1";
								}
							} else if (maxAttr.indexOf("sqc") > -1) {
								maxThresholdValue = "-1";
							} else {
								maxThresholdValue = maxAttr;
							}
							if ((minAttr != null) && (minAttr.trim().length() > 0) && (minAttr.indexOf("&") > -1)) {
								String absPart = minAttr.substring(0, minAttr.indexOf("&"));
								if (minAttr.substring(minAttr.indexOf("&") + 1).indexOf("sqc") > -1) {
									if ((absPart != null) && (absPart.trim().length() > 0) && (!absPart.trim().equalsIgnoreCase("none"))
											&& (!absPart.trim().equals("-"))) {
										minThresholdValue = absPart;
									} else {
										minThresholdValue = "-1";
									}
								} else if ((absPart != null) && (absPart.trim().length() > 0)
										&& (!absPart.trim().equalsIgnoreCase("none")) && (!absPart.trim().equals("-"))) {
									minThresholdValue = absPart;
								} else {
									minThresholdValue = "-1";
								}
							} else if (minAttr.indexOf("sqc") > -1) {
								minThresholdValue = "-1";
							} else {
								minThresholdValue = minAttr;
							}
							// A "/" spec holds critical, major and minor slots, read three at a
							// time, so it needs a multiple of three slots. A lone "-" is skipped
							// but "-1" is kept, so "90/80/-" sets critical 90 and major 80.
							if (maxThresholdValue.indexOf("/") > -1) {
								StringTokenizer st_sep = new StringTokenizer(maxThresholdValue, "/");
								while (st_sep.hasMoreTokens()) {
									String temp_val_critical = st_sep.nextToken();
									if ((temp_val_critical.indexOf("-") == -1) || (temp_val_critical.length() > 1)) {
										mx_Crit_Value = temp_val_critical;
									}
									String temp_val_major = st_sep.nextToken();
									if ((temp_val_major.indexOf("-") == -1) || (temp_val_major.length() > 1)) {
										mx_Med_Value = temp_val_major;
									}
									String temp_val_minior = st_sep.nextToken();
									if ((temp_val_minior.indexOf("-") != -1) && (temp_val_minior.length() <= 1))
										continue;
									mx_Low_Value = temp_val_minior;
								}
							}
							// Two or more filled slots draw one line per severity. A single filled
							// slot becomes the one max line: "-/-/70" gives 70 marked as minor.
							if (((mx_Crit_Value.length() > 0) && (mx_Med_Value.length() > 0)) || ((mx_Crit_Value.length() > 0) && (mx_Low_Value.length() > 0)) || ((mx_Low_Value.length() > 0) && (mx_Med_Value.length() > 0))) {
								multiMax = true;
							} else if (mx_Crit_Value.length() > 0) {
								maxThresholdValue = mx_Crit_Value;
								insert_max_val_hi = true;
								tformat.put("latestMAX", "MAX_HI");
							} else if (mx_Med_Value.length() > 0) {
								maxThresholdValue = mx_Med_Value;
								insert_max_val_med = true;
								tformat.put("latestMAX", "MAX_MED");
							} else if (mx_Low_Value.length() > 0) {
								maxThresholdValue = mx_Low_Value;
								insert_max_val_low = true;
								tformat.put("latestMAX", "MAX_LOW");
							}
							if (minThresholdValue.indexOf("/") > -1) {
								StringTokenizer st_sep = new StringTokenizer(minThresholdValue, "/");
								while (st_sep.hasMoreTokens()) {
									String temp_val_critical = st_sep.nextToken();
									if ((temp_val_critical.indexOf("-") == -1) || (temp_val_critical.length() > 1)) {
										mi_Crit_Value = temp_val_critical;
									}
									String temp_val_major = st_sep.nextToken();
									if ((temp_val_major.indexOf("-") == -1) || (temp_val_major.length() > 1)) {
										mi_Med_Value = temp_val_major;
									}
									String temp_val_minior = st_sep.nextToken();
									if ((temp_val_minior.indexOf("-") != -1) && (temp_val_minior.length() <= 1))
										continue;
									mi_Low_Value = temp_val_minior;
								}
							}
							if (((mi_Crit_Value.length() > 0) && (mi_Med_Value.length() > 0)) || ((mi_Crit_Value.length() > 0) && (mi_Low_Value.length() > 0)) || ((mi_Low_Value.length() > 0) && (mi_Med_Value.length() > 0))) {
								multiMin = true;
							} else if (mi_Crit_Value.length() > 0) {
								minThresholdValue = mi_Crit_Value;
								insert_min_val_hi = true;
								tformat.put("latestMIN", "MIN_HI");
							} else if (mi_Med_Value.length() > 0) {
								minThresholdValue = mi_Med_Value;
								insert_min_val_med = true;
								tformat.put("latestMIN", "MIN_MED");
							} else if (mi_Low_Value.length() > 0) {
								minThresholdValue = mi_Low_Value;
								insert_min_val_low = true;
								tformat.put("latestMIN", "MIN_LOW");
							}
						}
						// Static thresholds: for each row the measure value is put back, and every
						// active threshold gets a (value, row time) pair. A threshold of -1 is
						// kept only when negatives are allowed, and any threshold below min lowers
						// it.
						temporaryPlaceHolder = (Vector) date_val_all.clone();
						date_val_all = new Vector();
						double maxTemp = 0.0D;
						double minTemp = 0.0D;
						for (int i = 0; i < date_val_mixed.size(); i++) {
							date_val_all.addElement(temporaryPlaceHolder.elementAt(i));
							if (multiMax) {
								if (mx_Crit_Value.length() > 0) {
									maxTemp = Double.parseDouble(mx_Crit_Value);
									if (maxTemp != -1.0D) {
										maxCritVals.addElement(new String(mx_Crit_Value));
										maxCritVals.addElement(date_val_mixed.get(i));
									} else if ((allow_negetives) && (maxTemp == -1.0D)) {
										maxCritVals.addElement(new String(mx_Crit_Value));
										maxCritVals.addElement(date_val_mixed.get(i));
									}
								}
								if (mx_Med_Value.length() > 0) {
									maxTemp = Double.parseDouble(mx_Med_Value);
									if (maxTemp != -1.0D) {
										maxMajorVals.addElement(new String(mx_Med_Value));
										maxMajorVals.addElement(date_val_mixed.get(i));
									} else if ((allow_negetives) && (maxTemp == -1.0D)) {
										maxMajorVals.addElement(new String(mx_Med_Value));
										maxMajorVals.addElement(date_val_mixed.get(i));
									}
								}
								if (mx_Low_Value.length() > 0) {
									maxTemp = Double.parseDouble(mx_Low_Value);
									if (maxTemp != -1.0D) {
										maxMinorVals.addElement(new String(mx_Low_Value));
										maxMinorVals.addElement(date_val_mixed.get(i));
									} else if ((allow_negetives) && (maxTemp == -1.0D)) {
										maxMinorVals.addElement(new String(mx_Low_Value));
										maxMinorVals.addElement(date_val_mixed.get(i));
									}
								}
							} else if ((insert_max_val_hi || insert_max_val_med || insert_max_val_low)
									&& (maxThresholdValue.indexOf("/") == -1) && (maxThresholdValue.length() > 0)) {
								maxTemp = Double.parseDouble(maxThresholdValue);
								if (maxTemp != -1.0D) {
									date_val_max_all.addElement(new String(maxThresholdValue));
									date_val_max_all.addElement(date_val_mixed.get(i));
								} else if ((allow_negetives) && (maxTemp == -1.0D)) {
									date_val_max_all.addElement(new String(maxThresholdValue));
									date_val_max_all.addElement(date_val_mixed.get(i));
								}
							}
							if (maxTemp < min) {
								min = maxTemp;
							}
							if (multiMin) {
								if (mi_Crit_Value.length() > 0) {
									minTemp = Double.parseDouble(mi_Crit_Value);
									if (minTemp != -1.0D) {
										minCritVals.addElement(new String(mi_Crit_Value));
										minCritVals.addElement(date_val_mixed.get(i));
									} else if ((allow_negetives) && (minTemp == -1.0D)) {
										minCritVals.addElement(new String(mi_Crit_Value));
										minCritVals.addElement(date_val_mixed.get(i));
									}
								}
								if (mi_Med_Value.length() > 0) {
									minTemp = Double.parseDouble(mi_Med_Value);
									if (minTemp != -1.0D) {
										minMajorVals.addElement(new String(mi_Med_Value));
										minMajorVals.addElement(date_val_mixed.get(i));
									} else if ((allow_negetives) && (minTemp == -1.0D)) {
										minMajorVals.addElement(new String(mi_Med_Value));
										minMajorVals.addElement(date_val_mixed.get(i));
									}
								}
								if (mi_Low_Value.length() > 0) {
									minTemp = Double.parseDouble(mi_Low_Value);
									if (minTemp != -1.0D) {
										minMinorVals.addElement(new String(mi_Low_Value));
										minMinorVals.addElement(date_val_mixed.get(i));
									} else if ((allow_negetives) && (minTemp == -1.0D)) {
										minMinorVals.addElement(new String(mi_Low_Value));
										minMinorVals.addElement(date_val_mixed.get(i));
									}
								}
							} else if ((insert_min_val_hi || insert_min_val_med || insert_min_val_low)
									&& (minThresholdValue.indexOf("/") == -1) && (minThresholdValue.length() > 0)) {
								minTemp = Double.parseDouble(minThresholdValue);
								if (minTemp != -1.0D) {
									date_val_min_all.addElement(new String(minThresholdValue));
									date_val_min_all.addElement(date_val_mixed.get(i));
								} else if ((allow_negetives) && (minTemp == -1.0D)) {
									date_val_min_all.addElement(new String(minThresholdValue));
									date_val_min_all.addElement(date_val_mixed.get(i));
								}
							}
							if (minTemp < min) {
								min = minTemp;
							}
						}
					} else {
						// Thresholds stored per time are read only when minrange and maxrange are
						// both missing or empty.
						minRangeParam = minRangeParam == null ? "" : minRangeParam;
						maxRangeParam = maxRangeParam == null ? "" : maxRangeParam;
						if (((minRangeParam == null) && (maxRangeParam == null))
								|| ((minRangeParam.equalsIgnoreCase("")) && (maxRangeParam.equalsIgnoreCase("")))) {
							String statement = dbObj.SelectLine_2(measure, tab, host, isPortRelevantForThisTest, port,
									siteRelevant, site, indexForDot, test, revLookUpInfo,
									infoforthisTestLook, start_time, end_time, realhostport);
							if (EgInstallInfo.isSuperManager) {
								ArrayList managerIDs = EgElementInfo.getInstance().getManagerIDs("component", host);

								if ((managerIDs != null) && (!managerIDs.isEmpty())) {
									SmSessionData smSessionData = new SmSessionData(session.getId(), managerIDs);
									new EgThreadLocal();
									EgThreadLocal.set(smSessionData);
								} else {
									managerIDs = null;
								}
								// The int array lists the columns given to the converter along
								// with the window and the date formats.
								new SMDateTimeConverter(managerIDs, "dd/MM/yyyy HH:mm:ss", start_time, end_time, "MM/dd/yyyy HH:mm:ss", new int[] { 2, 3, 4, 5 });
							}

							rst = dbObj.dbselect(statement);

							double maxTemp = 0.0D;
							double minTemp = 0.0D;
							date_val_min_all = new Vector();
							date_val_max_all = new Vector();
							// Threshold rows: column 1 is the max spec, column 2 the min spec, and
							// column 6 the time. Rows where either spec is null or "null" are
							// skipped.
							while (rst.next()) {
								String pos = rst.getString(1);
								String neg = rst.getString(2);
								if ((pos != null) && (!pos.equals("null")) && (neg != null) && (!neg.equals("null"))) {
									String date_val_temp = rst.getString(6);
									boolean multiMax = false;
									boolean multiMin = false;
									String mx_Crit_Value = "";
									String mx_Med_Value = "";
									String mx_Low_Value = "";
									String mi_Crit_Value = "";
									String mi_Med_Value = "";
									String mi_Low_Value = "";
									if (pos.indexOf("/") > -1) {
										StringTokenizer st_sep = new StringTokenizer(pos, "/");
										while (st_sep.hasMoreTokens()) {
											String temp_val_critical = st_sep.nextToken();
											if ((temp_val_critical.indexOf("-") == -1) || (temp_val_critical.length() > 1)) {
												mx_Crit_Value = temp_val_critical;
											}
											String temp_val_major = st_sep.nextToken();
											if ((temp_val_major.indexOf("-") == -1) || (temp_val_major.length() > 1)) {
												mx_Med_Value = temp_val_major;
											}
											String temp_val_minior = st_sep.nextToken();
											if ((temp_val_minior.indexOf("-") != -1) && (temp_val_minior.length() <= 1))
												continue;
											mx_Low_Value = temp_val_minior;
										}
									} else if (pos.trim().length() > 1) {
										mx_Crit_Value = pos;
									}
									if (((mx_Crit_Value.length() > 0) && (mx_Med_Value.length() > 0)) || ((mx_Crit_Value.length() > 0) && (mx_Low_Value.length() > 0)) || ((mx_Low_Value.length() > 0) && (mx_Med_Value.length() > 0))) {
										multiMax = true;
									} else if (mx_Crit_Value.length() > 0) {
										pos = mx_Crit_Value;
										insert_max_val_hi = true;
										tformat.put("latestMAX", "MAX_HI");
									} else if (mx_Med_Value.length() > 0) {
										pos = mx_Med_Value;
										insert_max_val_med = true;
										tformat.put("latestMAX", "MAX_MED");
									} else if (mx_Low_Value.length() > 0) {
										pos = mx_Low_Value;
										insert_max_val_low = true;
										tformat.put("latestMAX", "MAX_LOW");
									}
									if (neg.indexOf("/") > -1) {
										StringTokenizer st_sep = new StringTokenizer(neg, "/");
										while (st_sep.hasMoreTokens()) {
											String temp_val_critical = st_sep.nextToken();
											if ((temp_val_critical.indexOf("-") == -1) || (temp_val_critical.length() > 1)) {
												mi_Crit_Value = temp_val_critical;
											}
											String temp_val_major = st_sep.nextToken();
											if ((temp_val_major.indexOf("-") == -1) || (temp_val_major.length() > 1)) {
												mi_Med_Value = temp_val_major;
											}
											String temp_val_minior = st_sep.nextToken();
											if ((temp_val_minior.indexOf("-") != -1) && (temp_val_minior.length() <= 1))
												continue;
											mi_Low_Value = temp_val_minior;
										}
									} else if (neg.length() > 1) {
										mi_Crit_Value = neg;
									}
									if (((mi_Crit_Value.length() > 0) && (mi_Med_Value.length() > 0)) || ((mi_Crit_Value.length() > 0) && (mi_Low_Value.length() > 0)) || ((mi_Low_Value.length() > 0) && (mi_Med_Value.length() > 0))) {
										multiMin = true;
									} else if (mi_Crit_Value.length() > 0) {
										neg = mi_Crit_Value;
										insert_min_val_hi = true;
										tformat.put("latestMIN", "MIN_HI");
									} else if (mi_Med_Value.length() > 0) {
										neg = mi_Med_Value;
										insert_min_val_med = true;
										tformat.put("latestMIN", "MIN_MED");
									} else if (mi_Low_Value.length() > 0) {
										neg = mi_Low_Value;
										insert_min_val_low = true;
										tformat.put("latestMIN", "MIN_LOW");
									}
									// A single max severity is paired with the row time whatever
									// its value, including -1; all three branches add the same
									// pair.
									if (!multiMax) {
										if ((insert_max_val_hi || insert_max_val_med || insert_max_val_low) && (pos.length() > 0)) {
											maxTemp = Double.parseDouble(pos);
											if (maxTemp != -1.0D) {
												date_val_max_all.addElement(new String(pos));
												date_val_max_all.addElement(new String(date_val_temp));
											} else if ((maxTemp == -1.0D) && (allow_negetives)) {
												date_val_max_all.addElement(new String(pos));
												date_val_max_all.addElement(new String(date_val_temp));
											} else {
												date_val_max_all.addElement(new String(pos));
												date_val_max_all.addElement(new String(date_val_temp));
											}
										}
									} else {
										if (mx_Crit_Value.length() > 0) {
											maxTemp = Double.parseDouble(mx_Crit_Value);
											if (maxTemp != -1.0D) {
												maxCritVals.addElement(new String(mx_Crit_Value));
												maxCritVals.addElement(new String(date_val_temp));
											} else if ((allow_negetives) && (maxTemp == -1.0D)) {
												maxCritVals.addElement(new String(mx_Crit_Value));
												maxCritVals.addElement(new String(date_val_temp));
											}
											// With several severities, a -1 value with negatives
											// hidden is not added; instead the last pair is
											// repeated, so the line holds its previous level. [v,
											// t] becomes [v, t, v, t], because the second copy
											// reads the index that has just shifted to the time.
											if ((maxTemp == -1.0D) && (date_val_max_all.size() > 0) && (!allow_negetives)) {
												maxCritVals.addElement(maxCritVals.elementAt(maxCritVals.size() - 2));
												maxCritVals.addElement(maxCritVals.elementAt(maxCritVals.size() - 2));
											}
										}
										if (mx_Med_Value.length() > 0) {
											maxTemp = Double.parseDouble(mx_Med_Value);
											if (maxTemp != -1.0D) {
												maxMajorVals.addElement(new String(mx_Med_Value));
												maxMajorVals.addElement(new String(date_val_temp));
											} else if ((maxTemp == -1.0D) && (allow_negetives)) {
												maxMajorVals.addElement(new String(mx_Med_Value));
												maxMajorVals.addElement(new String(date_val_temp));
											}
											if ((maxTemp == -1.0D) && (date_val_max_all.size() > 0) && (!allow_negetives)) {
												maxMajorVals.addElement(maxMajorVals.elementAt(maxMajorVals.size() - 2));
												maxMajorVals.addElement(maxMajorVals.elementAt(maxMajorVals.size() - 2));
											}
										}
										if (mx_Low_Value.length() > 0) {
											maxTemp = Double.parseDouble(mx_Low_Value);
											if (maxTemp != -1.0D) {
												maxMinorVals.addElement(new String(mx_Low_Value));
												maxMinorVals.addElement(new String(date_val_temp));
											} else if ((maxTemp == -1.0D) && (allow_negetives)) {
												maxMinorVals.addElement(new String(mx_Low_Value));
												maxMinorVals.addElement(new String(date_val_temp));
											}
											if ((maxTemp == -1.0D) && (date_val_max_all.size() > 0) && (!allow_negetives)) {
												maxMinorVals.addElement(maxMinorVals.elementAt(maxMinorVals.size() - 2));
												maxMinorVals.addElement(maxMinorVals.elementAt(maxMinorVals.size() - 2));
											}
										}
										if (maxTemp < min) {
											min = maxTemp;
										}
									}
									// The min side follows the same rules as the max side, with
									// minCritVals, minMajorVals, minMinorVals and
									// date_val_min_all.
									if (!multiMin) {
										if ((insert_min_val_hi || insert_min_val_med || insert_min_val_low) && (neg.length() > 0)) {
											minTemp = Double.parseDouble(neg);
											if (minTemp != -1.0D) {
												date_val_min_all.addElement(new String(neg));
												date_val_min_all.addElement(new String(date_val_temp));
											} else if ((allow_negetives) && (minTemp == -1.0D)) {
												date_val_min_all.addElement(new String(neg));
												date_val_min_all.addElement(new String(date_val_temp));
											} else {
												date_val_min_all.addElement(new String(neg));
												date_val_min_all.addElement(new String(date_val_temp));
											}
										}
									} else {
										if (mi_Crit_Value.length() > 0) {
											minTemp = Double.parseDouble(mi_Crit_Value);
											if (minTemp != -1.0D) {
												minCritVals.addElement(new String(mi_Crit_Value));
												minCritVals.addElement(new String(date_val_temp));
											} else if ((allow_negetives) && (minTemp == -1.0D)) {
												minCritVals.addElement(new String(mi_Crit_Value));
												minCritVals.addElement(new String(date_val_temp));
											}
											if ((minTemp == -1.0D) && (date_val_min_all.size() > 0) && (!allow_negetives)) {
												minCritVals.addElement(minCritVals.elementAt(minCritVals.size() - 2));
												minCritVals.addElement(minCritVals.elementAt(minCritVals.size() - 2));
											}
										}
										if (mi_Med_Value.length() > 0) {
											minTemp = Double.parseDouble(mi_Med_Value);
											if (minTemp != -1.0D) {
												minMajorVals.addElement(new String(mi_Med_Value));
												minMajorVals.addElement(new String(date_val_temp));
											} else if ((allow_negetives) && (minTemp == -1.0D)) {
												minMajorVals.addElement(new String(mi_Med_Value));
												minMajorVals.addElement(new String(date_val_temp));
											}
											if ((minTemp == -1.0D) && (date_val_min_all.size() > 0) && (!allow_negetives)) {
												minMajorVals.addElement(minMajorVals.elementAt(minMajorVals.size() - 2));
												minMajorVals.addElement(minMajorVals.elementAt(minMajorVals.size() - 2));
											}
										}
										if (mi_Low_Value.length() > 0) {
											minTemp = Double.parseDouble(mi_Low_Value);
											if (minTemp != -1.0D) {
												minMinorVals.addElement(new String(mi_Low_Value));
												minMinorVals.addElement(new String(date_val_temp));
											} else if ((allow_negetives) && (minTemp == -1.0D)) {
												minMinorVals.addElement(new String(mi_Low_Value));
												minMinorVals.addElement(new String(date_val_temp));
											}
											if ((minTemp == -1.0D) && (date_val_min_all.size() > 0) && (!allow_negetives)) {
												minMinorVals.addElement(minMinorVals.elementAt(minMinorVals.size() - 2));
												minMinorVals.addElement(minMinorVals.elementAt(minMinorVals.size() - 2));
											}
										}
									}
									if (minTemp < min) {
										min = minTemp;
									}
								}
							}
						}
					}

					rst.close();
					// When two or more severities on one side produced lines, that side's single
					// line is dropped.
					if (((maxCritVals.size() > 0) && (maxMajorVals.size() > 0))
							|| ((maxMajorVals.size() > 0) && (maxMinorVals.size() > 0))
							|| ((maxCritVals.size() > 0) && (maxMinorVals.size() > 0))) {
						date_val_max_all.removeAllElements();
					}
					if (((minCritVals.size() > 0) && (minMajorVals.size() > 0))
							|| ((minMajorVals.size() > 0) && (minMinorVals.size() > 0))
							|| ((minCritVals.size() > 0) && (minMinorVals.size() > 0))) {
						date_val_min_all.removeAllElements();
					}
					// drop a single threshold line that only holds -1 values
					if ((date_val_max_all != null) && (date_val_max_all.size() > 0) && (!allow_negetives)) {
						// count_a grows by 2 for each -1 pair until another value appears; when it
						// equals the size, every value is -1. [-1, t1, -1, t2] gives 4, so the
						// vector is cleared. An unparsable value counts as 0 and stops the scan.
						long count_a = 0L;
						for (int i = 0; i < date_val_max_all.size(); i += 2) {
							String rst_1 = (String) date_val_max_all.elementAt(i);
							if ((rst_1 != null) && (rst_1.trim().length() > 0)) {
								double temp_s;
								try {
									temp_s = Double.parseDouble(rst_1);
								} catch (Throwable t) {
									t.printStackTrace();
									temp_s = 0.0D;
								}
								if (temp_s != -1.0D)
									break;
								count_a += 2L;
							}
						}
						if (count_a == date_val_max_all.size()) {
							date_val_max_all.removeAllElements();
						}
					}
					if ((date_val_min_all != null) && (date_val_min_all.size() > 0) && (!allow_negetives)) {
						long count_a = 0L;
						for (int i = 0; i < date_val_min_all.size(); i += 2) {
							String rst_1 = (String) date_val_min_all.elementAt(i);
							if ((rst_1 != null) && (rst_1.trim().length() > 0)) {
								double temp_s;
								try {
									temp_s = Double.parseDouble(rst_1);
								} catch (Throwable t) {
									t.printStackTrace();
									temp_s = 0.0D;
								}
								if (temp_s != -1.0D)
									break;
								count_a += 2L;
							}
						}
						if (count_a == date_val_min_all.size()) {
							date_val_min_all.removeAllElements();
						}
					}
					graph_colors_thresholds.removeAllElements();
					temporaryPlaceHolder = (Vector) date_val_all.clone();
					date_val_all = new Vector();
					// vector_index_x points at a time slot, an odd index, in the threshold vector
					// that sets the pace; 1 is its first time.
					int vector_index_x = 1;
					int countMultiLines = 0;
					int countSingleLines = 0;
					if (maxCritVals.size() > 0) {
						countMultiLines++;
					}
					if (maxMajorVals.size() > 0) {
						countMultiLines++;
					}
					if (maxMinorVals.size() > 0) {
						countMultiLines++;
					}
					if (minCritVals.size() > 0) {
						countMultiLines++;
					}
					if (minMinorVals.size() > 0) {
						countMultiLines++;
					}
					if (minMajorVals.size() > 0) {
						countMultiLines++;
					}
					if (date_val_min_all.size() > 0) {
						countSingleLines++;
					}
					if (date_val_max_all.size() > 0) {
						countSingleLines++;
					}
					// Only single-severity lines, with no multi-severity line, still counts as one
					// series for value labels on the image chart.
					if ((countSingleLines > 0) && (countMultiLines == 0)) {
						onlyMixThresholds = true;
					}
					// With fewer than two multi-severity lines and no single line, no threshold is
					// drawn, so even one lone multi-severity line is dropped. The plain values
					// come back, the label is rebuilt, and the colours are read again from the ini
					// without adding "#".
					if ((countMultiLines < 2) && (countSingleLines < 1)) {
						date_val_all = (Vector) temporaryPlaceHolder.clone();
						informationCount = 1;
						onlyMixThresholds = false;
						descriptiveMeasures = new String[informationCount];
						String originalMeas = dbInfo.getMeasureForColumn(tab, measure);
						descriptiveMeasures[0] = mapInfo.getMeasureDescription(tab, originalMeas);
						descriptiveMeasures[0] = new StringBuffer().append(descriptiveMeasures[0]).append(" (").append(tabInfo.getUnitForMeasure(tab, originalMeas.trim())).append(")").toString();

						timeline_chart_color.clear();
						timeline_chart_color = HighChartTimeline.getTimelineChartColor(false);

						graphColors.clear();

						String measureColorValue = obj.getValue("CHART_COLORS", "TIME_LINE_CHART");

						StringTokenizer measureColorST = new StringTokenizer(measureColorValue, ",");

						while (measureColorST.hasMoreTokens()) {
							graphColors.addElement(cvtToColor(measureColorST.nextToken()));
						}
					} else {
						// Each row now holds every threshold line plus the measure. With a single
						// min line and critical and major max lines, rows are [min, value,
						// critical, major] and informationCount is 4.
						thresholdLinesAdded = true;
						informationCount = countMultiLines + countSingleLines + 1;
						descriptiveMeasures = new String[informationCount];
						// legends in series order: min thresholds, measure, max thresholds
						int temp_size = 0;
						if (minCritVals.size() > 0) {
							descriptiveMeasures[temp_size] = mapInfo.getLabelDescription("MIN_HI");
							String clrThreshHi = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_CriticalThresholdColor").toString());
							chart_colors_thresholds.add(clrThreshHi);
							graph_colors_thresholds.addElement(cvtToColor(clrThreshHi));
							temp_size++;
						}
						if (minMajorVals.size() > 0) {
							descriptiveMeasures[temp_size] = mapInfo.getLabelDescription("MIN_MED");
							String clrThreshMed = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_MajorThresholdColor").toString());
							chart_colors_thresholds.add(clrThreshMed);
							graph_colors_thresholds.addElement(cvtToColor(clrThreshMed));
							temp_size++;
						}
						if (minMinorVals.size() > 0) {
							descriptiveMeasures[temp_size] = mapInfo.getLabelDescription("MIN_LOW");
							String clrThreshLow = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_MiniorThresholdColor").toString());
							chart_colors_thresholds.add(clrThreshLow);
							graph_colors_thresholds.addElement(cvtToColor(clrThreshLow));
							temp_size++;
						}
						// A single min line takes its label and colour from the latest severity
						// recorded when two or more single severities were seen, otherwise from
						// the highest severity set, in the order critical, major, minor. The
						// branches with and without max lines do the same work.
						if (date_val_min_all.size() > 0) {
							boolean chkFurtherOnDataSet = true;
							if ((maxCritVals.size() <= 0) && (maxMajorVals.size() <= 0) && (maxMinorVals.size() <= 0)) {
								if ((insert_min_val_hi && insert_min_val_med) || (insert_min_val_hi && insert_min_val_low) || (insert_min_val_med && insert_min_val_low)) {
									String gtype = (String) tformat.get("latestMIN");
									if ((gtype != null) && (gtype.trim().length() > 0)) {
										gtype = gtype.trim();
										descriptiveMeasures[temp_size] = mapInfo.getLabelDescription(gtype);
										String clrThreshMinLatest = "";
										if (gtype.equalsIgnoreCase("MIN_HI"))
											clrThreshMinLatest = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_CriticalThresholdColor").toString());
										else if (gtype.equalsIgnoreCase("MIN_MED"))
											clrThreshMinLatest = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_MajorThresholdColor").toString());
										else if (gtype.equalsIgnoreCase("MIN_LOW")) {
											clrThreshMinLatest = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_MiniorThresholdColor").toString());
										}
										graph_colors_thresholds.addElement(cvtToColor(clrThreshMinLatest));
										chart_colors_thresholds.add(clrThreshMinLatest);
										temp_size++;
										chkFurtherOnDataSet = false;
									}
								}
								if (chkFurtherOnDataSet) {
									if (insert_min_val_hi) {
										descriptiveMeasures[temp_size] = mapInfo.getLabelDescription("MIN_HI");
										String clrThreshHi = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_CriticalThresholdColor").toString());
										graph_colors_thresholds.addElement(cvtToColor(clrThreshHi));
										chart_colors_thresholds.add(clrThreshHi);
										temp_size++;
									} else if (insert_min_val_med) {
										descriptiveMeasures[temp_size] = mapInfo.getLabelDescription("MIN_MED");
										String clrThreshMed = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_MajorThresholdColor").toString());
										graph_colors_thresholds.addElement(cvtToColor(clrThreshMed));
										chart_colors_thresholds.add(clrThreshMed);
										temp_size++;
									} else if (insert_min_val_low) {
										descriptiveMeasures[temp_size] = mapInfo.getLabelDescription("MIN_LOW");
										String clrThreshLow = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_MiniorThresholdColor").toString());
										graph_colors_thresholds.addElement(cvtToColor(clrThreshLow));
										chart_colors_thresholds.add(clrThreshLow);
										temp_size++;
									}
								}
							} else {
								if ((insert_min_val_hi && insert_min_val_med) || (insert_min_val_hi && insert_min_val_low) || (insert_min_val_med && insert_min_val_low)) {
									String gtype = (String) tformat.get("latestMIN");
									if ((gtype != null) && (gtype.trim().length() > 0)) {
										gtype = gtype.trim();
										descriptiveMeasures[temp_size] = mapInfo.getLabelDescription(gtype);
										String clrThreshMinLatest = "";
										if (gtype.equalsIgnoreCase("MIN_HI"))
											clrThreshMinLatest = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_CriticalThresholdColor").toString());
										else if (gtype.equalsIgnoreCase("MIN_MED"))
											clrThreshMinLatest = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_MajorThresholdColor").toString());
										else if (gtype.equalsIgnoreCase("MIN_LOW")) {
											clrThreshMinLatest = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_MiniorThresholdColor").toString());
										}
										chart_colors_thresholds.add(clrThreshMinLatest);
										graph_colors_thresholds.addElement(cvtToColor(clrThreshMinLatest));
										temp_size++;
										chkFurtherOnDataSet = false;
									}
								}
								if (chkFurtherOnDataSet) {
									if (insert_min_val_hi) {
										descriptiveMeasures[temp_size] = mapInfo.getLabelDescription("MIN_HI");
										String clrThreshHi = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_CriticalThresholdColor").toString());
										graph_colors_thresholds.addElement(cvtToColor(clrThreshHi));
										chart_colors_thresholds.add(clrThreshHi);
										temp_size++;
									} else if (insert_min_val_med) {
										descriptiveMeasures[temp_size] = mapInfo.getLabelDescription("MIN_MED");
										String clrThreshMed = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_MajorThresholdColor").toString());
										graph_colors_thresholds.addElement(cvtToColor(clrThreshMed));
										chart_colors_thresholds.add(clrThreshMed);
										temp_size++;
									} else if (insert_min_val_low) {
										descriptiveMeasures[temp_size] = mapInfo.getLabelDescription("MIN_LOW");
										String clrThreshLow = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Min_MiniorThresholdColor").toString());
										chart_colors_thresholds.add(clrThreshLow);
										graph_colors_thresholds.addElement(cvtToColor(clrThreshLow));
										temp_size++;
									}
								}
							}
						}
						// The measure sits between the min and max lines and always takes the
						// first timeline colour.
						String originalMeas = dbInfo.getMeasureForColumn(tab, measure);
						descriptiveMeasures[temp_size] = mapInfo.getMeasureDescription(tab, originalMeas);
						descriptiveMeasures[temp_size] = new StringBuffer().append(descriptiveMeasures[temp_size]).append(" (").append(tabInfo.getUnitForMeasure(tab, originalMeas.trim())).append(")").toString();

						Vector measureColor = HighChartTimeline.getTimelineChartColor(true);
						chart_colors_thresholds.add(measureColor.get(0));
						graph_colors_thresholds.addElement(cvtToColor((String) measureColor.get(0)));

						// Max lines start in the slot right after the measure.
						int max_size = temp_size + 1;
						if (maxCritVals.size() > 0) {
							descriptiveMeasures[max_size] = mapInfo.getLabelDescription("MAX_HI");
							String clrThreshMaxHi = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_CriticalThresholdColor").toString());
							graph_colors_thresholds.addElement(cvtToColor(clrThreshMaxHi));
							chart_colors_thresholds.add(clrThreshMaxHi);
							max_size++;
						}
						if (maxMajorVals.size() > 0) {
							descriptiveMeasures[max_size] = mapInfo.getLabelDescription("MAX_MED");
							String clrThreshMaxMed = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_MajorThresholdColor").toString());
							graph_colors_thresholds.addElement(cvtToColor(clrThreshMaxMed));
							chart_colors_thresholds.add(clrThreshMaxMed);
							max_size++;
						}
						if (maxMinorVals.size() > 0) {
							descriptiveMeasures[max_size] = mapInfo.getLabelDescription("MAX_LOW");
							String clrThreshMaxLow = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_MiniorThresholdColor").toString());
							graph_colors_thresholds.addElement(cvtToColor(clrThreshMaxLow));
							chart_colors_thresholds.add(clrThreshMaxLow);
							max_size++;
						}
						// A single max line fills the last slot, so its fallback branches need no
						// further increment.
						if (date_val_max_all.size() > 0) {
							boolean chkFurtherOnDataSet = true;
							if ((minCritVals.size() <= 0) && (minMajorVals.size() <= 0) && (minMinorVals.size() <= 0)) {
								if ((insert_max_val_hi && insert_max_val_med) || (insert_max_val_hi && insert_max_val_low) || (insert_max_val_med && insert_max_val_low)) {
									String gtype = (String) tformat.get("latestMAX");
									if ((gtype != null) && (gtype.trim().length() > 0)) {
										gtype = gtype.trim();
										descriptiveMeasures[max_size] = mapInfo.getLabelDescription(gtype);
										String clrThreshMaxLatest = "";
										if (gtype.equalsIgnoreCase("MAX_HI"))
											clrThreshMaxLatest = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_CriticalThresholdColor").toString());
										else if (gtype.equalsIgnoreCase("MAX_MED"))
											clrThreshMaxLatest = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_MajorThresholdColor").toString());
										else if (gtype.equalsIgnoreCase("MAX_LOW")) {
											clrThreshMaxLatest = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_MiniorThresholdColor").toString());
										}
										graph_colors_thresholds.addElement(cvtToColor(clrThreshMaxLatest));
										chart_colors_thresholds.add(clrThreshMaxLatest);
										max_size++;
										chkFurtherOnDataSet = false;
									}
								}
								if (chkFurtherOnDataSet) {
									if (insert_max_val_hi) {
										descriptiveMeasures[max_size] = mapInfo.getLabelDescription("MAX_HI");
										String clrThreshMaxHi = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_CriticalThresholdColor").toString());
										graph_colors_thresholds.addElement(cvtToColor(clrThreshMaxHi));
										chart_colors_thresholds.add(clrThreshMaxHi);
									} else if (insert_max_val_med) {
										descriptiveMeasures[max_size] = mapInfo.getLabelDescription("MAX_MED");
										String clrThreshMaxMed = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_MajorThresholdColor").toString());
										graph_colors_thresholds.addElement(cvtToColor(clrThreshMaxMed));
										chart_colors_thresholds.add(clrThreshMaxMed);
									} else if (insert_max_val_low) {
										descriptiveMeasures[max_size] = mapInfo.getLabelDescription("MAX_LOW");
										String clrThreshMaxLow = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_MiniorThresholdColor").toString());
										graph_colors_thresholds.addElement(cvtToColor(clrThreshMaxLow));
										chart_colors_thresholds.add(clrThreshMaxLow);
									}
								}
							} else {
								if ((insert_max_val_hi && insert_max_val_med) || (insert_max_val_hi && insert_max_val_low) || (insert_max_val_med && insert_max_val_low)) {
									String gtype = (String) tformat.get("latestMAX");
									if ((gtype != null) && (gtype.trim().length() > 0)) {
										gtype = gtype.trim();
										descriptiveMeasures[max_size] = mapInfo.getLabelDescription(gtype);
										String clrThreshMaxLatest = "";
										if (gtype.equalsIgnoreCase("MAX_HI"))
											clrThreshMaxLatest = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_CriticalThresholdColor").toString());
										else if (gtype.equalsIgnoreCase("MAX_MED"))
											clrThreshMaxLatest = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_MajorThresholdColor").toString());
										else if (gtype.equalsIgnoreCase("MAX_LOW")) {
											clrThreshMaxLatest = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_MiniorThresholdColor").toString());
										}
										graph_colors_thresholds.addElement(cvtToColor(clrThreshMaxLatest));
										chart_colors_thresholds.add(clrThreshMaxLatest);
										max_size++;
										chkFurtherOnDataSet = false;
									}
								}
								if (chkFurtherOnDataSet) {
									if (insert_max_val_hi) {
										descriptiveMeasures[max_size] = mapInfo.getLabelDescription("MAX_HI");
										String clrThreshMaxHi = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_CriticalThresholdColor").toString());
										graph_colors_thresholds.addElement(cvtToColor(clrThreshMaxHi));
										chart_colors_thresholds.add(clrThreshMaxHi);
									} else if (insert_max_val_med) {
										descriptiveMeasures[max_size] = mapInfo.getLabelDescription("MAX_MED");
										String clrThreshMaxMed = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_MajorThresholdColor").toString());
										graph_colors_thresholds.addElement(cvtToColor(clrThreshMaxMed));
										chart_colors_thresholds.add(clrThreshMaxMed);
									} else if (insert_max_val_low) {
										descriptiveMeasures[max_size] = mapInfo.getLabelDescription("MAX_LOW");
										String clrThreshMaxLow = obj.getValue(thresholdVariable, new StringBuffer().append(this.monitor_Skin).append("_Max_MiniorThresholdColor").toString());
										graph_colors_thresholds.addElement(cvtToColor(clrThreshMaxLow));
										chart_colors_thresholds.add(clrThreshMaxLow);
									}
								}
							}
						}
						// interleave the threshold values with each measure value, matched by date
						for (int h = 0; h < temporaryPlaceHolder.size(); h++) {
							if ((minCritVals.size() > 0) && (minCritVals.size() >= minMajorVals.size())
									&& (minCritVals.size() >= minMinorVals.size()) && (minCritVals.size() >= maxCritVals.size())
									&& (minCritVals.size() >= maxMajorVals.size()) && (minCritVals.size() >= maxMinorVals.size())
									&& (minCritVals.size() >= date_val_min_all.size()) && (minCritVals.size() >= date_val_max_all.size())) {
								if (vector_index_x >= minCritVals.size()) {
									vector_index_x = minCritVals.size() - 1;
								}
								dtk.setStartDateTime((String) minCritVals.elementAt(vector_index_x));
							} else if ((minMajorVals.size() > 0) && (minMajorVals.size() >= minCritVals.size())
									&& (minMajorVals.size() >= minMinorVals.size()) && (minMajorVals.size() >= maxCritVals.size())
									&& (minMajorVals.size() >= maxMajorVals.size()) && (minMajorVals.size() >= maxMinorVals.size())
									&& (minMajorVals.size() >= date_val_min_all.size()) && (minMajorVals.size() >= date_val_max_all.size())) {
								if (vector_index_x >= minMajorVals.size()) {
									vector_index_x = minMajorVals.size() - 1;
								}
								dtk.setStartDateTime((String) minMajorVals.elementAt(vector_index_x));
							} else if ((minMinorVals.size() > 0) && (minMinorVals.size() >= minCritVals.size())
									&& (minMinorVals.size() >= minMajorVals.size()) && (minMinorVals.size() >= maxCritVals.size())
									&& (minMinorVals.size() >= maxMajorVals.size()) && (minMinorVals.size() >= maxMinorVals.size())
									&& (minMinorVals.size() >= date_val_min_all.size()) && (minMinorVals.size() >= date_val_max_all.size())) {
								if (vector_index_x >= minMinorVals.size()) {
									vector_index_x = minMinorVals.size() - 1;
								}
								dtk.setStartDateTime((String) minMinorVals.elementAt(vector_index_x));
							} else if ((maxCritVals.size() > 0) && (maxCritVals.size() >= minCritVals.size())
									&& (maxCritVals.size() >= minMajorVals.size()) && (maxCritVals.size() >= minMinorVals.size())
									&& (maxCritVals.size() >= maxMajorVals.size()) && (maxCritVals.size() >= maxMinorVals.size())
									&& (maxCritVals.size() >= date_val_min_all.size()) && (maxCritVals.size() >= date_val_max_all.size())) {
								if (vector_index_x >= maxCritVals.size()) {
									vector_index_x = maxCritVals.size() - 1;
								}
								dtk.setStartDateTime((String) maxCritVals.elementAt(vector_index_x));
							} else if ((maxMajorVals.size() > 0) && (maxMajorVals.size() >= minCritVals.size())
									&& (maxMajorVals.size() >= minMajorVals.size()) && (maxMajorVals.size() >= minMinorVals.size())
									&& (maxMajorVals.size() >= maxCritVals.size()) && (maxMajorVals.size() >= maxMinorVals.size())
									&& (maxMajorVals.size() >= date_val_min_all.size()) && (maxMajorVals.size() >= date_val_max_all.size())) {
								if (vector_index_x >= maxMajorVals.size()) {
									vector_index_x = maxMajorVals.size() - 1;
								}
								dtk.setStartDateTime((String) maxMajorVals.elementAt(vector_index_x));
							} else if ((maxMinorVals.size() > 0) && (maxMinorVals.size() >= minCritVals.size())
									&& (maxMinorVals.size() >= minMajorVals.size()) && (maxMinorVals.size() >= minMinorVals.size())
									&& (maxMinorVals.size() >= maxCritVals.size()) && (maxMinorVals.size() >= maxMajorVals.size())
									&& (maxMinorVals.size() >= date_val_min_all.size()) && (maxMinorVals.size() >= date_val_max_all.size())) {
								if (vector_index_x >= maxMinorVals.size()) {
									vector_index_x = maxMinorVals.size() - 1;
								}
								dtk.setStartDateTime((String) maxMinorVals.elementAt(vector_index_x));
							} else if ((date_val_min_all.size() > 0) && (date_val_min_all.size() >= minCritVals.size())
									&& (date_val_min_all.size() >= minMajorVals.size()) && (date_val_min_all.size() >= minMinorVals.size())
									&& (date_val_min_all.size() >= maxCritVals.size()) && (date_val_min_all.size() >= maxMajorVals.size())
									&& (date_val_min_all.size() >= maxMinorVals.size()) && (date_val_min_all.size() >= date_val_max_all.size())) {
								if (vector_index_x >= date_val_min_all.size()) {
									vector_index_x = date_val_min_all.size() - 1;
								}
								dtk.setStartDateTime((String) date_val_min_all.elementAt(vector_index_x));
							} else if ((date_val_max_all.size() > 0) && (date_val_max_all.size() >= minCritVals.size())
									&& (date_val_max_all.size() >= minMajorVals.size()) && (date_val_max_all.size() >= minMinorVals.size())
									&& (date_val_max_all.size() >= maxCritVals.size()) && (date_val_max_all.size() >= maxMajorVals.size())
									&& (date_val_max_all.size() >= maxMinorVals.size()) && (date_val_max_all.size() >= date_val_min_all.size())) {
								if (vector_index_x >= date_val_max_all.size()) {
									vector_index_x = date_val_max_all.size() - 1;
								}
								dtk.setStartDateTime((String) date_val_max_all.elementAt(vector_index_x));
							}

							dtk.setEndDateTime((String) date_val_mixed.elementAt(h));

							// When the date difference is zero or less the row is written. Each
							// threshold value comes from the index just before the time slot,
							// clamped, so a vector shorter than the pace uses its last pair: with
							// 4 entries, index 3 reads the value at 2.
							if (dtk.getDateDifference() <= 0L) {
								if (minCritVals.size() > 0) {
									int temp_T = vector_index_x;
									if (temp_T >= minCritVals.size()) {
										temp_T = minCritVals.size() - 1;
									}
									date_val_all.addElement(minCritVals.elementAt(temp_T - 1));
								}
								if (minMajorVals.size() > 0) {
									int temp_T = vector_index_x;
									if (temp_T >= minMajorVals.size()) {
										temp_T = minMajorVals.size() - 1;
									}
									date_val_all.addElement(minMajorVals.elementAt(temp_T - 1));
								}
								if (minMinorVals.size() > 0) {
									int temp_T = vector_index_x;
									if (temp_T >= minMinorVals.size()) {
										temp_T = minMinorVals.size() - 1;
									}
									date_val_all.addElement(minMinorVals.elementAt(temp_T - 1));
								}
								if (date_val_min_all.size() > 0) {
									int temp_T = vector_index_x;
									if (temp_T >= date_val_min_all.size()) {
										temp_T = date_val_min_all.size() - 1;
									}
									date_val_all.addElement(date_val_min_all.elementAt(temp_T - 1));
								}
								date_val_all.addElement(temporaryPlaceHolder.elementAt(h));
								if (maxCritVals.size() > 0) {
									int temp_T = vector_index_x;
									if (temp_T >= maxCritVals.size()) {
										temp_T = maxCritVals.size() - 1;
									}
									date_val_all.addElement(maxCritVals.elementAt(temp_T - 1));
								}
								if (maxMajorVals.size() > 0) {
									int temp_T = vector_index_x;
									if (temp_T >= maxMajorVals.size()) {
										temp_T = maxMajorVals.size() - 1;
									}
									date_val_all.addElement(maxMajorVals.elementAt(temp_T - 1));
								}
								if (maxMinorVals.size() > 0) {
									int temp_T = vector_index_x;
									if (temp_T >= maxMinorVals.size()) {
										temp_T = maxMinorVals.size() - 1;
									}
									date_val_all.addElement(maxMinorVals.elementAt(temp_T - 1));
								}
								if (date_val_max_all.size() > 0) {
									int temp_T = vector_index_x;
									if (temp_T >= date_val_max_all.size()) {
										temp_T = date_val_max_all.size() - 1;
									}
									date_val_all.addElement(date_val_max_all.elementAt(temp_T - 1));
								}
							} else {
								// Otherwise the pace moves to the next pair and the same row is
								// retried. Once the index passes the size of the single max
								// vector, the row is written with clamped values so the loop moves
								// on; when that vector is empty, this happens at once.
								vector_index_x += 2;
								h--;
								if (vector_index_x > date_val_max_all.size()) {
									if (date_val_all.size() > 0) {
										h++;
										if (minCritVals.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= minCritVals.size()) {
												temp_T = minCritVals.size() - 1;
											}
											date_val_all.addElement(minCritVals.elementAt(temp_T - 1));
										}
										if (minMajorVals.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= minMajorVals.size()) {
												temp_T = minMajorVals.size() - 1;
											}
											date_val_all.addElement(minMajorVals.elementAt(temp_T - 1));
										}
										if (minMinorVals.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= minMinorVals.size()) {
												temp_T = minMinorVals.size() - 1;
											}
											date_val_all.addElement(minMinorVals.elementAt(temp_T - 1));
										}
										if (date_val_min_all.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= date_val_min_all.size()) {
												temp_T = date_val_min_all.size() - 1;
											}
											date_val_all.addElement(date_val_min_all.elementAt(temp_T - 1));
										}
										date_val_all.addElement(temporaryPlaceHolder.elementAt(h));
										if (maxCritVals.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= maxCritVals.size()) {
												temp_T = maxCritVals.size() - 1;
											}
											date_val_all.addElement(maxCritVals.elementAt(temp_T - 1));
										}
										if (maxMajorVals.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= maxMajorVals.size()) {
												temp_T = maxMajorVals.size() - 1;
											}
											date_val_all.addElement(maxMajorVals.elementAt(temp_T - 1));
										}
										if (maxMinorVals.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= maxMinorVals.size()) {
												temp_T = maxMinorVals.size() - 1;
											}
											date_val_all.addElement(maxMinorVals.elementAt(temp_T - 1));
										}
										if (date_val_max_all.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= date_val_max_all.size()) {
												temp_T = date_val_max_all.size() - 1;
											}
											date_val_all.addElement(date_val_max_all.elementAt(temp_T - 1));
										}
									} else if (date_val_all.size() == 0) {
										h++;
										if (minCritVals.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= minCritVals.size()) {
												temp_T = minCritVals.size() - 1;
											}
											date_val_all.addElement(minCritVals.elementAt(temp_T - 1));
										}
										if (minMajorVals.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= minMajorVals.size()) {
												temp_T = minMajorVals.size() - 1;
											}
											date_val_all.addElement(minMajorVals.elementAt(temp_T - 1));
										}
										if (minMinorVals.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= minMinorVals.size()) {
												temp_T = minMinorVals.size() - 1;
											}
											date_val_all.addElement(minMinorVals.elementAt(temp_T - 1));
										}
										if (date_val_min_all.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= date_val_min_all.size()) {
												temp_T = date_val_min_all.size() - 1;
											}
											date_val_all.addElement(date_val_min_all.elementAt(temp_T - 1));
										}
										date_val_all.addElement(temporaryPlaceHolder.elementAt(h));
										if (maxCritVals.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= maxCritVals.size()) {
												temp_T = maxCritVals.size() - 1;
											}
											date_val_all.addElement(maxCritVals.elementAt(temp_T - 1));
										}
										if (maxMajorVals.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= maxMajorVals.size()) {
												temp_T = maxMajorVals.size() - 1;
											}
											date_val_all.addElement(maxMajorVals.elementAt(temp_T - 1));
										}
										if (maxMinorVals.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= maxMinorVals.size()) {
												temp_T = maxMinorVals.size() - 1;
											}
											date_val_all.addElement(maxMinorVals.elementAt(temp_T - 1));
										}
										if (date_val_max_all.size() > 0) {
											int temp_T = vector_index_x;
											if (temp_T >= date_val_max_all.size()) {
												temp_T = date_val_max_all.size() - 1;
											}
											date_val_all.addElement(date_val_max_all.elementAt(temp_T - 1));
										}
									}
								}
							}
						}
						// The threshold colour lists replace the series colours so they line up
						// with the new label order.
						timeline_chart_color = chart_colors_thresholds;
						graphColors = graph_colors_thresholds;
					}
				}
				// Normal completion releases the connection with false. The catch releases it with
				// true, returns the adapter, and rethrows as ServletException.
				dbObj.releaseConnection(false);
				activeConnections--;
				rst = null;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (rst != null) {
						try {
							rst.close();
						} catch (Exception e1) {
						}
					}
					dbObj.releaseConnection(true);
					activeConnections--;
				} catch (Exception e1) {
				}
				EgDbAdapterTypeM.releaseObject(dbObj);
				throw new ServletException(e);
			}
		}
		// The adapter goes back to the pool whether or not a connection was made.
		EgDbAdapterTypeM.releaseObject(dbObj);

		// Convert measures to y-axis double values
		double[][] measure1 = new double[informationCount][];
		// Arrays are sized by informationCount, but only the first seriesCount rows are filled
		// below.
		String[][] s_values1 = new String[informationCount][];

		// Data exists: build the title, split values into series, then draw. With no data, a
		// "graph" request is forwarded to the no-measures image and a highcharts request gets an
		// HTML message.
		if (date_val_all.size() != 0) {
			String title;
			String localizedtitle;
			if (!fromCview) {
				String info_name;
				// A descriptor "+disk" gives " > disk". A "prefix+desc" descriptor moves the
				// prefix into port, so port "8080" with "inst+disk" becomes "8080:inst" and the
				// text becomes " > disk".
				if (revLookUpInfo.startsWith("+")) {
					info_name = new StringBuffer().append(" > ").append(revLookUpInfo.substring(1, revLookUpInfo.length())).toString();
					if (info_name.trim().length() == 1) {
						info_name = "";
					}
				} else {
					port = new StringBuffer().append(port).append(":").append(revLookUpInfo.substring(0, revLookUpInfo.indexOf("+"))).toString();
					String new_info = revLookUpInfo.substring(revLookUpInfo.indexOf("+") + 1);
					if (new_info.length() > 0)
						info_name = new StringBuffer().append(" > ").append(new_info).toString();
					else {
						info_name = "";
					}
				}

				if ((site != null) && ((site.equals("-1")) || (site.equalsIgnoreCase("NULL")))) {
					site = "";
				}

				mapInfo.getTestDescription(test);

				// temp_info is the text after ">", keeping its leading space.
				String temp_info = "";
				if ((info_name != null) && (!info_name.equals("")) && (!info_name.equals("NULL"))) {
					temp_info = info_name.substring(info_name.indexOf(">") + 1, info_name.length());
				}

				// The RUM fallback title uses the first measure's name and unit, for example "CPU
				// (%)". The unit is left out when it is "number".
				ArrayList measureArr = StringUtils.egTokenizer(measure, ",", false, true, true);
				String measureforLabel = mapInfo.getMeasureDescription(test,
						dbInfo.getMeasureForColumn(test, (String) measureArr.get(0)));
				String measureUomforLabel = tabInfo.getUnitForMeasure(test,
						dbInfo.getMeasureForColumn(test, (String) measureArr.get(0)));
				localizedtitle = measureUomforLabel.equalsIgnoreCase("number") ? measureforLabel
						: new StringBuffer().append(measureforLabel).append(" (").append(measureUomforLabel).append(")").toString();
				// The title names the component, with ":port" when the test is port-relevant and a
				// port is known, and adds "| Descriptor: ..." when there is a descriptor. VM
				// charts show "VM Name" instead, splitting a descriptor like "esx1:vm1" into VM
				// host "esx1" and descriptor "vm1".
				if (isPortRelevantForThisTestOf(psd, test)) {
					if ((site != null) && (!site.equals("")) && (!site.equalsIgnoreCase("null"))) {
						if ((port != null) && (!port.equals("")) && (!port.equals("NULL"))) {
							if ((temp_info != null) && (!temp_info.equals("")) && (!temp_info.equals("NULL"))) {
								if (value_vm) {
									if (temp_info.indexOf(":") > -1) {
										String vM_name = temp_info.substring(temp_info.indexOf(":") + 1);
										String vm_host = temp_info.substring(0, temp_info.indexOf(":"));
										title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.VM Name")).append(": ").append(vm_host).append(" | ").append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(vM_name).toString();
									} else {
										title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.VM Name")).append(": ").append(temp_info).toString();
									}
								} else {
									title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Component")).append(": ").append(host).append(": ").append(port).append(" | ").append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(temp_info).toString();
								}
							} else {
								title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Component")).append(": ").append(host).append(": ").append(port).toString();
							}
						} else if ((temp_info != null) && (!temp_info.equals("")) && (!temp_info.equals("NULL"))) {
							if (value_vm) {
								if (temp_info.indexOf(":") > -1) {
									String vM_name = temp_info.substring(temp_info.indexOf(":") + 1);
									String vm_host = temp_info.substring(0, temp_info.indexOf(":"));
									title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.VM Name")).append(": ").append(vm_host).append(" | ").append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(vM_name).toString();
								} else {
									title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(temp_info).toString();
								}
							} else {
								title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Component")).append(": ").append(host).append(" | ").append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(temp_info).toString();
							}
						} else {
							title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Component")).append(": ").append(host).toString();
						}
					} else if ((port != null) && (!port.equals("")) && (!port.equals("NULL"))) {
						if ((temp_info != null) && (!temp_info.equals("")) && (!temp_info.equals("NULL"))) {
							if (value_vm) {
								if (temp_info.indexOf(":") > -1) {
									String vM_name = temp_info.substring(temp_info.indexOf(":") + 1);
									String vm_host = temp_info.substring(0, temp_info.indexOf(":"));
									title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.VM Name")).append(": ").append(vm_host).append(" | ").append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(vM_name).toString();
								} else {
									title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(temp_info).toString();
								}
							} else {
								title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Component")).append(": ").append(host).append(": ").append(port).append(" | ").append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(temp_info).toString();
							}
						} else {
							title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Component")).append(": ").append(host).append(": ").append(port).toString();
						}
					} else if ((temp_info != null) && (!temp_info.equals("")) && (!temp_info.equals("NULL"))) {
						if (value_vm) {
							if (temp_info.indexOf(":") > -1) {
								String vM_name = temp_info.substring(temp_info.indexOf(":") + 1);
								String vm_host = temp_info.substring(0, temp_info.indexOf(":"));
								title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.VM Name")).append(": ").append(vm_host).append(" | ").append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(vM_name).toString();
							} else {
								title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(temp_info).toString();
							}
						} else {
							title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Component")).append(": ").append(host).append(" | ").append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(temp_info).toString();
						}
					} else {
						title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Component")).append(": ").append(host).toString();
					}
				} else if ((site != null) && (!site.equals("")) && (!site.equalsIgnoreCase("null"))) {
					if ((temp_info != null) && (!temp_info.equals("")) && (!temp_info.equals("NULL"))) {
						if (value_vm) {
							if (temp_info.indexOf(":") > -1) {
								String vM_name = temp_info.substring(temp_info.indexOf(":") + 1);
								String vm_host = temp_info.substring(0, temp_info.indexOf(":"));
								title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.VM Name")).append(": ").append(vm_host).append(" | ").append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(vM_name).toString();
							} else {
								title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(temp_info).toString();
							}
						} else {
							title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Component")).append(": ").append(host).append(" | ").append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(temp_info).toString();
						}
					} else {
						title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Component")).append(": ").append(host).toString();
					}
				} else if ((temp_info != null) && (!temp_info.equals("")) && (!temp_info.equals("NULL"))) {
					if (value_vm) {
						if (temp_info.indexOf(":") > -1) {
							String vM_name = temp_info.substring(temp_info.indexOf(":") + 1);
							String vm_host = temp_info.substring(0, temp_info.indexOf(":"));
							title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.VM Name")).append(": ").append(vm_host).append(" | ").append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(vM_name).toString();
						} else {
							title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(temp_info).toString();
						}
					} else {
						title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Component")).append(": ").append(host).append(" | ").append(mapInfo.getTextDescription("monitor.common.Descriptor")).append(": ").append(temp_info).toString();
					}
				} else {
					title = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Component")).append(": ").append(host).toString();
				}
			} else {
				// Comparison title: component with port and sid, then the test, then the measure
				// with its unit. A component text over 20 characters puts the measure on a new
				// line; otherwise " | " separates the parts.
				site = site.equals("NULL") ? "NONE" : site;
				StringBuffer descriptionVal = new StringBuffer();
				String portVal = (port != null) && (!port.equalsIgnoreCase("NULL"))
						? new StringBuffer().append(":").append(port).toString() : "";

				int length = 0;
				if ((host != null) && (!host.equals("null"))) {
					descriptionVal.append(new StringBuffer().append(mapInfo.getTextDescription("monitor.descComparisonGraph.Component")).append(": ").toString());
					descriptionVal.append(new StringBuffer().append(host).append(portVal).toString());
					if ((hsTab != null) && (hsTab.length() != 0)) {
						descriptionVal.append(new StringBuffer().append(":").append(hsTab).toString());
					}
					descriptionVal.append("  ");

					length = host.length();
					if ((portVal != null) && (portVal.trim().length() > 0)) {
						length += portVal.trim().length();
					}
					if ((hsTab != null) && (hsTab.trim().length() > 0)) {
						length += hsTab.trim().length();
					}
				}

				if ((revLookUpInfo != null) && (!revLookUpInfo.equals("")) && (!revLookUpInfo.equals("NULL"))) {
					revLookUpInfo.substring(revLookUpInfo.indexOf(">") + 1, revLookUpInfo.length());
				}

				descriptionVal.append(" | ");
				descriptionVal.append(new StringBuffer().append(mapInfo.getTextDescription("monitor.descComparisonGraph.Test")).append(" : ").toString());
				descriptionVal.append(mapInfo.getTestDescription(test));

				if (length > 20) {
					descriptionVal.append("\n   ");
				} else {
					descriptionVal.append(" | ");
				}

				descriptionVal.append(new StringBuffer().append(mapInfo.getTextDescription("monitor.descComparisonGraph.Measure")).append(" : ").toString());

				String ori_measure = dbInfo.getMeasureForColumn(test, measure);

				descriptionVal.append(new StringBuffer().append(mapInfo.getMeasureDescription(test, ori_measure)).append(" ").toString());
				String tmpDescVal = mapInfo.getMeasureDescription(test, ori_measure);
				String measureUomforLabel = tabInfo.getUnitForMeasure(test,
						dbInfo.getMeasureForColumn(test, measure));
				localizedtitle = measureUomforLabel.equalsIgnoreCase("number") ? tmpDescVal
						: new StringBuffer().append(tmpDescVal).append(" (").append(measureUomforLabel).append(")").toString();
				descriptionVal.append(new StringBuffer().append("(").append(tabInfo.getUnitForMeasure(test, dbInfo.getMeasureForColumn(test, measure))).append(")").toString());

				title = new StringBuffer().append("  ").append(descriptionVal.toString()).append(" ").toString();
			}

			// Running maximum and minimum of the plotted values, both starting at 0.
			double max_local = 0.0D;
			double min_local = 0.0D;
			this.iniui.getValue("VMOTION", "Show different Hosts in VMotion");

			int seriesCount;
			// With several hosts, the colours are rebuilt from the default timeline list until
			// there is one per label, wrapping to the start when the list runs out. With 4 labels
			// and 3 colours the result is c0, c1, c2, c0. seriesCount becomes labels per host, 4 /
			// 2 = 2.
			if ((trgt_hosts != null) && (trgt_hosts.size() > 1)) {
				timeline_chart_color.clear();
				graphColors.clear();
				Vector dummy_chart_color = HighChartTimeline.getTimelineChartColor(true);
				for (int i = 0; i <= informationCount; i++) {
					String temp_str;
					try {
						temp_str = (String) dummy_chart_color.get(i);
					} catch (Exception ec2) {
						i = 0;
						temp_str = (String) dummy_chart_color.get(i);
					}
					if (timeline_chart_color.size() <= informationCount - 1) {
						timeline_chart_color.add(temp_str);
						graphColors.addElement(cvtToColor(temp_str));
					} else if (timeline_chart_color.size() >= informationCount - 1) {
						break;
					}
				}
				seriesCount = informationCount / trgt_hosts.size();
			} else {
				seriesCount = informationCount;
			}

			// rep_index is the number of points per series: 12 values in 3 series give 4, and
			// series i reads indices i, i+3, i+6, i+9.
			int rep_index = date_val_all.size() / seriesCount;
			if (!fromCview) {
				// The map sorts averages from high to low; two series with the same average keep
				// only the later label.
				TreeMap means = new TreeMap(Collections.reverseOrder());
				for (int i = 0; i < seriesCount; i++) {
					measure1[i] = new double[rep_index];
					s_values1[i] = new String[rep_index];
					int j = i;
					for (int k = 0; k < rep_index; k++) {
						Double temp_d = new Double(date_val_all.elementAt(j).toString());
						// A negative value with negatives hidden is drawn as a gap (NaN), and its
						// text comes from the measure lookup for that value.
						if ((temp_d < 0.0D) && (!allow_negetives)) {
							s_values1[i][k] = this.iniui.getMeasureLookup(date_val_all.elementAt(j).toString());
							measure1[i][k] = Double.NaN;
						} else {
							s_values1[i][k] = date_val_all.elementAt(j).toString();
							measure1[i][k] = temp_d.doubleValue();
							max_local = Math.max(max_local, measure1[i][k]);
							min_local = Math.min(min_local, measure1[i][k]);
						}
						j += seriesCount;
					}

					ArrayList s_vec = new ArrayList();
					// Per host, each time's stored row gives column i as "time|value". Times come
					// in hash table order, not sorted. For area charts the average divides the sum
					// of drawn values by the number of times.
					if ((trgt_hosts != null) && (trgt_hosts.size() > 1)) {
						if ((hV != null) && (hV.size() > 0)) {
							for (int m = 0; m < trgt_hosts.size(); m++) {
								Hashtable date_vec = (Hashtable) hV.get(trgt_hosts.get(m));
								ArrayList ms_vec = new ArrayList();
								if ((date_vec != null) && (date_vec.size() > 0)) {
									int row_add = date_vec.size() / 1;
									double total_val = 0.0D;
									Enumeration it = date_vec.keys();
									while (it.hasMoreElements()) {
										String date_str = (String) it.nextElement();
										ArrayList mes_vec = (ArrayList) date_vec.get(date_str);
										if ((mes_vec != null) && (mes_vec.size() - 1 >= i)) {
											String value_column = (String) mes_vec.get(i);
											Double temp_val = new Double(value_column);
											double plotValue;
											if ((temp_val < 0.0D) && (!allow_negetives)) {
												plotValue = Double.NaN;
											} else {
												plotValue = temp_val.doubleValue();
												if (areachart) {
													total_val += plotValue;
												}
											}
											StringBuffer temp_string = new StringBuffer(128);
											temp_string.append(date_str);
											temp_string.append("|");
											temp_string.append(plotValue);
											ms_vec.add(temp_string.toString());
										}
									}
									if (areachart) {
										means.put(new Double(total_val / row_add), descriptiveMeasures[i]);
									}
								}
								String[] temp_array = new String[ms_vec.size()];
								for (int k2 = 0; k2 < temp_array.length; k2++) {
									temp_array[k2] = ((String) ms_vec.get(k2));
								}
								all_trgt_host.add(temp_array);
							}
						}
					} else {
						// Single host: entry k pairs convertedDates[k] with point k, so
						// convertedDates must hold at least as many entries, in the same order.
						int row_add = measure1[i].length / 1;
						double total_val = 0.0D;
						for (int k2 = 0; k2 < measure1[i].length; k2++) {
							StringBuffer temp_string = new StringBuffer(128);
							temp_string.append(convertedDates[k2]);
							temp_string.append("|");
							temp_string.append(measure1[i][k2]);
							s_vec.add(temp_string.toString());
							if (areachart) {
								total_val += new Double(measure1[i][k2]).doubleValue();
							}
						}
						if (areachart) {
							means.put(new Double(total_val / row_add), descriptiveMeasures[i]);
						}
						String[] temp_array = new String[s_vec.size()];
						for (int k2 = 0; k2 < temp_array.length; k2++) {
							temp_array[k2] = ((String) s_vec.get(k2));
						}
						all_trgt_host.add(temp_array);
					}
				}
				// legend names ordered by descending average, for area charts
				if (areachart && (means != null) && (means.size() > 0) && areachart) {
					Iterator it2 = means.keySet().iterator();
					sortedLegends = new Vector();
					while (it2.hasNext()) {
						String str1 = (String) means.get(it2.next());
						if ((str1 != null) && (str1.length() > 0)) {
							sortedLegends.add(str1);
						}
					}
				}
			} else {
				TreeMap means = new TreeMap(Collections.reverseOrder());
				for (int row = 0; row < selectedHostDescList.size(); row++) {
					String timeKey = (String) selectedHostDescList.get(row);
					for (int cntr = 0; cntr < situationMesrs.size(); cntr++) {
						String mesrNIC = (String) situationMesrs.get(cntr);
						String timeForMeas = (String) full_data_vector.get(new StringBuffer().append(mesrNIC).append("^").append(timeKey).toString());
						if (timeForMeas != null) {
							all_val_date.add(timeForMeas);
						} else if ((timeForMeas == null) || (timeForMeas.equals(""))) {
							all_val_date.add("-5");
						}
					}
				}
				rep_index = all_val_date.size() / seriesCount;
				for (int i = 0; i < seriesCount; i++) {
					measure1[i] = new double[rep_index];
					s_values1[i] = new String[rep_index];
					int j = i;
					for (int k = 0; k < rep_index; k++) {
						Double temp_d = new Double(all_val_date.elementAt(j).toString());
						if ((temp_d < 0.0D) && (!allow_negetives)) {
							s_values1[i][k] = this.iniui.getMeasureLookup(all_val_date.elementAt(j).toString());
							measure1[i][k] = Double.NaN;
						} else {
							s_values1[i][k] = all_val_date.elementAt(j).toString();
							measure1[i][k] = temp_d.doubleValue();
							max_local = Math.max(max_local, measure1[i][k]);
							min_local = Math.min(min_local, measure1[i][k]);
						}
						j += seriesCount;
					}

					ArrayList s_vec = new ArrayList();
					if ((trgt_hosts != null) && (trgt_hosts.size() > 1)) {
						if ((hV != null) && (hV.size() > 0)) {
							for (int m = 0; m < trgt_hosts.size(); m++) {
								Hashtable date_vec = (Hashtable) hV.get(trgt_hosts.get(m));
								ArrayList ms_vec = new ArrayList();
								if ((date_vec != null) && (date_vec.size() > 0)) {
									Enumeration it = date_vec.keys();
									int row_add = date_vec.size() / 1;
									double total_val = 0.0D;
									while (it.hasMoreElements()) {
										String date_str = (String) it.nextElement();
										ArrayList mes_vec = (ArrayList) date_vec.get(date_str);
										if ((mes_vec != null) && (mes_vec.size() - 1 >= i)) {
											String value_column = (String) mes_vec.get(i);
											Double temp_val = new Double(value_column);
											double plotValue;
											if ((temp_val < 0.0D) && (!allow_negetives)) {
												plotValue = Double.NaN;
											} else {
												plotValue = temp_val.doubleValue();
												if (areachart) {
													total_val += plotValue;
												}
											}
											StringBuffer temp_string = new StringBuffer(128);
											temp_string.append(date_str);
											temp_string.append("|");
											temp_string.append(plotValue);
											ms_vec.add(temp_string.toString());
										}
									}
									if (areachart) {
										means.put(new Double(total_val / row_add), descriptiveMeasures[i]);
									}
								}
								String[] temp_array = new String[ms_vec.size()];
								for (int k2 = 0; k2 < temp_array.length; k2++) {
									temp_array[k2] = ((String) ms_vec.get(k2));
								}
								all_trgt_host.add(temp_array);
							}
						}
					} else {
						int row_add = measure1[i].length / 1;
						double total_val = 0.0D;
						for (int k2 = 0; k2 < measure1[i].length; k2++) {
							StringBuffer temp_string = new StringBuffer(128);
							temp_string.append(convertedDates[k2]);
							temp_string.append("|");
							temp_string.append(measure1[i][k2]);
							s_vec.add(temp_string.toString());
							if (areachart) {
								total_val += new Double(measure1[i][k2]).doubleValue();
							}
						}
						if (areachart) {
							means.put(new Double(total_val / row_add), descriptiveMeasures[i]);
						}
						String[] temp_array = new String[s_vec.size()];
						for (int k2 = 0; k2 < temp_array.length; k2++) {
							temp_array[k2] = ((String) s_vec.get(k2));
						}
						all_trgt_host.add(temp_array);
					}
				}
				if (areachart && (means != null) && (means.size() > 0) && areachart) {
					Iterator it2 = means.keySet().iterator();
					sortedLegends = new Vector();
					while (it2.hasNext()) {
						String str1 = (String) means.get(it2.next());
						if ((str1 != null) && (str1.length() > 0)) {
							sortedLegends.add(str1);
						}
					}
				}
			}

			// The series data, labels, largest value and colours are copied to fields for
			// getHighChartData.
			this.highChartData = new ArrayList(all_trgt_host);
			this.chartLegends = descriptiveMeasures;
			// Captions from "name:caption" measures replace legends whose text equals a measure
			// name. A legend with no key in the map becomes null.
			if ((measure_new_map != null) && (measure_new_map.size() > 0)) {
				String[] tempLegends = new String[this.chartLegends.length];
				for (int i = 0; i < this.chartLegends.length; i++) {
					String mes = this.chartLegends[i];
					if (measure_new_map.containsKey(mes)) {
						tempLegends[i] = ((String) measure_new_map.get(mes));
					}
				}
				this.chartLegends = tempLegends;
			}
			this.yaxisMax = max_local;
			this.chart_color = timeline_chart_color;

			// Only "graph" or an easy chart type draws an image. "highcharts" builds JSON, and any
			// other value, such as "report", writes nothing in this branch.
			if ((!graph_type.equals("graph")) && (graph_type.indexOf("easy") <= -1)) {
				if (graph_type.equalsIgnoreCase("highcharts")) {
					try {
						ErTimePlotsBean timePlot = new ErTimePlotsBean();
						// The bean works out the axis limits, the label list and the output time
						// format for the window between the two dates.
						timePlot.generateTimelines(d, l_d);
						// only_ddmm is the user's date format without its "y" characters and
						// without a separator left at either end. "dd/MM/yyyy" gives "dd/MM" and
						// "yyyy-MM-dd" gives "MM-dd".
						String dateFormat1 = userDateFormat;
						Vector formatChars = new Vector();
						StringBuffer only_ddmm = new StringBuffer();
						for (int g = 0; g < dateFormat1.length(); g++) {
							if (dateFormat1.charAt(g) != 'y') {
								formatChars.add(String.valueOf(dateFormat1.charAt(g)));
							}
						}
						for (int ll = 0; ll < formatChars.size(); ll++) {
							String formatChar = (String) formatChars.get(ll);
							if (((ll != 0) || ((!formatChar.equals("-")) && (!formatChar.equals("/")) && (!formatChar.equals(".")))) && ((ll != formatChars.size() - 1) || ((!formatChar.equals("-")) && (!formatChar.equals("/")) && (!formatChar.equals("."))))) {
								only_ddmm.append(formatChar);
							}
						}
						// A window that shows days uses "Time(dd/MM HH:mm)". A time-only window
						// uses "Time(HH:mm)", except that saved files get "dd/MM HH:mm" without
						// the Time prefix.
						if (!timePlot.out_format.equals("HH:mm")) {
							this.caxisLabel = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Time")).append("(").append(only_ddmm.toString()).append(" HH:mm").append(")").toString();
						} else if ((saveToFile != null) && (saveToFile.equalsIgnoreCase("true"))) {
							this.caxisLabel = new StringBuffer().append(only_ddmm.toString()).append(" HH:mm").toString();
						} else {
							this.caxisLabel = new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Time")).append("(HH:mm)").toString();
						}
						this.fmts = HighChartTimeline.getAxisLableTimeFormat(this.caxisLabel, userDateFormat);
						DateUtil.changeDateFormat(timePlot.low_limit, "MM/dd/yyyy HH:mm:ss",
								new StringBuffer().append(dateFormat).append(" HH:mm:ss").toString());
						DateUtil.changeDateFormat(timePlot.high_limit, "MM/dd/yyyy HH:mm:ss",
								new StringBuffer().append(dateFormat).append(" HH:mm:ss").toString());

						// Each limit "MM/dd/yyyy HH:mm:ss" is split, its date moved to the
						// configured format, and the whole passed through the user's time zone
						// converter for display.
						timePlot.low_limit = timePlot.low_limit.trim();
						String Ldate = timePlot.low_limit.substring(0, timePlot.low_limit.lastIndexOf(" "));
						String Ltime = timePlot.low_limit.substring(timePlot.low_limit.lastIndexOf(" ") + 1);
						String lhrs = Ltime.substring(0, Ltime.indexOf(":"));
						String lmin = Ltime.substring(Ltime.indexOf(":") + 1, Ltime.lastIndexOf(":"));
						String lsec = Ltime.substring(Ltime.lastIndexOf(":") + 1);
						Ldate = DateUtil.changeDateFormat(Ldate, "MM/dd/yyyy", dateFormat);
						String low_limit_n = new EgTimeZoneConverter(new StringBuffer().append(Ldate).append(" ")
								.append(lhrs).append(":").append(lmin).append(":").append(lsec).toString(), usr)
								.getDateTime();

						timePlot.high_limit = timePlot.high_limit.trim();
						String Hdate = timePlot.high_limit.substring(0, timePlot.high_limit.lastIndexOf(" "));
						String Htime = timePlot.high_limit.substring(timePlot.high_limit.lastIndexOf(" ") + 1);
						String hhrs = Htime.substring(0, Htime.indexOf(":"));
						String hmin = Htime.substring(Htime.indexOf(":") + 1, Htime.lastIndexOf(":"));
						String hsec = Htime.substring(Htime.lastIndexOf(":") + 1);
						Hdate = DateUtil.changeDateFormat(Hdate, "MM/dd/yyyy", dateFormat);
						String high_limit_n = new EgTimeZoneConverter(new StringBuffer().append(Hdate).append(" ")
								.append(hhrs).append(":").append(hmin).append(":").append(hsec).toString(), usr)
								.getDateTime();

						request.setAttribute("cTitle", title);
						request.setAttribute("caxisLabel", this.caxisLabel);
						request.setAttribute("yAxisLabel", this.measureUnit);
						request.setAttribute("fmts", this.fmts);
						String label = timePlot.label;
						// title "no" empties the title, but a RUM request then sets it again from
						// the RUM message. It uses the third "~!~" part when there are exactly
						// three parts, or the measure title otherwise.
						String presentTitle = request.getParameter("title");
						if ((presentTitle != null) && (presentTitle.equalsIgnoreCase("no"))) {
							title = "";
						}
						if (isRUMRequest) {
							String rumMessageVal = obj.getValue(rumSubRequest, rumsub_var);
							if ((rumMessageVal != null) && (rumMessageVal.trim().length() > 0)) {
								ArrayList messageVal = StringUtils.egTokenizer(rumMessageVal, "~!~", true, false, true);
								title = (messageVal != null) && (messageVal.size() == 3) ? (String) messageVal.get(2) : localizedtitle;
							} else {
								title = localizedtitle;
							}
						}
						getHighChartData(request, response, title, this.caxisLabel, this.fmts, dateFormat, low_limit_n, high_limit_n, label,
								this.legPosition, this.mode, usr, thresholdLinesAdded, sortedLegends, measure_new_map, allow_negetives);
					} catch (Exception e) {
						System.out.println(new StringBuffer().append("Json Exception ------->").append(e).toString());
						e.printStackTrace();
					}
				}
			} else {
				// decimalCount follows max_local: 5 to 10 gives 2, 1 up to 5 gives 3, above 10 to
				// under 100 gives 1, 100 or more gives 0, and under 1 gives 4. So 42.7 gets 1
				// decimal. Either way temp_TS ends equal to max_local.
				double temp_TS;
				if (max_local < min) {
					temp_TS = min;
				} else {
					temp_TS = max_local;
				}
				int decimalCount;
				if ((temp_TS >= 5.0D) && (temp_TS <= 10.0D))
					decimalCount = 2;
				else if ((temp_TS < 5.0D) && (temp_TS >= 1.0D))
					decimalCount = 3;
				else if ((temp_TS > 10.0D) && (temp_TS < 100.0D))
					decimalCount = 1;
				else if (temp_TS >= 100.0D)
					decimalCount = 0;
				else {
					decimalCount = 4;
				}
				if (max_local < min) {
					temp_TS = max_local;
				}
				// With negatives allowed, the lowest plotted value can lower min further.
				if ((allow_negetives) && (min_local < min)) {
					min = min_local;
				}
				TimeLineChart chart = new TimeLineChart();

				// Image width is 770 for print, 700 for mail manager and 880 otherwise; the height
				// is always 320.
				int imgWidth;
				String paramPrintToPage = request.getParameter("printToPage");
				if ((paramPrintToPage != null) && (paramPrintToPage.equalsIgnoreCase("true"))) {
					this.fromPrint = true;
					imgWidth = 770;
				} else if ((isFromMailManager != null) && (isFromMailManager.equalsIgnoreCase("true"))) {
					imgWidth = 700;
				} else {
					imgWidth = 880;
				}
				int imgHeight = 320;

				chart.setSize(imgWidth, imgHeight);
				chart.setServletModeOn(true);
				// setChart reads fromPrint, set just above, so the print background takes effect.
				setChart(chart);

				minRangeParam = minRangeParam == null ? "" : minRangeParam;
				maxRangeParam = maxRangeParam == null ? "" : maxRangeParam;
				// Saved files show the range under the title. Only a min gives "Range :    > 5",
				// only a max gives "< 20", and both give "5  To 20", using the localized words.
				if ((saveToFile != null) && (saveToFile.equalsIgnoreCase("true")) && ("RANGE".equalsIgnoreCase(displayRange))
						&& ((!minRangeParam.equalsIgnoreCase("")) || (!maxRangeParam.equalsIgnoreCase("")))) {
					if ((maxRangeParam != null) && (maxRangeParam.equals(""))) {
						title = new StringBuffer().append(title).append("\n").append(mapInfo.getTextDescription("monitor.measure.Range")).append(" :    > ").append(minRangeParam).toString();
					} else if ((minRangeParam != null) && (minRangeParam.equals(""))) {
						title = new StringBuffer().append(title).append("\n").append(mapInfo.getTextDescription("monitor.measure.Range")).append(" :    < ").append(maxRangeParam).toString();
					} else {
						title = new StringBuffer().append(title).append("\n").append(mapInfo.getTextDescription("monitor.measure.Range")).append(" :").append(minRangeParam).append("  ").append(mapInfo.getTextDescription("monitor.measure.To")).append(" ").append(maxRangeParam).toString();
					}
				}

				// A title over 100 characters without a line break is split: comparison titles
				// before the measure label, other titles after 75 characters.
				if ((title.length() > 100) && (title != null) && (title.indexOf("\n") < 0)) {
					if (fromCview) {
						title = new StringBuffer().append(title.substring(0, title.indexOf(mapInfo.getTextDescription("monitor.descComparisonGraph.Measure")))).append("\n ").append(title.substring(title.indexOf(mapInfo.getTextDescription("monitor.descComparisonGraph.Measure")))).toString();
					} else {
						title = new StringBuffer().append(title.substring(0, 75)).append("\n").append(title.substring(75)).toString();
					}
				}
				// VM charts add the measure labels built first on a new line; the text is empty
				// unless rows came from several hosts.
				if (isShowVM && isShowTestforVM && (trgt_hostsList != null)) {
					title = new StringBuffer().append(title).append("\n").append(trgt_hostsList.toString()).toString();
				}

				String presentTitle = request.getParameter("title");
				if ((presentTitle != null) && (presentTitle.equalsIgnoreCase("no"))) {
					title = "";
				}

				chart.setTitle(title);

				ErTimePlotsBean timePlot = new ErTimePlotsBean();
				timePlot.generateTimelines(d, l_d);

				// Input times are read in the user's date format plus HH:mm, with the locale fixed
				// to "en,us".
				chart.setTimeFormatInput(new StringBuffer().append(userDateFormat).append(" HH:mm").toString());
				chart.setTimeFormatInputLocale("en,us");

				String dateFormat1 = userDateFormat;
				Vector formatChars = new Vector();
				StringBuffer only_ddmm = new StringBuffer();
				for (int g = 0; g < dateFormat1.length(); g++) {
					if (dateFormat1.charAt(g) != 'y') {
						formatChars.add(String.valueOf(dateFormat1.charAt(g)));
					}
				}

				for (int ll = 0; ll < formatChars.size(); ll++) {
					String formatChar = (String) formatChars.get(ll);
					if (((ll != 0) || ((!formatChar.equals("-")) && (!formatChar.equals("/")) && (!formatChar.equals("."))))
							&& ((ll != formatChars.size() - 1) || ((!formatChar.equals("-")) && (!formatChar.equals("/")) && (!formatChar.equals("."))))) {
						only_ddmm.append(formatChar);
					}
				}

				// The output time format follows the same rule as the Highcharts axis label: days
				// are shown unless the window is time-only and not saved to a file.
				if (!timePlot.out_format.equals("HH:mm")) {
					chart.setTimeFormatOut(new StringBuffer().append(only_ddmm.toString()).append(" HH:mm").toString());
				} else if ((saveToFile != null) && (saveToFile.equalsIgnoreCase("true"))) {
					chart.setTimeFormatOut(new StringBuffer().append(only_ddmm.toString()).append(" HH:mm").toString());
				} else {
					chart.setTimeFormatOut("HH:mm");
				}

				timePlot.low_limit = timePlot.low_limit.trim();
				String Ldate = timePlot.low_limit.substring(0, timePlot.low_limit.lastIndexOf(" "));
				String Ltime = timePlot.low_limit.substring(timePlot.low_limit.lastIndexOf(" ") + 1);
				String lhrs = Ltime.substring(0, Ltime.indexOf(":"));
				String lmin = Ltime.substring(Ltime.indexOf(":") + 1, Ltime.lastIndexOf(":"));
				String lsec = Ltime.substring(Ltime.lastIndexOf(":") + 1);
				Ldate = DateUtil.changeDateFormat(Ldate, "MM/dd/yyyy", dateFormat);
				String low_limit_n = new EgTimeZoneConverter(new StringBuffer().append(Ldate).append(" ").append(lhrs)
						.append(":").append(lmin).append(":").append(lsec).toString(), usr).getDateTime();

				timePlot.high_limit = timePlot.high_limit.trim();
				String Hdate = timePlot.high_limit.substring(0, timePlot.high_limit.lastIndexOf(" "));
				String Htime = timePlot.high_limit.substring(timePlot.high_limit.lastIndexOf(" ") + 1);
				String hhrs = Htime.substring(0, Htime.indexOf(":"));
				String hmin = Htime.substring(Htime.indexOf(":") + 1, Htime.lastIndexOf(":"));
				String hsec = Htime.substring(Htime.lastIndexOf(":") + 1);
				Hdate = DateUtil.changeDateFormat(Hdate, "MM/dd/yyyy", dateFormat);
				String high_limit_n = new EgTimeZoneConverter(new StringBuffer().append(Hdate).append(" ").append(hhrs)
						.append(":").append(hmin).append(":").append(hsec).toString(), usr).getDateTime();

				chart.setLowerTime(low_limit_n);
				chart.setUpperTime(high_limit_n);

				// TIMESCALE_MONITOR gives the base scale, 60 when it is missing or not positive. A
				// non-numeric value throws.
				String timescale = this.iniui.getValue("GRAPHS", "TIMESCALE_MONITOR");

				int scale = 60;
				if ((timescale != null) && (!timescale.equals(""))) {
					scale = Integer.parseInt(timescale);
					if (scale <= 0) {
						scale = 60;
					}
				}
				int timeScale = scale;
				String timeGranularity = String.valueOf(scale);
				// One series uses the GRAPH_TIMESCALE "default" value. Several series pick by row
				// count: "default" gives the fallback and numeric keys are lower bounds of ranges.
				// With default=60, 100=30 and 500=10, 50 rows stay at 60, 250 rows get 30 and 800
				// rows get 10.
				if (informationCount == 1) {
					timeGranularity = this.iniui.getValue("GRAPH_TIMESCALE", "default");
				} else {
					String[] properties = obj.getVariables("GRAPH_TIMESCALE");
					if ((properties != null) && (properties.length > 0)) {
						for (int k = 0; k < properties.length; k++) {
							String timeGran;
							try {
								timeGran = this.iniui.getValue("GRAPH_TIMESCALE", properties[k]);
							} catch (Exception r) {
								timeGran = "";
							}
							if ((timeGran != null) && (timeGran.trim().length() > 0)) {
								granularity.put(properties[k], timeGran);
								granularityKeys.add(properties[k]);
							}
						}
					}

					// granularity keys are record-count limits; pick the range holding numRecords
					if ((granularity != null) && (granularity.size() > 0) && (granularityKeys != null) && (granularityKeys.size() > 0)) {
						// start tracks the current lower bound. Each numeric key's range ends one
						// below the next key, and the last key has no upper end.
						String start = null;
						for (int i = 0; i < granularityKeys.size(); i++) {
							if (i == 0) {
								start = (String) granularityKeys.get(i);
							}
							if ((start != null) && (start.equalsIgnoreCase("default"))) {
								timeGranularity = (String) granularity.get(start);
								if (granularityKeys.size() > i + 1)
									start = (String) granularityKeys.get(i + 1);
							} else if (start != null) {
								try {
									long limit = Long.parseLong(start);
									if (numRecords < limit) {
										break;
									}
									String end = null;
									if (granularityKeys.size() > i + 1)
										end = (String) granularityKeys.get(i + 1);
									long endVal = 0L;
									if (end != null) {
										endVal = Long.parseLong(end);
									}
									if ((numRecords >= limit) && (numRecords <= endVal - 1L)) {
										timeGranularity = (String) granularity.get(start);
										break;
									}
									if ((numRecords >= limit) && (end == null)) {
										timeGranularity = (String) granularity.get(start);
										break;
									}
									start = end;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				// A non-numeric or non-positive granularity falls back to the base scale.
				if ((timeGranularity != null) && (!timeGranularity.trim().equals(""))) {
					try {
						timeScale = Integer.parseInt(timeGranularity);
					} catch (Exception ec) {
						timeScale = scale;
					}
					if (timeScale <= 0) {
						timeScale = scale;
					}
				}
				chart.setTimeScale(timeScale);

				// Each label "MM/dd/yyyy HH:mm:ss" from the bean is converted to the user's time
				// zone for display, and blank entries are skipped.
				StringTokenizer values = new StringTokenizer(timePlot.label, ",");
				String[] labels = new String[values.countTokens()];
				int z = 0;
				while (values.hasMoreTokens()) {
					String value = values.nextToken().trim();
					if (value.length() == 0) {
						continue;
					}
					StringTokenizer month = new StringTokenizer(value, " ");
					String d_m_y = month.nextToken();
					String hr_min = month.nextToken();
					String hr = hr_min.substring(0, hr_min.indexOf(":"));
					String minute = hr_min.substring(hr_min.indexOf(":") + 1, hr_min.lastIndexOf(":"));
					String sec1 = hr_min.substring(hr_min.lastIndexOf(":") + 1);

					d_m_y = DateUtil.changeDateFormat(d_m_y, "MM/dd/yyyy", dateFormat);
					labels[z] = new EgTimeZoneConverter(new StringBuffer().append(d_m_y).append(" ").append(hr).append(":").append(minute).append(":").append(sec1).toString(), usr).getDateTime();
					z++;
				}

				chart.setTimeLabels(labels);
				if (fromCview) {
					chart.setTimeLabels(labels);
				}

				chart.setLabelAngle("sampleLabelAngle", 270);

				// One series per label, so the colour list and the series arrays must hold at
				// least informationCount entries.
				chart.setSeriesCount(informationCount);

				Color[] colors = new Color[graphColors.size()];

				// In 2D mode each series gets the configured line width, default 5. A non-numeric
				// setting throws.
				String width = this.iniui.getValue("GRAPHS", "2D_LineWidth_Monitor");
				if ((width == null) || (width.equals(""))) {
					width = "5";
				}
				int width_int = Integer.parseInt(width);

				for (int m1 = 0; m1 < colors.length; m1++) {
					colors[m1] = ((Color) graphColors.get(m1));
					if ((this.mode != null) && (this.mode.equalsIgnoreCase("2D"))) {
						chart.setLineWidth(m1, width_int);
					}
				}

				chart.setSampleColors(colors);

				chart.setDefaultGridLinesOn(true);

				if (!timePlot.out_format.equals("HH:mm")) {
					chart.setLabel("sampleAxisLabel", new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Time")).append("(").append(only_ddmm.toString()).append(" HH:mm").append(")").toString());
				} else if ((saveToFile != null) && (saveToFile.equalsIgnoreCase("true"))) {
					chart.setLabel("sampleAxisLabel", new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Time")).append("(").append(only_ddmm.toString()).append(" HH:mm").append(")").toString());
				} else {
					chart.setLabel("sampleAxisLabel", new StringBuffer().append(mapInfo.getTextDescription("monitor.common.Time")).append("(HH:mm)").toString());
				}

				chart.setRangeDecimalCount(-1, decimalCount);
				// Value labels appear only for one series, or only single thresholds, over an
				// explicit range, and only with 12 points or fewer when the bean allows them.
				if (((informationCount == 1) || onlyMixThresholds) && group_type.equals("1")) {
					if ((rep_index <= 12) && (timePlot.valuelabel)) {
						chart.setValueLabelsOn(true);
						if ((!EgDbInfo.doubleByteEnabled) && (this.thisLanguage.equals("en_US"))) {
							if (!this.thisLanguage.equals("en_US")) {
								chart.setFont("legendFont", new Font(this.iniui.getFontName(), 0, 11));
							} else if (this.fromMeasurePage) {
								chart.setFont("legendFont", new Font(this.fontName, 0, 12));
							} else {
								chart.setFont("legendFont", new Font(this.fontName, 0, 10));
							}
						} else {
							chart.setFont("legendFont", new Font(this.iniui.getFontName(), 0, 11));
						}
					} else {
						chart.setValueLabelsOn(false);
					}
				}
				chart.setSampleDecimalCount(-1, decimalCount);

				// An all-zero chart still gets an upper range of 1, plus a lower range of -1 when
				// negatives are allowed. With negatives hidden, a non-positive range becomes 0 to
				// 1, and a -1 minimum from thresholds is raised to 0.
				if ((min == 0.0D) && (temp_TS == 0.0D)) {
					if (allow_negetives) {
						min = -1.0D;
					}
					temp_TS = 1.0D;
				} else if ((min <= 0.0D) && (temp_TS <= 0.0D) && (!allow_negetives)) {
					min = 0.0D;
					temp_TS = 1.0D;
				}
				if ((!allow_negetives) && (min == -1.0D)) {
					min = 0.0D;
				}

				// The upper range of every axis is max_local.
				chart.setRange(-1, temp_TS);
				boolean minRangeEmpty = false;
				if ((minRangeParam != null) && (minRangeParam.trim().equals("")))
					minRangeEmpty = true;
				// A RANGE request with a non-empty minrange starts the axis at that value. A value
				// that fails to parse falls back to min.
				if ((!minRangeEmpty) && (displayRange != null) && (displayRange.equalsIgnoreCase("RANGE"))) {
					try {
						if (allow_negetives)
							chart.setLowerRange(0, Double.parseDouble(minRange));
						else
							chart.setLowerRange(-1, Double.parseDouble(minRange));
					} catch (Throwable st) {
						System.out.println("---Exception in TimelineMeasures.java file setLowerRange when Range Data changed-------");
						st.printStackTrace();
						chart.setLowerRange(-1, min);
					}
				} else {
					chart.setLowerRange(-1, min);
				}
				chart.setValueLinesOn(true);
				// Each entry "MM/dd/yyyy HH:mm:ss|value" is split at its first space. The date
				// moves to the user's format, and the rest, for example "10:05:00|42.0", goes
				// through EgDbInfo.formatValue.
				for (int k = 0; k < informationCount; k++) {
					String[] rItem = (String[]) all_trgt_host.get(k);
					String[] nItem = new String[rItem.length];
					for (int z1 = 0; z1 < rItem.length; z1++) {
						StringTokenizer tr = new StringTokenizer(rItem[z1], " ");
						String dd = tr.nextToken();
						String vl = EgDbInfo.formatValue(tr.nextToken());
						nItem[z1] = new StringBuffer().append(DateUtil.changeDateFormat(dd, "MM/dd/yyyy", userDateFormat)).append(" ").append(vl).toString();
					}
					chart.setTimePlots(k, nItem);
				}

				chart.setConnectedLinesOn(-1, true);

				// The image is drawn off-screen, and its graphics are also used to measure legend
				// text.
				Image bufImage = chart.createImage(imgWidth, imgHeight);

				Graphics g = bufImage.getGraphics();

				// The legend width is measured with the same font rule that setChart uses for the
				// legend font.
				FontMetrics f;
				if ((!EgDbInfo.doubleByteEnabled) && (this.thisLanguage.equals("en_US"))) {
					if (!this.thisLanguage.equals("en_US")) {
						f = g.getFontMetrics(new Font(this.iniui.getFontName(), 0, 11));
					} else if (this.fromMeasurePage) {
						f = g.getFontMetrics(new Font(this.fontName, 0, 12));
					} else {
						f = g.getFontMetrics(new Font(this.fontName, 0, 10));
					}
				} else {
					f = g.getFontMetrics(new Font(this.iniui.getFontName(), 0, 11));
				}
				// Legend layout: with fewer than 4 labels that fit, a newline is added to the last
				// label and the legend goes on top, or at the bottom when a label is over 50
				// characters. Longer or more labels go right, or bottom for a label over 50. VM
				// charts with several hosts get no legend.
				legendBlock: {
					if ((!StringUtils.isLegendStringLong(descriptiveMeasures, f, imgWidth)) && (descriptiveMeasures.length < 4)) {
						if ((descriptiveMeasures != null) && (descriptiveMeasures.length > 0)) {
							String ddd = descriptiveMeasures[descriptiveMeasures.length - 1];
							ddd = new StringBuffer().append(ddd).append("\n").toString();
							descriptiveMeasures[descriptiveMeasures.length - 1] = ddd;
							if (!value_vm) {
								chart.setLegendLabels(descriptiveMeasures);
								for (int t = 0; t < descriptiveMeasures.length; t++) {
									String mmm = descriptiveMeasures[t];
									if ((mmm != null) && (mmm.length() > 50)) {
										if (descriptiveMeasures.length > 8) {
											chart.setLegendColumns(2);
											break legendBlock;
										}
										this.legPosition = "bottom";
										chart.setLegendPosition(3);
										break legendBlock;
									}
									this.legPosition = "top";
									chart.setLegendPosition(2);
								}
								break legendBlock;
							}
							if ((trgt_hosts == null) || (trgt_hosts.size() <= 1)) {
								chart.setLegendLabels(descriptiveMeasures);
								for (int t = 0; t < descriptiveMeasures.length; t++) {
									String mmm = descriptiveMeasures[t];
									if ((mmm != null) && (mmm.length() > 50)) {
										if (descriptiveMeasures.length > 8) {
											chart.setLegendColumns(2);
											break legendBlock;
										}
										this.legPosition = "bottom";
										chart.setLegendPosition(3);
										break legendBlock;
									}
									this.legPosition = "top";
									chart.setLegendPosition(2);
								}
								break legendBlock;
							}
							chart.setLegendOn(false);
						}
					} else {
						if (!value_vm) {
							chart.setLegendLabels(descriptiveMeasures);
							for (int t = 0; t < descriptiveMeasures.length; t++) {
								String mmm = descriptiveMeasures[t];
								if ((mmm != null) && (mmm.length() > 50)) {
									this.legPosition = "bottom";
									chart.setLegendPosition(3);
									break legendBlock;
								}
								this.legPosition = "right";
								chart.setLegendPosition(1);
							}
							break legendBlock;
						}
						if ((trgt_hosts == null) || (trgt_hosts.size() <= 1)) {
							chart.setLegendLabels(descriptiveMeasures);
							for (int t = 0; t < descriptiveMeasures.length; t++) {
								String mmm = descriptiveMeasures[t];
								if ((mmm != null) && (mmm.length() > 50)) {
									this.legPosition = "bottom";
									chart.setLegendPosition(3);
									break legendBlock;
								}
								this.legPosition = "right";
								chart.setLegendPosition(1);
							}
							break legendBlock;
						}
						chart.setLegendOn(false);
					}
				}

				// Painting happens before the lists are cleared, so the image already holds the
				// finished chart.
				chart.paint(g);

				date_val.clear();
				date_val_raw.clear();
				date_val_mixed.clear();
				date_val_all.clear();
				date_val_grph.clear();
				date_val_max_all.clear();
				date_val_min_all.clear();
				temporaryPlaceHolder.clear();
				maxCritVals.clear();
				maxMajorVals.clear();
				maxMinorVals.clear();
				minCritVals.clear();
				minMajorVals.clear();
				minMinorVals.clear();

				// Saved charts go to a temp PNG in the webapp tmp folder and are sent as a
				// download. Outside mail manager the file is then deleted, with up to six attempts
				// 2 seconds apart; mail manager keeps it.
				if ((saveToFile != null) && (saveToFile.equalsIgnoreCase("true"))) {
					File temp_file = File.createTempFile("save1", ".png", new File(new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/manager/tomcat/webapps/final/tmp").toString()));

					FileOutputStream outs = new FileOutputStream(temp_file);
					try {
						new PngEncoder().encode(bufImage, outs);
						outs.flush();
					} catch (Exception e) {
						outs.close();
						temp_file.delete();
						throw e;
					}
					outs.close();
					sendImage(getServletContext().getRealPath(new StringBuffer().append("/tmp/").append(temp_file.getName()).toString()), temp_file.getName(), response);
					if ((isFromMailManager == null) || ((isFromMailManager != null) && (!isFromMailManager.equalsIgnoreCase("true")))) {
						int x = 0;
						while (temp_file.exists()) {
							temp_file.delete();
							if (++x > 5) {
								break;
							}
							try {
								Thread.sleep(2000L);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					// Direct output turns off caching, so each request draws a fresh chart.
					response.setHeader("Cache-Control", "no-store");
					response.setHeader("pragma", "no-cache");
					response.setDateHeader("Expires", -1L);
					response.setContentType("image/gif;charset=UTF-8");
					ServletOutputStream outs = response.getOutputStream();
					new PngEncoder().encode(bufImage, outs);
					outs.close();
				}
			}
		} else if (graph_type.equals("graph")) {
			// With no data, "graph" requests forward to the no-measures image, with gtype as an
			// attribute.
			request.setAttribute("gtype", group_type);
			getServletContext().getRequestDispatcher("/servlet/NoMeasuresImage").forward(request, response);
		} else if (graph_type.equalsIgnoreCase("highcharts")) {
			String noDataTitle;
			if (isRUMRequest) {
				String rumMessageVal = obj.getValue(rumSubRequest, rumsub_var);
				if ((rumMessageVal != null) && (rumMessageVal.trim().length() > 0)) {
					ArrayList messageVal = StringUtils.egTokenizer(rumMessageVal, "~!~", true, false, true);
					noDataTitle = (messageVal != null) && (messageVal.size() == 3) ? (String) messageVal.get(2) : detldashSeriesData_tot;
				} else {
					noDataTitle = detldashSeriesData_tot;
				}
			}

			// With no data, Highcharts requests get a small HTML page with the localized "No Data
			// found" message.
			response.setContentType("text/html");

			PrintWriter out = response.getWriter();
			try {
				out.print("<HTML>");
				out.print("<HEAD><TITLE>Upload Image</TITLE></HEAD>");
				out.print("<BODY>");
				out.print("<img src='/final/monitor/eg_images/exclamation-icon.gif' alt='image' />");
				out.print(mapInfo.getTextDescription("monitor.measure.No Data found"));
				out.print("</BODY>");
				out.print("</HTML>");
				out.close();
			} catch (Exception e) {
				System.out.println(new StringBuffer().append("Image printing exception-->").append(e).toString());
			} finally {
				out.close();
			}
		}

		if (graph_type.equals("report")) {
			// Report output runs whether or not a chart was drawn. site_port is rebuilt from the
			// raw info parameter: the first "*" becomes "+", then the reverse lookup runs. A plain
			// non-Oracle list "a,b" becomes "*a*b", then "+a*b" before a second lookup.
			String site_port = request.getParameter("info");
			if ((site_port != null) && (site_port.length() > 0)) {
				int i = site_port.indexOf("*");
				if (i > -1) {
					StringBuffer sb = new StringBuffer(site_port);
					sb.setCharAt(i, '+');
					site_port = sb.toString();
				}
				site_port = this.iniui.getReverseLookedupString(site_port);
			}

			String reportCompType = request.getParameter("comptype");
			if ((!site_port.startsWith("+")) && (!site_port.startsWith("*")) && (reportCompType != null) && (!reportCompType.equals("Oracle_server"))) {
				String avilableName = "";
				StringTokenizer st = new StringTokenizer(site_port, ",");
				while (st.hasMoreTokens()) {
					avilableName = new StringBuffer().append(avilableName).append("*").append(st.nextToken()).toString();
				}
				site_port = avilableName;
				if ((site_port != null) && (site_port.length() > 0)) {
					int i = site_port.indexOf("*");
					if (i > -1) {
						StringBuffer sb = new StringBuffer(site_port);
						sb.setCharAt(i, '+');
						site_port = sb.toString();
					}
					site_port = this.iniui.getReverseLookedupString(site_port);
				}
			}

			// The descriptor splits at "+" into first and second parts: "+disk" gives "" and
			// "disk", and "inst+disk" gives "inst" and "disk".
			if ((site_port != null) && (!site_port.equals(""))) {
				if (site_port.startsWith("+")) {
					xx_sec = site_port.substring(1);
				} else if ((site_port != null) && (site_port.indexOf("+") > -1)) {
					xx_first = site_port.substring(0, site_port.indexOf("+"));
					xx_sec = site_port.substring(site_port.indexOf("+") + 1);
				}
			}

			// With several hosts, the report gets the measure labels and count built first instead
			// of the host labels.
			if ((trgt_hosts != null) && (trgt_hosts.size() > 1) && (graph_val_uom.size() > 0)) {
				informationCount = graph_val_uom.size();
				descriptiveMeasures = new String[graph_val_uom.size()];
				graph_val_uom.toArray(descriptiveMeasures);
			}

			// Mail manager reads a serialized stream in this fixed order: rawDates, value count,
			// series count, values, value strings, labels, host count and the host time table. The
			// reader must use the same order.
			if ((isFromMailManager != null) && (isFromMailManager.equalsIgnoreCase("true"))) {
				try {
					Long vect_size1 = Long.valueOf(date_val_all.size());
					Integer measurescount1 = Integer.valueOf(informationCount);
					Integer vect_size2 = Integer.valueOf(trgt_hosts.size());
					ObjectOutputStream outputToServlet = null;
					try {
						outputToServlet = new ObjectOutputStream(response.getOutputStream());
						outputToServlet.writeObject(rawDates);
						outputToServlet.writeObject(vect_size1);
						outputToServlet.writeObject(measurescount1);
						outputToServlet.writeObject(measure1);
						outputToServlet.writeObject(s_values1);
						outputToServlet.writeObject(descriptiveMeasures);
						outputToServlet.writeObject(vect_size2);
						outputToServlet.writeObject(trgt_host_date);
						outputToServlet.flush();
						outputToServlet.close();
						outputToServlet = null;
					} catch (Exception crte) {
						crte.printStackTrace();
					} finally {
						if (outputToServlet != null) {
							outputToServlet.flush();
							outputToServlet.close();
						}
					}
				} catch (Exception crte) {
					crte.printStackTrace();
				}
			} else {
				// Ampersands are written back as |amp| so the descriptor parts survive the next
				// URL.
				if ((xx_first != null) && (xx_first.length() > 0)) {
					xx_first = StringUtils.replace(xx_first, "&", "|amp|");
				}
				if ((xx_sec != null) && (xx_sec.length() > 0)) {
					xx_sec = StringUtils.replace(xx_sec, "&", "|amp|");
				}

				request.setAttribute("site", site);
				request.setAttribute("host", host);
				request.setAttribute("port", port);
				request.setAttribute("firstinfo", xx_first);
				request.setAttribute("secondinfo", xx_sec);
				request.setAttribute("layer", host_cond);
				request.setAttribute("test", test);
				request.setAttribute("showRange", displayRange);
				request.setAttribute("minRange", minRangeParam);
				request.setAttribute("maxRange", maxRangeParam);
				request.setAttribute("xaxis", rawDates);

				// The comparison view reports the size of its own row-by-row value list.
				if (fromCview)
					request.setAttribute("vectorsize", Long.valueOf(all_val_date.size()));
				else {
					request.setAttribute("vectorsize", Long.valueOf(date_val_all.size()));
				}
				request.setAttribute("measurescount", Integer.valueOf(informationCount));
				request.setAttribute("measuresarray", measure1);
				request.setAttribute("s_measuresarray", s_values1);
				request.setAttribute("legends", descriptiveMeasures);
				request.setAttribute("all_trgt_host_list", Integer.valueOf(trgt_hosts.size()));
				request.setAttribute("hash_trgthost_date", trgt_host_date);
				request.setAttribute("isVM", vLabel);
				// Mobile requests also get the user name and the time-zone-converted dates as
				// xaxis, and go to the mobile JSON page.
				if ((fromMobile != null) && (fromMobile.equalsIgnoreCase("Yes"))) {
					request.setAttribute("user_name", user_name);
					request.setAttribute("xaxis", convertedDates);
					getServletContext().getRequestDispatcher("/monitor/eGMobileGraphJSON.jsp").forward(
							request, response);
				} else {
					getServletContext().getRequestDispatcher("/monitor/EgGraphData.jsp").forward(
							request, response);
				}
			}
		}
		// The lists are cleared on every path that reaches the end, including after a forward.
		date_val.clear();
		date_val_raw.clear();
		date_val_mixed.clear();
		date_val_all.clear();
		date_val_grph.clear();
		date_val_max_all.clear();
		date_val_min_all.clear();
		temporaryPlaceHolder.clear();
		maxCritVals.clear();
		maxMajorVals.clear();
		maxMinorVals.clear();
		minCritVals.clear();
		minMajorVals.clear();
		minMinorVals.clear();
	}

	/** True when the port is part of the test's measurement key. */
	private boolean isPortRelevantForThisTestOf(EgSpecsInfo specs, String test) {
		return specs.isPortRelevantForTest(test);
	}

	/**
	 * Applies this request's look to the image chart from instance fields: fonts by language and
	 * page, 3D mode and depth, background, line width, legend switch, sample labels and grey value
	 * lines. service must set thisLanguage, fontName, fromMeasurePage, fromPrint, mode and
	 * isLegendOn first. Any other exception is printed and ends the setup at that point.
	 */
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
				// The 3D depth is fixed at 40, and grid outlines are added when the 3D grid line
				// option is set.
				chart.set3DDepth(40);
				if (iniui.useGridLinesFor3DGraphs()) {
					chart.setGridOutline3DOn(true);
				}
			}
			// Measure pages on screen get a light grey background; print pages and other callers
			// use white.
			if (fromMeasurePage && !fromPrint)
				chart.setBackground(new Color(243, 243, 243));
			else
				chart.setBackground(lightCream);

			chart.setChartBackground(new Color(245, 245, 245));
			if ((EgDbInfo.doubleByteEnabled || !thisLanguage.equals("en_US"))) {
				// Font style 1 is bold and 0 plain, so titles are bold: 12 point with the UI font,
				// and 14 or 11 point for en_US measure and other pages.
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
		String width = iniui.getValue("GRAPHS", "2D_LineWidth_Monitor");
			if (width == null || width.equals("")) {
				width = "5";
			}
		// A non-numeric width throws here and is caught below, which skips the remaining legend,
		// label and font setup.
		int width_int = Integer.parseInt(width);
			// In 3D mode one width is set for all lines.
			if(mode !=null && mode.equalsIgnoreCase("3D")){
				chart.setLineWidth(width_int);
			}
		chart.setAntialiasingOn(true);
		// The legend is on only for showLegend "yes" or "true"; the image path may still turn it
		// off for multi-host VM charts.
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
		// Value lines are drawn in light grey, RGB 204, 204, 204.
		chart.setValueLinesColor(new Color(204,204,204));
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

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

		

	/**
	 * Draws a pie chart from request values and the current status preferences, writes it as a PNG
	 * to the webapp tmp folder, sends it as a download and then deletes the file. Size, angle,
	 * colours, 3D mode, labels and legend come from the preference map, while the title and sample
	 * values come from the request. Fonts follow the same language and page rule as setChart.
	 */
	private void showPie(ServletRequest request, ServletResponse response) {
		// The preference map supplies width, height, angle, background, 3dmodeon, legendcolors,
		// percentLabelson, valuelabelson, sampledecimalcount, legendlabels, depth and legendon,
		// among others.
		Map map = iniui.getCurrentStatusPref();
		// The pie is built for three slices.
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
		// dispVal is parsed into its own array, so a non-numeric entry throws even though those
		// numbers are not drawn.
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
		// 3D mode is on only for the value "true" in any case.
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
		// Percent labels follow percentLabelson when it is set; the library default applies
		// otherwise.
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
		// The same count sets both sample and percent decimals. A non-numeric setting throws.
		chart.setSampleDecimalCount(dec, 0);
		chart.setPercentDecimalCount(dec);
		if (legLbls != null) {
			String[] lglLabel = StringUtils.getTokens(legLbls, ",");
			// The marker array has at least three slots, so the checks on slices 0 to 2 always
			// have an entry.
			String[] espaceArr = new String[Math.max(3, lglLabel.length)];
			Arrays.fill(espaceArr, " ");
			// a share missing from samplevalues is 0
			secondDoub = Arrays.copyOf(secondDoub, Math.max(espaceArr.length, secondDoub.length));

			// very small non-zero shares are shown as "<0.01"
			if (secondDoub[0] > 0.0 && secondDoub[0] < 0.01) {
				espaceArr[0] =" <";
				secondDoub[0] = .01;
			}
			if (secondDoub[1] > 0.0 && secondDoub[1] < 0.01) {
				espaceArr[1] =" <";
				secondDoub[1] = .01;
			}
			// When slice 2 is 100 but slice 0 or 1 was raised to 0.01, slice 2 is shown as 99.99,
			// so the legend reads 0.01 and 99.99.
			if (secondDoub[2] == 100.0 && (espaceArr[0].equals(" <") || espaceArr[1].equals(" <"))) {
				secondDoub[2] = 99.99;
			}
			for (int e = 0; e < lglLabel.length; e++) {
				// A label "Normal" with share 0.004 becomes "Normal <0.01%  ", and with share 45.5
				// becomes "Normal 45.5%  ".
				lglLabel[e] = lglLabel[e]+espaceArr[e]+""+secondDoub[e]+"%  ";

			}
			chart.setLegendLabels(lglLabel);
		}
		if (dispName != null) {
			// The chart title comes from the charttitle request parameter and is shown only when
			// that parameter is sent.
			chart.setTitleOn(true);
			chart.setTitle(dispName);
		}
		chart.setSeriesLabelsOn(false);
		chart.setSeriesLabelStyle(0);

		request.getParameter("selectionstyle");
		// depth sets the pie depth, default 0.3; legendon defaults to true.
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
		// The image is drawn off-screen at the configured width and height before encoding.
		Image image = chart.createImage(wdth, height);
		chart.paint(image.getGraphics());
		try {
			// The file is written under the install directory but sent by its name from the
			// servlet context's "/tmp" path, so both must be the same directory.
			File file = File.createTempFile("dashboard", ".png", new File(EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/tmp"));
			FileOutputStream fOStream = new FileOutputStream(file);
			PngEncoder enc = new PngEncoder();
			try {
				enc.encode(image, fOStream);
				fOStream.flush();
			} catch(Exception e) {
				fOStream.close();
				file.delete();
				throw e;
			}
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


	/**
	 * Streams the file at imgPath to the response as an octet-stream download named name, with the
	 * length set from the file. On failure it sends 500 when the response is not yet committed.
	 * Both callers pass the servlet context's real path for /tmp plus the temp file name.
	 */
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
				if (!outputResponse.isCommitted())
					outputResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				// fInStr is null if opening the file failed. The resulting exception is caught by
				// the inner catch.
				fInStr.close();
			} catch(Exception e1) {
				e1.printStackTrace();
			}
		}
	}

    
    /**
     * Splits a spec of exactly three "/"-separated slots into two three-slot strings. The first
     * holds the actual parts and the second the relative parts; either is "none" when all its
     * slots are "-". For example, "5&7/-/sqc3" gives "5/-/-" and "7/-/sqc3". "-1", or any other
     * token count, gives none/none.
     */
    public Vector getAbsAndRel(String appedSpec)
    {
      Vector absandrelVector = new Vector();
 
      StringTokenizer                   st = new StringTokenizer(appedSpec,"/");
      // StringTokenizer drops empty tokens, so "a//b" counts as two tokens and yields none/none.
      if (!appedSpec.equals("-1") && st.countTokens() == 3)
      {
        // Each of the three slots is split the same way: "a&b" gives actual a and relative b, a
        // "sqc" token is relative only, "-" leaves both sides "-", and any other token is actual
        // only.
        String token = st.nextToken();
        String act1=token;
        String rel1="-";
        if (!token.equals("-"))
        {
          if (token.indexOf("&")>-1)
          {
            // A token with "&" needs text on both sides. "5&" has only one token, so the second
            // nextToken throws NoSuchElementException.
            StringTokenizer newst = new StringTokenizer(token,"&");
            act1 = newst.nextToken();
            rel1 = newst.nextToken();
          }
          else if (token.indexOf("sqc")>-1)    //the variance time goes to the second value
          {
            rel1 = token;
            act1 = "-";            
          }
        }
        
        token = st.nextToken();
        String act2=token;
        String rel2="-";
        if (!token.equals("-"))
        {
          if (token.indexOf("&")>-1)
          {
            StringTokenizer newst = new StringTokenizer(token,"&");
            act2 = newst.nextToken();
            rel2 = newst.nextToken();
          }
          else if (token.indexOf("sqc")>-1)    //the variance time goes to the second value
          {
            rel2 = token;
            act2 = "-";            
          }          
        }
        
        token = st.nextToken();
        String act3=token;
        String rel3="-";
        if (!token.equals("-"))
        {
          if (token.indexOf("&")>-1)
          {
            StringTokenizer newst = new StringTokenizer(token,"&");
            act3 = newst.nextToken();
            rel3 = newst.nextToken();
          }
          else if (token.indexOf("sqc")>-1)    //the variance time goes to the second value
          {
            rel3 = token;
            act3 = "-";            
          }          
        }
        
        StringBuffer absregbuf = new StringBuffer();
        StringBuffer relregbuf = new StringBuffer();
        String absandregexp = null;
        // The returned order is actuals first, then relatives.
        if (!act1.equals("-") || !act2.equals("-") || !act3.equals("-"))
        {
          absregbuf.append(act1);
          absregbuf.append("/");
          absregbuf.append(act2);
          absregbuf.append("/");
          absregbuf.append(act3);
          absandregexp = absregbuf.toString();
        }
        else
          absandregexp="none";
        
        String relandregexp = null;
        // When no relative slot is filled, the second entry is "none": "5/-/7" gives "5/-/7" and
        // "none".
        if (!rel1.equals("-") || !rel2.equals("-") || !rel3.equals("-"))
        {
          relregbuf.append(rel1);
          relregbuf.append("/");
          relregbuf.append(rel2);
          relregbuf.append("/");
          relregbuf.append(rel3);
          relandregexp = relregbuf.toString();
          absandrelVector.add(absandregexp);
          absandrelVector.add(relandregexp);
        }
        else
        {
          absandrelVector.add(absandregexp);
          absandrelVector.add("none");   
        }            
      }
      else
      {
        absandrelVector.add("none");
        absandrelVector.add("none");
      }
          
      return absandrelVector;
    }
    
    
    
    /**
     * Color.decode goes through Integer.decode, so "#FF0000" and "0xFF0000" parse as hex and a
     * leading 0 means octal. Only when parsing fails are the fixed names below tried, ignoring
     * case. An unknown name returns null.
     */
    private Color cvtToColor(String color)
    {
       Color clr=null;
     
       try
       {
           clr=Color.decode(color);
       }
       catch(Exception e)
       {
          if (color.equalsIgnoreCase("blue"))
            clr=Color.blue;
          else if (color.equalsIgnoreCase("black"))
            clr=Color.black;
          else if (color.equalsIgnoreCase("cyan"))
            clr=Color.cyan;
          else if (color.equalsIgnoreCase("darkgray"))
            clr=Color.darkGray;
          else if (color.equalsIgnoreCase("dark_gray"))
            clr=Color.darkGray;
          else if (color.equalsIgnoreCase("gray"))
            clr=Color.gray;
          else if (color.equalsIgnoreCase("green"))
            clr=Color.green;
          else if (color.equalsIgnoreCase("light_gray"))
            clr=Color.lightGray;
          else if (color.equalsIgnoreCase("lightgray"))
            clr=Color.lightGray;
          else if (color.equalsIgnoreCase("magenta"))
            clr=Color.magenta;
          else if (color.equalsIgnoreCase("orange"))
            clr=Color.orange;
          else if (color.equalsIgnoreCase("pink"))
            clr=Color.pink;
          else if (color.equalsIgnoreCase("red"))
            clr=Color.red;
          else if (color.equalsIgnoreCase("white"))
            clr=Color.white;
          else if (color.equalsIgnoreCase("yellow"))
            clr=Color.yellow;
       }
       
       return clr;
    }

    /**
     * chartLegends and chart_color are fields on the servlet instance: service sets them for each
     * request before calling this, and changes made here last until the next request.
     */
    private void getHighChartData(HttpServletRequest request,HttpServletResponse response,String title,String xAxisLabel,String timeFormat,String dateFormat,String lowLimit,String highLimit,String timeLabels,String legendPosition,String chartMode,User user,boolean thresholdLines,Vector msmtCaptionVec,HashMap dynamicLegendMap,boolean allowNegatives) throws ServletException, IOException
    {
      
      
       // Spec, table and database info objects are created fresh for each call with "manager".
       com.eg.EgSpecsInfo specs = new com.eg.EgSpecsInfo("manager");
       com.eg.EgTablesInfo tables = new com.eg.EgTablesInfo("manager");
       com.eg.EgDbInfo db = new com.eg.EgDbInfo("manager");
       new JSONObject();
       StringBuffer fileRuntimeName = new StringBuffer();
       // The language is looked up again from the user, so the mapping below localizes the file
       // name parts the same way service does.
       thisLanguage = iniui.getDefaultLanguage();
       if (user != null)
       {
         String userLanguage = user.getLanguage();
         // A stored language of the literal text "NULL" counts as unset, so the UI default is
         // kept.
         if (userLanguage != null && !userLanguage.equalsIgnoreCase("NULL"))
           thisLanguage = userLanguage;
       }
       
       com.eg.EgMappingInfo mapping = new com.eg.EgMappingInfo(thisLanguage);
       
       String appName = request.getParameter("host");
       String testName = request.getParameter("test");
       String meName = request.getParameter("measure");
       request.getParameter("msmt_host");
       String portNo = request.getParameter("port");
       String isAreaChart = request.getParameter("isAreaChart");
       String isCombinedChart = request.getParameter("combinedChart");
       String rumApps = request.getParameter("rumtabName");
       String rumFlag = request.getParameter("rumRequest");
       String rumDynamicLegendVisible = request.getParameter("combinationMeasure");
       String callFromLiveMode = request.getParameter("rumRefresh");
       String iniChartCounter = request.getParameter("iniChartCount");
       // Charts are line charts unless isAreaChart is "yes" or "true".
       String chartType = "line";
       boolean isAvailablePerfPortReqd = false;
   		 boolean isAreaChartFlag = false;
   		 if (isAreaChart!=null && isAreaChart.trim().length()>0 && (isAreaChart.equalsIgnoreCase("yes") || isAreaChart.equalsIgnoreCase("true")))
   		 	isAreaChartFlag = true;             
      
       // For port-relevant tests the caption becomes "host:port", e.g. "web1:8080". This string is
       // also the first part of the chart file name.
       isAvailablePerfPortReqd = specs.isPortRelevantForTest(testName);
			
       // Area charts take their legends from msmtCaptionVec, which service orders by descending
       // average; when it is empty, the legend array is empty.
       if (isAreaChartFlag)
       {
     		 chartType = "area";
     		 chartLegends = (String[])msmtCaptionVec.toArray(new String[msmtCaptionVec.size()]);
       }
       
       /**
        * Show the port number beside the appName. 
        * This would enable the user to know which 
        * port number is taken for a specific appName
        */
       if (isAvailablePerfPortReqd)
         appName = appName + ":" + portNo;
       
       // The file name is built as app, then the test alias, then the measure alias, joined by
       // "-", where app already carries ":port" for port-relevant tests.
       String testAlias = mapping.getTestDescription(testName);
       fileRuntimeName.append(appName);
       fileRuntimeName.append("-");
       fileRuntimeName.append(testAlias);
       fileRuntimeName.append("-");
       // Here the measure parameter is a comma list of "measure:extra" tuples. Only the part
       // before ":" is kept, e.g. "a:x,b:y" becomes "a,b".
       if (meName != null && meName.trim().length()>0 && meName.indexOf(":")>-1)
       {
       	boolean showToleratingColor = false;
       	//Load the defined color combinations for Tolerating Requests
       	String iniFilename = "eg_ui.ini"; 
				String configCompleteFilename = EgInstallInfo.getInstallDir()+"/manager/"+"config/";
       	IniFile iniFile = new IniFile(configCompleteFilename+iniFilename);
       	ArrayList toleratingAppNamesList = new ArrayList();
       	// This ini value is a comma list of "app:color" pairs. Only the app names are collected at
       	// this point; the colors are read below.
       	String toleratingAppnameVal = iniFile.getValue("RUM_APPLICATIONS","Tolerating Requests");
       	ArrayList toleratingAppnameList = new ArrayList();
       	if (toleratingAppnameVal!=null && toleratingAppnameVal.trim().length()>0)
       	{
       		toleratingAppnameList = com.zenrero.util.StringUtils.egTokenizer(toleratingAppnameVal,",",true,false,true);
       		if (toleratingAppnameList != null && toleratingAppnameList.size()>0)
       		{	
       			for (int y=0;y<toleratingAppnameList.size();y++)
       			{
       				String appPorttuple = (String)toleratingAppnameList.get(y);
       				if (appPorttuple != null && appPorttuple.indexOf(":")>-1)
       				{
       					String appnameonly = appPorttuple.substring(0,appPorttuple.indexOf(":"));
       					if (appnameonly != null && appnameonly.trim().length()>0)
       						toleratingAppNamesList.add(appnameonly);	
       				}	
       			}
       		}	
       	}	
       	
       	StringBuffer newMeasure = new StringBuffer();
       	ArrayList measureList = com.zenrero.util.StringUtils.egTokenizer(meName,",",true,false,true);
       	for (int k=0;k<measureList.size();k++)
       	{
       		String rumUITuple = (String)measureList.get(k);
       		if (rumUITuple != null && rumUITuple.indexOf(":")>-1)
       		{
       			String msmtAppendedOnly = rumUITuple.substring(0,rumUITuple.indexOf(":"));
       			rumUITuple.substring(rumUITuple.indexOf(":")+1);
       			if (k>0)
           		newMeasure.append(",");
           	newMeasure.append(msmtAppendedOnly);	
           	// One match against a configured app is enough to switch the legend colors for the
           	// whole chart.
           	if (toleratingAppNamesList != null && msmtAppendedOnly != null && toleratingAppNamesList.contains(msmtAppendedOnly))
							showToleratingColor = true;
       		}
       	}	
       	meName = newMeasure.toString();
       	ArrayList measureArrayList = com.zenrero.util.StringUtils.egTokenizer(meName,",",true,false,true);
       	// With captions from service, each measure's caption becomes its legend, in measure order.
       	if (dynamicLegendMap!=null && dynamicLegendMap.size()>0)
       	{
       		String[] newChartCaptions = new String[measureArrayList.size()];
       		for (int k=0;k<measureArrayList.size();k++)
       		{
       			String msmtName = (String)measureArrayList.get(k);
       			if (dynamicLegendMap.containsKey(msmtName))
       			{
       				String unitOfMeasure = tables.getUnitForMeasure(testName,msmtName.trim());
         			String msmtCaption = (String)dynamicLegendMap.get(msmtName);
         			// The unit is appended only when it starts with "ms", e.g. "Resp (ms)".
         			// Measures missing from dynamicLegendMap leave a null caption in their slot.
         			msmtCaption = unitOfMeasure != null && unitOfMeasure.trim().length()>0 && unitOfMeasure.startsWith("ms") ? msmtCaption +" ("+unitOfMeasure+")" : msmtCaption;
         			newChartCaptions[k]=msmtCaption;
       			}
       		}
       		
       		//Now override the legend colors for Tolerating Request values
       		if (showToleratingColor)
       		{
       			// Tolerating colours are read from the same "app:color" pairs; an entry without
       			// exactly two parts is ignored.
       			Vector toleratingColor = new Vector();
       			if (toleratingAppnameList != null && toleratingAppnameList.size()>0)
       			{
       				HashMap hm = new HashMap();
       				for (int z=0;z<toleratingAppnameList.size();z++)
       				{
       					ArrayList appName_Color = com.zenrero.util.StringUtils.egTokenizer((String)toleratingAppnameList.get(z),":",true,false,true);
       					if (appName_Color != null && appName_Color.size()==2)
       					{
       						String appname = (String)appName_Color.get(0);
       						String colorname = (String)appName_Color.get(1);
       						hm.put(appname,colorname);
       					}
       				}
       				// Colors are added in measure order, but only for measures that have a
       				// configured color. The list can therefore be shorter than the legends.
       				for (int j=0;j<measureArrayList.size();j++)
       				{
       					String applicationName = (String)measureArrayList.get(j);
       					if (hm.containsKey(applicationName))
       					{
       						String colorName = (String)hm.get(applicationName);
       						toleratingColor.add(colorName);
       					}	
       				}
       				// The configured colours replace chart_color only when at least one was found.
       				if (toleratingColor != null && toleratingColor.size()>0)
       				{	
       					chart_color = new Vector();
       					chart_color.addAll(toleratingColor);
       				}
       			}	
       		}
       		// The captions replace the legends whenever the caption map is not empty.
       		chartLegends = newChartCaptions;
       	}
       }
       
       if (meName != null && meName.trim().length()>0)
       {
       	// Only the first measure in the list names the exported chart file.
       	String measureName = (String)StringUtils.egTokenizer(meName,",",true,false,true).get(0);
       	measureName = db.getMeasureForColumn(testName,measureName);
       	String measureAlias = mapping.getMeasureDescription(testName,measureName);
       	fileRuntimeName.append(measureAlias);
      }
       
      try
      {   
       	// rumIterator is the start index into chart_color for this chart's series, 0 unless the
       	// RUM session counters move it.
       	boolean isRUMApplication = false;
       	boolean fromLiveMode = false;
       	int rumIterator = 0;
        if (rumFlag != null && rumFlag.trim().length()>0 && (rumFlag.equalsIgnoreCase("yes") || rumFlag.equalsIgnoreCase("true")))
        {
       		isRUMApplication = true;	
       	}
       	if (callFromLiveMode != null && callFromLiveMode.trim().length()>0 && (callFromLiveMode.equalsIgnoreCase("yes") || callFromLiveMode.equalsIgnoreCase("true")))
       	{
       		fromLiveMode=true;
       	}
       	
       	// RUM colour state lives in the session: rumColorCounter holds the next colour start, and
       	// rumLineChartRefreshCounter counts live refreshes.
       	if (isRUMApplication)	//use session for applications
       	{
       		HttpSession liveSession = request.getSession(true);
       		if (!fromLiveMode)
       		{	
       			//Keep record of multiple Applications. 
       			//Get the color to be assigned from the existing color index
       			Integer colorObj = (Integer)liveSession.getAttribute("rumColorCounter");
       			if (colorObj != null)
       			{	
       				// Each non-live request moves the color start past the previous chart's
       				// legends. For example, with 10 colors, a stored 4 and 3 legends, this gives
       				// 7. Once the stored value reaches the color count, it wraps to 0.
       				// chartLegends must already be set here.
       				int startCounter = colorObj.intValue();
       				if (startCounter >= chart_color.size())
       					rumIterator = 0;//reset the startIndex as per available color settings
       				else	
       					rumIterator = startCounter+chartLegends.length;
       			} 
       			// The first request in a session has no counter and stores 0.
       			colorObj = new Integer(rumIterator);
       			liveSession.setAttribute("rumColorCounter",colorObj);
       		}
       		else	
       		{
       			int maxChartCount = 0;
       			if (iniChartCounter != null && iniChartCounter.trim().length()>0)
       			{
       				// A non-numeric count throws NumberFormatException. The outer catch answers
       				// it with an error status, so no JSON is written.
       				maxChartCount = Integer.parseInt(iniChartCounter);	
       			}	
       			// A live refresh without a positive iniChartCount changes no counter and starts at
       			// colour 0.
       			if (maxChartCount>0)
       			{
       				Integer colorObj = (Integer)liveSession.getAttribute("rumColorCounter");
       				Integer countObj = (Integer)liveSession.getAttribute("rumLineChartRefreshCounter");
       				if (colorObj != null)
       				{
       					int startColorCounter = colorObj.intValue();	
       					if (countObj != null)
       					{
       						int chartCount = countObj.intValue();
       						// The refresh counter cycles from 1 up to maxChartCount. When the next
       						// value would reach or pass the maximum, it is cleared and starts
       						// again.
       						if (maxChartCount==chartCount+1 || chartCount+1 > maxChartCount)
       							liveSession.setAttribute("rumLineChartRefreshCounter",null); //reset the counter and start again
       						else
       							liveSession.setAttribute("rumLineChartRefreshCounter",new Integer(chartCount+1));
       						
       						// Unlike the non-live path, this uses the stored start before
       						// advancing it. Each chart in a refresh cycle therefore picks up where
       						// the previous one left off.
       						rumIterator = startColorCounter;
       						if (startColorCounter >= chart_color.size())
       						{
       							rumIterator = 0;
       							liveSession.setAttribute("rumColorCounter",new Integer(0));
       						}
       						else	
       							liveSession.setAttribute("rumColorCounter",new Integer(startColorCounter+chartLegends.length));
       					}
       					else
       					{
       						// The first refresh after a non-live request skips the color advance
       						// for this call and only seeds both counters.
       						liveSession.setAttribute("rumColorCounter",new Integer(chartLegends.length));
       						liveSession.setAttribute("rumLineChartRefreshCounter",new Integer(1));
       					}	
       				}	
       				else
       				{
       					// Without a prior non-live request there is nothing to continue from, so
       					// coloring restarts at 0.
       					liveSession.setAttribute("rumColorCounter",new Integer(0));
       				}	
       			}	
       		}	
       	}	
        
        // Combined charts rename legends from the combinationMeasure "app:caption" entries, and
        // send a map from each raw measure name to its unit suffix.
        if (isCombinedChart != null && isCombinedChart.trim().length()>0 && (isCombinedChart.equalsIgnoreCase("yes") || isCombinedChart.equalsIgnoreCase("true")))
        {
        	//Adjust the chart legend and label captions
        	String chartLegendCaption[] = new String[chartLegends.length];
        	HashMap msmtAliasHash = new HashMap();
        	HashMap msmtCaptionHash = new HashMap();
        	// rumDynamicLegendVisible must be present when combinedChart is set. A single entry
        	// without a comma keeps the existing legends.
        	if (rumDynamicLegendVisible.indexOf(",")>-1)
        	{
        		ArrayList appNames = com.zenrero.util.StringUtils.egTokenizer(rumDynamicLegendVisible,",",false,true,true);
        		for (int i=0;i<appNames.size();i++)
        		{
        			String appElement = (String)appNames.get(i);
        			ArrayList appMsmt = com.zenrero.util.StringUtils.egTokenizer(appElement,":",false,true,true);
        			if (appMsmt.size()>1)
        			{
        				String appNameCaption = (String)appMsmt.get(1);
        				// Captions are taken from the part after ":" and placed by position. There
        				// must be no more apps than legends, or the array index overflows.
        				chartLegendCaption[i] = appNameCaption;
        			}	
        		}
        		//adjust the labels as well
        		ArrayList labels = com.zenrero.util.StringUtils.egTokenizer(meName,",",true,false,true);
        		for (int i=0;i<chartLegends.length;i++)
        		{
        			// labels must have at least as many entries as chartLegends.
        			String actualLabel = (String)labels.get(i);
        			
        			String appendLabel = chartLegends[i];
        			// Only the unit suffix from "(" onward is kept, e.g. "Resp (ms)" maps the raw
        			// measure name to "(ms)". A legend without "(" is stored whole.
        			appendLabel = appendLabel != null && appendLabel.trim().length()>0 && appendLabel.indexOf("(")>-1 ? appendLabel.substring(appendLabel.indexOf("(")) : appendLabel;
        			msmtCaptionHash.put(actualLabel,appendLabel);
        		}
        		chartLegends = chartLegendCaption;
        	}	
        	
          // rumIterator tells the chart where to start in chart_color, so charts in one session
          // don't reuse the same colors.
          JSONObject jObj =HighChartTimeline.getHighStockChartData(highChartData,chart_color,chartLegends,title,xAxisLabel,timeFormat,dateFormat,lowLimit,highLimit,timeLabels,legendPosition,chartMode,user,thresholdLines,true,chartType,meName,rumApps,msmtCaptionHash,rumIterator,allowNegatives);
          // chartFileName gives the client a name for exported chart files.
          jObj.put("chartFileName",fileRuntimeName.toString());
          // RUM charts with more than one legend are marked for the RUM legend and the "rum"
          // dashboard.
          if (isRUMApplication && chartLegends.length>1)
          {
          	jObj.put("enableRumLegend", new Boolean(true));
          	jObj.put("dashboardName", "rum");
          }	
          
          response.setContentType("application/json");
          response.getWriter().println(jObj);
        }
        else
        {
        	JSONObject jObj = null;
        	if (isRUMApplication)
        	{	
         	 // RUM charts pass rumIterator so colours continue across the session's charts.
         	 jObj =	HighChartTimeline.getHighStockChartData(highChartData,chart_color,chartLegends,title,xAxisLabel,timeFormat,dateFormat,lowLimit,highLimit,timeLabels,legendPosition,chartMode,user,thresholdLines,true,chartType,rumIterator);
        	}
        	else
        	{
        		// Non-RUM charts always start at the first color.
        		jObj =	HighChartTimeline.getHighStockChartData(highChartData,chart_color,chartLegends,title,xAxisLabel,timeFormat,dateFormat,lowLimit,highLimit,timeLabels,legendPosition,chartMode,user,thresholdLines,true,chartType,0,measureUnit);
        	}
        	jObj.put("chartFileName",fileRuntimeName.toString());
        	if (isRUMApplication && chartLegends.length>1)
          {
          	jObj.put("enableRumLegend", new Boolean(true));
          	jObj.put("dashboardName", "rum");
          }	
        	response.setContentType("application/json");
        	response.getWriter().println(jObj);
        }	
      }
      catch(Exception e)
      {
        // Any failure above, including bad parameters, is logged to stdout and answered with an
        // error status instead of the JSON body.
        System.out.println("Exception:::"+e);  
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
    }
}
