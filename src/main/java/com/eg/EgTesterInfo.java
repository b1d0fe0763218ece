package com.eg;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * How the tests measure: which measures may be negative (eg_specs.ini AllowNegatives) and which
 * tests have their thresholds set in eg_thresholds.ini ([GLOBAL_THRESHOLDS] Tests).
 */
public class EgTesterInfo {
	private String component = null;

	public EgTesterInfo(String component) {
		this.component = component;
	}

	/** True when negative values of the test's measure column are real values. */
	public boolean getAllowNegativeValues(String test, String column) {
		return Arrays.asList(EgSpecsInfo.spec(test, "AllowNegatives").replace(" ", "").split(",")).contains(column.trim());
	}

	/** The tests whose thresholds are constant and set in eg_thresholds.ini. */
	public ArrayList getGlobalThresholds() {
		ArrayList tests = new ArrayList();
		String list = EgThresholdInfo.ini().getValue("GLOBAL_THRESHOLDS", "Tests");
		for (String test : (list == null ? "" : list).split(",")) {
			if (test.trim().length() > 0) {
				tests.add(test.trim());
			}
		}
		return tests;
	}
}
