// Stands in for the workflow server's GroupSQLFilter: filters joined by AND or OR.
package com.valdador.pwfl.search.sql;

import com.valdador.pwfl.search.LogicOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GroupSQLFilter implements SQLFilter {

	private LogicOperator logicOperator = LogicOperator.AND;
	private final List<SQLFilter> filters = new ArrayList<SQLFilter>();

	public GroupSQLFilter() {
	}

	public GroupSQLFilter(LogicOperator logicOperator) {
		this.logicOperator = logicOperator;
	}

	public void addFilter(SQLFilter... filters) {
		this.filters.addAll(Arrays.asList(filters));
	}

	public List<SQLFilter> getFilters() {
		return filters;
	}

	public LogicOperator getLogicOperator() {
		return logicOperator;
	}

	/** An empty group adds no condition. */
	@Override
	public String buildConditionFragment(Map<String, Object> parameters) {
		List<String> conditions = new ArrayList<String>();
		for (SQLFilter filter : filters) {
			String condition = filter.buildConditionFragment(parameters);
			if (condition != null) {
				conditions.add(condition);
			}
		}
		return conditions.isEmpty() ? null : "(" + String.join(" " + logicOperator.name() + " ", conditions) + ")";
	}
}
