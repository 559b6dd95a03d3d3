/*
 * Holds a property, a value and an operator; the operator adds the restriction to the criteria
 * query when build is called.
 */
package com.valdador.plugin.plusproject.core.search.criteria;

import com.valdador.plugin.plusproject.core.search.FilterOperator;

import org.hibernate.criterion.DetachedCriteria;

/**
 * An entity property compared with a value; the operator decides the restriction (equality by
 * default).
 */
public class SimpleFilter implements CriteriaFilter {

	private String property;
	private Object value;
	private FilterOperator operator = FilterOperator.EQ;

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
	public void build(DetachedCriteria dc) {
		// All work is delegated to the operator, which gets this filter to read property and value
		// from; an operator set to null through setOperator makes build throw
		// NullPointerException.
		operator.setCriteria(this, dc);
	}

}
