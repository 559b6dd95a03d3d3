package com.valdador.plugin.pwe.util;

import java.util.Set;

/**
 * A variable set of an activity's form: its id and the ids of its columns.
 */
public class VariableSetDefinition {

	private String id;
	private Set<String> columnIds;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Set<String> getColumnIds() {
		return columnIds;
	}

	public void setColumnIds(Set<String> columnIds) {
		this.columnIds = columnIds;
	}
}
