package com.valdador.plugin.pzmodule.api.info.support;

import com.valdador.plugin.pzmodule.api.enumeration.Comparison;
import com.valdador.plugin.pzmodule.api.enumeration.FilterType;

/**
 * A filter the user set on a column: the field, its type, the comparison and the value. The type and
 * the comparison come as their names (e.g. "string", "eq").
 */
public class Filter {

	private String field;

	private String type;

	private String comparison;

	private Object value;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public FilterType getType() {
		return FilterType.getByName(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public Comparison getComparison() {
		return Comparison.getByName(comparison);
	}

	public void setComparison(String comparison) {
		this.comparison = comparison;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
