package com.zenrero.monitor;

import com.zenrero.DAOBase;
import com.zenrero.EgDescriptor;
import com.zenrero.EgList;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/**
 * The descriptors of a component's test, for the descriptor comparison graph.
 */
public class DescComparisonDAO extends DAOBase {

	/**
	 * The descriptors measured in the table for the host (and port and site, unless "NULL"), each
	 * named "instance*descriptor"; only those in onlyThese when it is given.
	 */
	public EgList getMeasurementValuesForDescriptors(String[] measures, List onlyThese, String tab, String host,
			String componentType, String port, String site, String test, String layer) throws Exception {
		EgList list = new EgList();
		try {
			PreparedStatement ps = getConnection().prepareStatement("select distinct info from \""
					+ tab.toLowerCase().replace("\"", "") + "\" where host=? and (?='NULL' or port=?) and (?='NULL' or site=?) order by info");
			ps.setString(1, host);
			ps.setString(2, port);
			ps.setString(3, port);
			ps.setString(4, site);
			ps.setString(5, site);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String name = rs.getString(1).replaceFirst("\\+", "*");
				if (onlyThese == null || onlyThese.contains(name)) {
					list.add(new EgDescriptor(name));
				}
			}
			rs.close();
			ps.close();
		} finally {
			releaseConnection();
		}
		return list;
	}
}
