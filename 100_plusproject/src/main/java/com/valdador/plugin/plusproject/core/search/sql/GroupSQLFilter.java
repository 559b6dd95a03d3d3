/*
 * Composite filter that joins its member filters into one parenthesized SQL condition with a
 * single logic operator, OR unless set otherwise. Parameter binding is passed to each member in
 * list order, and members may themselves be groups, which gives nesting.
 */
package com.valdador.plugin.plusproject.core.search.sql;

import com.valdador.plugin.plusproject.core.search.LogicOperator;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;

public class GroupSQLFilter implements SQLFilter {
	private LogicOperator logicOperator = LogicOperator.OR;
	private List<SQLFilter> filters = new ArrayList<SQLFilter>();
	public LogicOperator getLogicOperator() {
		return logicOperator;
	}
	public void setLogicOperator(LogicOperator logicOperator) {
		this.logicOperator = logicOperator;
	}
	
	public List<SQLFilter> getFilters() {
		return filters;
	}
	public void setFilters(List<SQLFilter> filters) {
		this.filters = filters;
	}
	
	public GroupSQLFilter() {
		
	}

	public GroupSQLFilter(LogicOperator logicOperator) {
		this.logicOperator = logicOperator;
	}
	
	public void add(SQLFilter filter) {
		filters.add(filter);
	}
	@Override
	public String buildConditionFragment(int id) {
		StringBuilder sb = new StringBuilder("( ");
		for (SQLFilter sqlFilter : filters) {
			sb.append(sqlFilter.buildConditionFragment(id));
			sb.append(" ");
			sb.append(logicOperator.name());
			sb.append(" ");
		}
		// Cuts the trailing operator and its space: for A, B under OR the buffer "( A OR B OR "
		// loses "OR ", giving "( A OR B  ) ". With no members the length goes negative and
		// setLength throws.
		sb.setLength(sb.length() - logicOperator.name().length() - 1);
		sb.append(" ) ");
		return sb.toString();
	}

	@Override
	public boolean isGroup() {
		return true;
	}
	@Override
	public void setQueryParameter(SQLQuery query) {
		for (SQLFilter sqlFilter : filters) {
			sqlFilter.setQueryParameter(query);
		}
	}
	/**
	 * A group has no single property or value, so both accessors throw; isGroup reports true to
	 * mark this.
	 */
	@Override
	public String getProperty() {
		throw new RuntimeException("Unsupported method");
	}
	@Override
	public Object getValue() {
		throw new RuntimeException("Unsupported method");
	}
	
	

}
