package com.valdador.plugin.zst.util;

/**
 * One condition of a list query: property, value, value type and match mode (eq, exclude, in,
 * groupor, groupand; any other mode is a contains match for strings).
 */
public class Filter {

	private String property;

	private Object value;

	private Class<?> type;

	private String mode = "";

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
