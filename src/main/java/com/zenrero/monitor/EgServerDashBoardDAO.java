package com.zenrero.monitor;

import com.zenrero.DAOBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * The server dashboard's data: the layers of each component type (table eg_comptype_layers).
 */
public class EgServerDashBoardDAO extends DAOBase {

	/** The internal layer names of a component type, in layer priority order; empty when none. */
	public Vector getLayerForCompType(String compType) {
		Vector layers = new Vector();
		try {
			PreparedStatement ps = getConnection().prepareStatement(
					"select layer_name from eg_comptype_layers where component_type=? order by layer_priority");
			ps.setString(1, compType);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				layers.add(rs.getString(1));
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			System.err.println("EgServerDashBoardDAO: layers of " + compType + ": " + e);
		} finally {
			releaseConnection();
		}
		return layers;
	}
}
