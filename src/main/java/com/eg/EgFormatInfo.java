package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Display settings of the manager read from eg_ui.ini; here, the tests whose detailed diagnosis
 * is hidden ([DETAILED_DIAGNOSIS] HideDDTests, internal test names separated by commas).
 */
public class EgFormatInfo {
	private IniFile ini;

	/** @param module the part of the product asking, e.g. "manager" */
	public EgFormatInfo(String module) {
		ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
	}

	/** The internal names of the tests whose detailed diagnosis is hidden. */
	public ArrayList getHideDDTestList() {
		return new ArrayList<String>(Arrays.asList(StringUtils.getTokens(ini.getValue("DETAILED_DIAGNOSIS", "HideDDTests"), ", ")));
	}
}
