// Stands in for the workflow server's SimpleSQLFilter: a column compared with a value, bound as a parameter.
package com.valdador.pwfl.search.sql;

import com.valdador.pwfl.search.FilterOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SimpleSQLFilter implements SQLFilter {

	private String property;
	private Object value;
	private FilterOperator operator = FilterOperator.EQ;

	public SimpleSQLFilter() {
	}

	public SimpleSQLFilter(String property, Object value) {
		this.property = property;
		this.value = value;
	}

	public SimpleSQLFilter(String property, Object value, FilterOperator operator) {
		this(property, value);
		this.operator = operator;
	}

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

	public FilterOperator getOperator() {
		return operator;
	}

	public void setOperator(FilterOperator operator) {
		this.operator = operator;
	}

	@Override
	public String buildConditionFragment(Map<String, Object> parameters) {
		switch (operator) {
		case ISNULL:
			return property + " IS NULL";
		case NOTNULL:
			return property + " IS NOT NULL";
		case NOTEQ:
			return property + " <> " + bind(parameters, value);
		case LIKE:
			return property + " LIKE " + bind(parameters, value);
		case GT:
			return property + " > " + bind(parameters, value);
		case GE:
			return property + " >= " + bind(parameters, value);
		case LT:
			return property + " < " + bind(parameters, value);
		case LE:
			return property + " <= " + bind(parameters, value);
		case IN:
			return property + " IN (" + bind(parameters, values()) + ")";
		case NOTIN:
			return property + " NOT IN (" + bind(parameters, values()) + ")";
		case BETWEEN:
			List<Object> bounds = values();
			return property + " BETWEEN " + bind(parameters, bounds.get(0)) + " AND " + bind(parameters, bounds.get(1));
		default:
			return property + " = " + bind(parameters, value);
		}
	}

	/** The value of IN, NOT IN and BETWEEN: a collection, an array or a single value. */
	private List<Object> values() {
		if (value instanceof Collection) {
			return new ArrayList<Object>((Collection<?>) value);
		}
		if (value instanceof Object[]) {
			return Arrays.asList((Object[]) value);
		}
		List<Object> single = new ArrayList<Object>();
		single.add(value);
		return single;
	}

	private static String bind(Map<String, Object> parameters, Object value) {
		String name = "filter" + parameters.size();
		while (parameters.containsKey(name)) {
			name = name + "_";
		}
		parameters.put(name, value);
		return ":" + name;
	}
}
