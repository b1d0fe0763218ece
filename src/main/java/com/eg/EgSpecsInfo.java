package com.eg;

/**
 * The test specifications of a manager component.
 */
public class EgSpecsInfo {
	private String component = null;

	public EgSpecsInfo(String component) {
		this.component = component;
	}
}
