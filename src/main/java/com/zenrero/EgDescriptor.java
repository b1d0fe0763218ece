package com.zenrero;

/**
 * A descriptor of a test's measurements, named "*descriptor" or "instance*descriptor".
 */
public class EgDescriptor {
	private String name = null;

	public EgDescriptor(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
