// Stands in for the workflow server's filter of one process index against a value.
package com.valdador.pwfl.workflow.process.search;

import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.util.ValueMatcher;

import java.util.Map;

public class SimpleIndexFilter implements IndexFilter {

	private final String indexId;
	private final Object value;
	private final FilterOperator operator;

	public SimpleIndexFilter(String indexId, Object value, FilterOperator operator) {
		this.indexId = indexId;
		this.value = value;
		this.operator = operator;
	}

	public String getIndexId() {
		return indexId;
	}

	public Object getValue() {
		return value;
	}

	public FilterOperator getOperator() {
		return operator;
	}

	@Override
	public boolean matches(Map<String, Object> variables) {
		return ValueMatcher.matches(variables.get(indexId), operator == null ? null : operator.name(), value);
	}
}
