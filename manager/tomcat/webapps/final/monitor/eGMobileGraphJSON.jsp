<%--
	Measure graph data for the mobile gateway, forwarded from TimelineMeasures (gformat=report, fromMobile=yes):
	the time axis, the legends and the values of each series, as JSON.
--%><%@ page session="false" contentType="application/json;charset=UTF-8" import="net.sf.json.JSONArray,net.sf.json.JSONNull,net.sf.json.JSONObject" %><%
	String[] xaxis = (String[]) request.getAttribute("xaxis");
	String[] legends = (String[]) request.getAttribute("legends");
	double[][] measures = (double[][]) request.getAttribute("measuresarray");

	JSONArray series = new JSONArray();
	for (int i = 0; (legends != null) && (i < legends.length); i++) {
		JSONArray data = new JSONArray();
		if ((measures != null) && (i < measures.length) && (measures[i] != null)) {
			for (int k = 0; k < measures[i].length; k++) {
				data.add(Double.isNaN(measures[i][k]) ? (Object) JSONNull.getInstance() : (Object) Double.valueOf(measures[i][k]));
			}
		}
		JSONObject serie = new JSONObject();
		serie.put("name", legends[i]);
		serie.put("data", data);
		series.add(serie);
	}

	JSONObject graph = new JSONObject();
	graph.put("user_name", request.getAttribute("user_name"));
	graph.put("test", request.getAttribute("test"));
	graph.put("host", request.getAttribute("host"));
	graph.put("port", request.getAttribute("port"));
	String info = (String) request.getAttribute("secondinfo");
	graph.put("info", info == null ? null : info.replace("|amp|", "&"));
	graph.put("xaxis", xaxis == null ? new JSONArray() : JSONArray.fromObject(xaxis));
	graph.put("legends", legends == null ? new JSONArray() : JSONArray.fromObject(legends));
	graph.put("series", series);
	out.print(graph.toString());
%>
