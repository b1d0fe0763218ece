package com.eg;

/**
 * Display texts of one language, read from manager/config/eg_lang_<language>.ini (en_US when
 * that file is missing). Internal names map to display texts and back; a name with no text
 * comes back unchanged.
 */
public class EgMappingInfo {
	private IniFile lang = null;

	public EgMappingInfo(String language) {
		String dir = EgInstallInfo.getInstallDir() + "/manager/config/";
		if (language == null || !new java.io.File(dir + "eg_lang_" + language + ".ini").isFile()) {
			language = "en_US";
		}
		lang = new IniFile(dir + "eg_lang_" + language + ".ini");
	}

	private String lookup(String section, String key, String fallback) {
		String value = key == null ? null : lang.getValue(section, key);
		return value == null || value.length() == 0 ? fallback : value;
	}

	/** The internal name whose text in the section equals the display text, ignoring case. */
	private String reverse(String section, String prefix, String text) {
		String[] names = lang.getVariables(section);
		if (names != null && text != null) {
			for (String name : names) {
				if (name.startsWith(prefix) && text.equalsIgnoreCase(lang.getValue(section, name))) {
					return name.substring(prefix.length());
				}
			}
		}
		return text;
	}

	/** The text of a UI key such as "monitor.common.Layer"; without one, the key's last part. */
	public String getTextDescription(String key) {
		return lookup("TEXT_MAPPING", key, key == null ? null : key.substring(key.lastIndexOf('.') + 1));
	}

	public String getLabelDescription(String label) {
		return lookup("LABEL_MAPPING", label, label);
	}

	public String getComponentTypeDescription(String componentType) {
		return lookup("COMPONENT_TYPE_MAPPING", componentType, componentType);
	}

	public String getReverseComponentTypeDescription(String description) {
		return reverse("COMPONENT_TYPE_MAPPING", "", description);
	}

	public String getLayerDescription(String layer) {
		return lookup("LAYER_NAME_MAPPING", layer, layer);
	}

	public String getReverseLayerDescription(String description) {
		return reverse("LAYER_NAME_MAPPING", "", description);
	}

	public String getTestDescription(String test) {
		return lookup("TEST_NAME_MAPPING", test, test);
	}

	/** The display name of a test's measure, from [MEASURE_NAME_MAPPING] test:measure (a table stands for its test). */
	public String getMeasureDescription(String test, String measure) {
		return lookup("MEASURE_NAME_MAPPING", EgDbInfo.testOf(test) + ":" + measure, measure);
	}

	public String getReverseMeasureDescription(String test, String description) {
		return reverse("MEASURE_NAME_MAPPING", test + ":", description);
	}

	/** The alert text of "test:measure", from [MEASURE_ALERT_MAPPING]. */
	public String getMeasureAlert(String testAndMeasure) {
		return lookup("MEASURE_ALERT_MAPPING", testAndMeasure, testAndMeasure);
	}
}
