package zenrero;

import com.zenrero.DAOBase;

import java.sql.ResultSet;

/**
 * Queries of the measurement tables of the manager database (eg_schema.sql): the builders
 * return the SQL that dbselect() runs. Times go in as manager time "dd/MM/yyyy HH:mm:ss" and
 * come out as "MM/dd/yyyy HH:mm:ss"; a host is a name or a quoted list 'a','b'; text values are
 * quoted with ' doubled.
 */
public class EgDbAdapterM extends DAOBase {
	private static final String TIME_OUT = "to_char(time, 'MM/DD/YYYY HH24:MI:SS')";

	/** "CONNECTED" once the connection is open, else the reason it is not. */
	public String setConnection() {
		try {
			getConnection();
			return "CONNECTED";
		} catch (Exception e) {
			return e.toString();
		}
	}

	public ResultSet dbselect(String sql) throws Exception {
		return executeQuery(sql);
	}

	/** Closes the connection, after an error as well. */
	public void releaseConnection(boolean afterError) {
		releaseConnection();
	}

	static String quote(String value) {
		return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
	}

	static String column(String name) {
		return "\"" + name.trim().toLowerCase().replace("\"", "\"\"") + "\"";
	}

	/** "in (...)" of a host name or of a list 'a','b' (each name quoted again). */
	static String hosts(String host) {
		StringBuilder sb = new StringBuilder(" in (");
		String[] names = host.startsWith("'") ? host.split(",") : new String[] { host };
		for (int i = 0; i < names.length; i++) {
			String name = names[i].trim();
			if (name.startsWith("'") && name.endsWith("'") && name.length() > 1) {
				name = name.substring(1, name.length() - 1);
			}
			sb.append(i > 0 ? "," : "").append(quote(name));
		}
		return sb.append(")").toString();
	}

	static String time(String managerTime) {
		return "to_timestamp(" + quote(managerTime) + ", 'DD/MM/YYYY HH24:MI:SS')";
	}

	/** The where clause of a measurement key and time window. */
	private static String where(String host, boolean portRelevant, String port, boolean siteRelevant, String site,
			String info, boolean infoRelevant, String start, String end, String msmtHost) {
		StringBuilder sb = new StringBuilder(" where host").append(hosts(host));
		if (portRelevant) {
			sb.append(" and port=").append(quote(port));
		}
		if (siteRelevant) {
			sb.append(" and site=").append(quote(site));
		}
		if (infoRelevant) {
			sb.append(" and info=").append(quote(info));
		}
		if (msmtHost != null && msmtHost.length() > 0) {
			sb.append(" and msmt_host=").append(quote(msmtHost));
		}
		return sb.append(" and time>=").append(time(start)).append(" and time<=").append(time(end)).toString();
	}

	/** The values of the measure columns, the time and the host, ascending by time. */
	public String SelectLine_1(String measures, String tab, String host, boolean portRelevant, String port,
			boolean siteRelevant, String site, int indexForDot, String test, String info, boolean infoRelevant,
			String start, String end, String msmtHost) {
		return SelectLine_1(measures, tab, host, portRelevant, port, siteRelevant, site, indexForDot, test, info,
				infoRelevant, start, end, msmtHost, null, null);
	}

	/** As above, keeping rows whose measures lie between minRange and maxRange ("" = no upper bound). */
	public String SelectLine_1(String measures, String tab, String host, boolean portRelevant, String port,
			boolean siteRelevant, String site, int indexForDot, String test, String info, boolean infoRelevant,
			String start, String end, String msmtHost, String minRange, String maxRange) {
		StringBuilder cols = new StringBuilder();
		StringBuilder range = new StringBuilder();
		for (String measure : measures.split(",")) {
			cols.append(column(measure)).append(", ");
			if (minRange != null && minRange.length() > 0) {
				range.append(" and ").append(column(measure)).append(">=").append(Double.parseDouble(minRange));
			}
			if (maxRange != null && maxRange.length() > 0) {
				range.append(" and ").append(column(measure)).append("<=").append(Double.parseDouble(maxRange));
			}
		}
		return "select " + cols + TIME_OUT + ", host from " + column(tab)
				+ where(host, portRelevant, port, siteRelevant, site, info, infoRelevant, start, end, msmtHost)
				+ range + " order by time, host";
	}

	/** The threshold specs in force for the measure column (max, min, host, port, site, time), ascending by time. */
	public String SelectLine_2(String measure, String tab, String host, boolean portRelevant, String port,
			boolean siteRelevant, String site, int indexForDot, String test, String info, boolean infoRelevant,
			String start, String end, String msmtHost) {
		return "select max_threshold, min_threshold, host, port, site, " + TIME_OUT + " from threshold_history"
				+ where(host, portRelevant, port, siteRelevant, site, info, infoRelevant, start, end, null)
				+ " and test=" + quote(test) + " and measure=" + quote(measure.trim()) + " order by time";
	}

	/** The measure of the listed descriptors: host, port, value, time, info; by time, then info. */
	public String SelectLine_3(String measure, String tab, String host, boolean siteRelevant, String site,
			String infoList, boolean portRelevant, String port, String start, String end, String msmtHost,
			String cond, boolean topFirst) {
		String sql = "select host, port, " + column(measure) + ", " + TIME_OUT + ", info from " + column(tab)
				+ where(host, portRelevant, port, siteRelevant, site, null, false, start, end, msmtHost);
		if (infoList != null && infoList.length() > 0) {
			sql += " and info" + hosts(infoList);
		}
		return sql + " order by time, info" + (topFirst ? " desc" : "");
	}

	/** The info of the numDesc descriptors with the highest (topFirst) or lowest average of the measure. */
	public String buildInfoDisp(String measure, String site, String host, String port, String tab,
			boolean portRelevant, boolean siteRelevant, int numDesc, boolean topFirst, String start, String end,
			String msmtHost, String[] descriptors) {
		String sql = "select info from " + column(tab)
				+ where(host, portRelevant, port, siteRelevant, site, null, false, start, end, msmtHost);
		for (int i = 0; descriptors != null && i < descriptors.length; i++) {
			sql += (i == 0 ? " and info in (" : ",") + quote(descriptors[i]) + (i == descriptors.length - 1 ? ")" : "");
		}
		return sql + " group by info order by avg(" + column(measure) + ")" + (topFirst ? " desc" : "") + " limit " + numDesc;
	}
}
