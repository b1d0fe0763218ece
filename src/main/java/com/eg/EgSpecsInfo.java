package com.eg;

/**
 * The test specifications of a manager component, from manager/config/eg_specs.ini (a section
 * per test: PortRelevant, SiteRelevant, InfoRelevant, External, AllowNegatives).
 */
public class EgSpecsInfo {
	private String component = null;

	public EgSpecsInfo(String component) {
		this.component = component;
	}

	static String spec(String test, String key) {
		String value = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_specs.ini").getValue(test, key);
		return value == null ? "" : value.trim();
	}

	/** True when the port is part of the test's measurement key. */
	public boolean isPortRelevantForTest(String test) {
		return "yes".equalsIgnoreCase(spec(test, "PortRelevant"));
	}

	/** True when the site is part of the test's measurement key. */
	public boolean isSiteRelevantForTest(String test) {
		return "yes".equalsIgnoreCase(spec(test, "SiteRelevant"));
	}

	/** True when the test's measurements of that component type carry descriptors. */
	public boolean isInfoRelevantForTest(String test, String componentType) {
		String types = "," + spec(test, "InfoRelevant").replace(" ", "") + ",";
		return types.equalsIgnoreCase(",all,") || (componentType != null && types.indexOf("," + componentType + ",") > -1);
	}

	/** True when an external agent runs the test. */
	public boolean isExternalTest(String test) {
		return "yes".equalsIgnoreCase(spec(test, "External"));
	}
}
