package com.valdador.plugin.zst.util;

/**
 * Sort order of a list query: property and direction (asc or desc).
 */
public class Sorter {

	private String property;

	private String direction;

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
}
