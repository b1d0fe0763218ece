package com.eg;

/**
 * Discovery and topology information of a manager component.
 */
public class EgDiscInfo {
	private String component = null;

	public EgDiscInfo(String component) {
		this.component = component;
	}
}
