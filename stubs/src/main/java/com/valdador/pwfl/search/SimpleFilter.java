// Stands in for the workflow server's SimpleFilter: a property compared with a value.
package com.valdador.pwfl.search;

public class SimpleFilter implements Filter {

	private String property;
	private Object value;
	private FilterOperator operator = FilterOperator.EQ;
	private Class<?> type;

	public SimpleFilter() {
	}

	public SimpleFilter(String property, Object value) {
		this.property = property;
		this.value = value;
	}

	public SimpleFilter(String property, Object value, FilterOperator operator) {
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

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}
}
