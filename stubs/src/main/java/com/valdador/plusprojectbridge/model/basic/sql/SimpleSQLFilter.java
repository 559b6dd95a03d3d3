// Stands in for the workflow server's model of the project-management bridge: a column (with its table alias) equal to a value, bound as a named parameter.
package com.valdador.plusprojectbridge.model.basic.sql;

import org.hibernate.SQLQuery;

public class SimpleSQLFilter implements SQLFilter {

	private final String property;
	private final Object value;
	private String parameterName;

	public SimpleSQLFilter(String property, Object value) {
		this.property = property;
		this.value = value;
	}

	@Override
	public String buildConditionFragment(int filterIndex) {
		parameterName = property.replaceAll("\\W", "_") + "_" + filterIndex;
		return property + "=:" + parameterName;
	}

	@Override
	public void setQueryParameter(SQLQuery query) {
		query.setParameter(parameterName, value);
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public String getProperty() {
		return property;
	}

	@Override
	public Object getValue() {
		return value;
	}
}
