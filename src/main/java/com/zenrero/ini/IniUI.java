package com.zenrero.ini;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.HashMap;
import java.util.Map;

/**
 * The user interface settings of manager/config/eg_ui.ini, read afresh on each call.
 */
public class IniUI {
	private static IniUI instance = new IniUI();

	public static IniUI getInstance() {
		return instance;
	}

	private IniFile ini() {
		return new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
	}

	public String getValue(String section, String key) {
		return ini().getValue(section, key);
	}

	private String setting(String key, String fallback) {
		String value = getValue("UI_SETTINGS", key);
		return value == null || value.length() == 0 ? fallback : value;
	}

	public String getDefaultLanguage() {
		return setting("DefaultLanguage", "en_US");
	}

	public boolean displayNegatives() {
		return "yes".equalsIgnoreCase(setting("DisplayNegatives", "no"));
	}

	public String getFontName() {
		return setting("FontName", "Dialog");
	}

	/** True when the graphs of the page ("MONITOR", ...) are drawn in 3D ([GRAPHS] 3DGraphs_<page>). */
	public boolean use3DGraphs(String page) {
		return "yes".equalsIgnoreCase(getValue("GRAPHS", "3DGraphs_" + page));
	}

	public boolean useGridLinesFor3DGraphs() {
		return "yes".equalsIgnoreCase(getValue("GRAPHS", "GridLinesFor3DGraphs"));
	}

	/** The text shown for a special measure value ([MEASURE_LOOKUP]); else the value itself. */
	public String getMeasureLookup(String value) {
		String text = getValue("MEASURE_LOOKUP", value);
		return text == null ? value : text;
	}

	/** The text with each shown descriptor text of [DESCRIPTOR_LOOKUP] put back to its stored text. */
	public String getReverseLookedupString(String text) {
		IniFile ini = ini();
		String[] stored = ini.getVariables("DESCRIPTOR_LOOKUP");
		for (int i = 0; text != null && stored != null && i < stored.length; i++) {
			String shown = ini.getValue("DESCRIPTOR_LOOKUP", stored[i]);
			if (shown.length() > 0) {
				text = text.replace(shown, stored[i]);
			}
		}
		return text;
	}

	/** The settings of the dashboard pie of current states, [CURRENT_STATUS_PREF]. */
	public Map getCurrentStatusPref() {
		IniFile ini = ini();
		Map map = new HashMap();
		String[] keys = ini.getVariables("CURRENT_STATUS_PREF");
		for (int i = 0; keys != null && i < keys.length; i++) {
			map.put(keys[i], ini.getValue("CURRENT_STATUS_PREF", keys[i]));
		}
		return map;
	}
}
