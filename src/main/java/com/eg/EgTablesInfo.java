package com.eg;

/**
 * The units of the measures, from manager/config/eg_tables.ini [test_UNITS] measure name=unit.
 */
public class EgTablesInfo {
	private String component = null;

	public EgTablesInfo(String component) {
		this.component = component;
	}

	/** The unit of a test's (or table's) measure; "number" when none is set. */
	public String getUnitForMeasure(String testOrTable, String measure) {
		String unit = measure == null ? null : EgDbInfo.tables().getValue(EgDbInfo.testOf(testOrTable) + "_UNITS", measure.trim());
		return unit == null || unit.length() == 0 ? "number" : unit;
	}
}
