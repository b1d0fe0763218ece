<%--
	Measure graph data as a page, forwarded from TimelineMeasures (gformat=report): one row per time,
	one column per legend (and the target host when the data came from several hosts).
--%><%@ page session="false" contentType="text/html;charset=UTF-8" import="java.util.*" %><%!
	static String esc(Object o) {
		if (o == null)
			return "";
		return o.toString().replace("|amp|", "&").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%><%
	String[] xaxis = (String[]) request.getAttribute("xaxis");
	String[] legends = (String[]) request.getAttribute("legends");
	String[][] values = (String[][]) request.getAttribute("s_measuresarray");
	Hashtable hostDates = (Hashtable) request.getAttribute("hash_trgthost_date");
	Integer hostCount = (Integer) request.getAttribute("all_trgt_host_list");
	boolean showHosts = (hostDates != null) && (hostDates.size() > 0) && (hostCount != null) && (hostCount.intValue() > 1);
	String info = (String) request.getAttribute("secondinfo");
	if ((request.getAttribute("firstinfo") != null) && (((String) request.getAttribute("firstinfo")).length() > 0))
		info = request.getAttribute("firstinfo") + ":" + info;
%><html>
<head><title>Measure data</title></head>
<body>
<p>Test: <%= esc(request.getAttribute("test")) %> | Component: <%= esc(request.getAttribute("host")) %><%
	String port = (String) request.getAttribute("port");
	if ((port != null) && (port.length() > 0) && (!port.equalsIgnoreCase("NULL"))) {
%>:<%= esc(port) %><%
	}
	if ((info != null) && (info.length() > 0) && (!info.equals("null"))) {
%> | <%= "true".equalsIgnoreCase((String) request.getAttribute("isVM")) ? "VM" : "Descriptor" %>: <%= esc(info) %><%
	}
	if ("RANGE".equalsIgnoreCase((String) request.getAttribute("showRange"))) {
%> | Range: <%= esc(request.getAttribute("minRange")) %> - <%= esc(request.getAttribute("maxRange")) %><%
	}
%></p>
<%
	if ((xaxis == null) || (xaxis.length == 0)) {
%><p>No data found</p>
<%
	} else {
%><table border="1">
<tr><th>Time</th><%= showHosts ? "<th>Host</th>" : "" %><%
		for (int i = 0; (legends != null) && (i < legends.length); i++) {
%><th><%= esc(legends[i]) %></th><%
		}
%></tr>
<%
		Map next = new HashMap();
		for (int k = 0; k < xaxis.length; k++) {
			String host = "";
			for (Iterator it = showHosts ? hostDates.keySet().iterator() : Collections.emptyIterator(); it.hasNext();) {
				Object h = it.next();
				List dates = (List) hostDates.get(h);
				int p = next.containsKey(h) ? ((Integer) next.get(h)).intValue() : 0;
				if ((p < dates.size()) && dates.get(p).equals(xaxis[k])) {
					host = h.toString();
					next.put(h, Integer.valueOf(p + 1));
					break;
				}
			}
%><tr><td><%= esc(xaxis[k]) %></td><%= showHosts ? "<td>" + esc(host) + "</td>" : "" %><%
			for (int i = 0; (legends != null) && (i < legends.length); i++) {
%><td><%= (values != null) && (i < values.length) && (values[i] != null) && (k < values[i].length) ? esc(values[i][k]) : "" %></td><%
			}
%></tr>
<%
		}
%></table>
<%
	}
%></body>
</html>
