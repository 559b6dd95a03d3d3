package com.valdador.plugin.plusproject.core.search.sql;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.valdador.plugin.plusproject.core.search.FilterOperator;
import com.valdador.plugin.plusproject.core.search.FilterValueTypeResolver;

import java.util.concurrent.atomic.AtomicLong;

import org.hibernate.SQLQuery;

/**
 * A column (with its table alias, e.g. "project.name") compared with a value by the operator,
 * equality by default. The value is bound as a named parameter. An expression filter holds an
 * expression (currentuser(), now()) that the JSON reader replaces with its value.
 */
public class SimpleSQLFilter implements SQLFilter {

	private static final AtomicLong COUNTER = new AtomicLong();

	/**
	 * Read by {@link com.valdador.plugin.plusproject.core.json.FilterTypeResolver} as the JSON
	 * type id.
	 */
	private boolean group = false;

	private String property;

	@JsonDeserialize(using = FilterValueTypeResolver.class)
	private Object value;

	private FilterOperator operator = FilterOperator.EQ;

	private boolean expressionFilter;

	/**
	 * Tells the parameters of filters apart when a group hands the same id to all of its filters.
	 */
	private final long number = COUNTER.incrementAndGet();

	private String parameterName;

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

	@Override
	public String buildConditionFragment(int id) {
		parameterName = property.replaceAll("\\W", "_") + "_" + id + "_" + number;
		return operator.buildConditionFragment(property, parameterName);
	}

	@Override
	public void setQueryParameter(SQLQuery query) {
		operator.setQueryParameter(query, parameterName, value);
	}

	@Override
	@JsonIgnore
	public boolean isGroup() {
		return group;
	}

	@Override
	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	@Override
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

	public boolean isExpressionFilter() {
		return expressionFilter;
	}

	public void setExpressionFilter(boolean expressionFilter) {
		this.expressionFilter = expressionFilter;
	}

}
