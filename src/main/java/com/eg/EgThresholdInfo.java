package com.eg;

/**
 * The thresholds of the measures, from manager/config/eg_thresholds.ini: in a test's section,
 * "measure name" or "measure name@host" = type;min spec;max spec.
 */
public class EgThresholdInfo {
	private String component = null;

	public EgThresholdInfo(String component) {
		this.component = component;
	}

	static IniFile ini() {
		return new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_thresholds.ini");
	}

	/**
	 * {type, min spec, max spec, the key they were found under}, the host's own entry first;
	 * null when the measure has none.
	 */
	public String[] getThresholdAttributes(String test, String measure, String host, String port, String info, String info2) {
		IniFile ini = ini();
		String key = measure + "@" + host;
		String value = ini.getValue(test, key);
		if (value == null) {
			key = measure;
			value = ini.getValue(test, key);
		}
		String[] parts = value == null ? null : value.split(";");
		return parts == null || parts.length != 3 ? null : new String[] { parts[0].trim(), parts[1].trim(), parts[2].trim(), key };
	}
}
