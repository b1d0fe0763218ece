package com.zenrero.ini;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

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
}
