package com.eg;

import java.io.File;
import java.math.BigDecimal;

/**
 * The manager database's tables and columns of each test, from manager/config/eg_tables.ini:
 * [TEST_TABLES] test=table, and [test] measure column=measure name.
 */
public class EgDbInfo {
	/** True when the database stores double-byte text. */
	public static boolean doubleByteEnabled = false;

	private String component = null;
	private static IniFile tables = null;
	private static long loaded = 0L;

	public EgDbInfo(String component) {
		this.component = component;
	}

	/** eg_tables.ini, read again when the file has changed. */
	static synchronized IniFile tables() {
		File file = new File(EgInstallInfo.getInstallDir() + "/manager/config/eg_tables.ini");
		if (tables == null || file.lastModified() != loaded) {
			loaded = file.lastModified();
			tables = new IniFile(file.getPath());
		}
		return tables;
	}

	/** The test of a test or table name: callers pass either. */
	static String testOf(String testOrTable) {
		IniFile ini = tables();
		String[] tests = ini.getVariables("TEST_TABLES");
		for (int i = 0; tests != null && testOrTable != null && i < tests.length; i++) {
			if (testOrTable.equalsIgnoreCase(ini.getValue("TEST_TABLES", tests[i])) && ini.getValue("TEST_TABLES", testOrTable) == null) {
				return tests[i];
			}
		}
		return testOrTable;
	}

	/** The measurement table of a test, or null for an unknown test. */
	public static String getTableForTest(String test) {
		return tables().getValue("TEST_TABLES", test);
	}

	/** Reloads eg_tables.ini if it changed since it was read. */
	public void checkForUpdate() {
		tables();
	}

	/** The measure name of a test's (or table's) column, or null. */
	public String getMeasureForColumn(String testOrTable, String column) {
		return column == null ? null : tables().getValue(testOf(testOrTable), column.trim());
	}

	/** The column of a test's measure name, or null. */
	public String getColumnForMeasure(String test, String measure) {
		IniFile ini = tables();
		String[] columns = ini.getVariables(testOf(test));
		for (int i = 0; columns != null && measure != null && i < columns.length; i++) {
			if (measure.trim().equals(ini.getValue(testOf(test), columns[i]))) {
				return columns[i];
			}
		}
		return null;
	}

	public String getMeasureForColumn(String testOrTable, String column, boolean refresh) {
		return getMeasureForColumn(testOrTable, column);
	}

	/** A number as plain decimal text (no exponent); any other text comes back unchanged. */
	public static String formatValue(String value) {
		try {
			return new BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
		} catch (Exception e) {
			return value;
		}
	}
}
