// Stands in for the workflow server's model of the project-management bridge: a condition of a project or task search, with its parameters.
package com.valdador.plusprojectbridge.model.basic.sql;

import org.hibernate.SQLQuery;

public interface SQLFilter {

	String buildConditionFragment(int filterIndex);

	void setQueryParameter(SQLQuery query);

	boolean isGroup();

	String getProperty();

	Object getValue();
}
