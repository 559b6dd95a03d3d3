// Stands in for the workflow server's filter of one document index against a value.
package com.valdador.pwfl.archive.search;

import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.ValueMatcher;

import java.util.Map;

public class SimpleIndexFilter implements IndexFilter {

	private final Long indexId;
	private Object value;
	private FilterOperator operator;

	/** Equality with the value. */
	public SimpleIndexFilter(Long indexId, Object value) {
		this(indexId, value, FilterOperator.EQ);
	}

	public SimpleIndexFilter(Long indexId, Object value, FilterOperator operator) {
		this.indexId = indexId;
		this.value = value;
		this.operator = operator;
	}

	public Long getIndexId() {
		return indexId;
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
	public boolean matches(Map<Long, Object> indexValues) {
		return ValueMatcher.matches(indexValues.get(indexId), operator == null ? null : operator.name(), value);
	}

	/** The condition on the index's column (idx000 followed by the index id). */
	@Override
	public String buildConditionFragment(Map<String, Object> parameters) {
		return new SimpleSQLFilter("idx000" + indexId, value, operator == null ? FilterOperator.EQ : operator)
				.buildConditionFragment(parameters);
	}
}
