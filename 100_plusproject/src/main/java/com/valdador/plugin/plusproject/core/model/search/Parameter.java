package com.valdador.plugin.plusproject.core.model.search;

/**
 * A named value bound to the query of a {@link FileSQLFilter}.
 */
public class Parameter {

	private String property;
	private Object value;

	public String getProperty() {
		return property;
	}

	public Object getValue() {
		return value;
	}
}
