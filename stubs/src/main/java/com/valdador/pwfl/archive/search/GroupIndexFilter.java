// Stands in for the workflow server's group of document index filters joined by AND or OR.
package com.valdador.pwfl.archive.search;

import com.valdador.pwfl.search.LogicOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class GroupIndexFilter implements IndexFilter {

	private final List<IndexFilter> filters = new ArrayList<>();
	private final LogicOperator operator;

	public GroupIndexFilter(LogicOperator operator) {
		this.operator = operator;
	}

	public GroupIndexFilter(List<IndexFilter> filters, LogicOperator operator) {
		this(operator);
		this.filters.addAll(filters);
	}

	public void addFilter(IndexFilter filter) {
		filters.add(filter);
	}

	public List<IndexFilter> getFilters() {
		return filters;
	}

	public LogicOperator getOperator() {
		return operator;
	}

	@Override
	public boolean matches(Map<Long, Object> indexValues) {
		return operator == LogicOperator.OR ? filters.stream().anyMatch(filter -> filter.matches(indexValues))
				: filters.stream().allMatch(filter -> filter.matches(indexValues));
	}

	@Override
	public String buildConditionFragment(Map<String, Object> parameters) {
		List<String> conditions = filters.stream().map(filter -> filter.buildConditionFragment(parameters))
				.filter(Objects::nonNull).collect(Collectors.toList());
		return conditions.isEmpty() ? null : "(" + String.join(" " + operator.name() + " ", conditions) + ")";
	}
}
