// Stands in for the workflow server's model of the project-management bridge: sorting by a property in a direction.
package com.valdador.plusprojectbridge.model.basic.sql;

import com.valdador.pwfl.search.SortDirection;

public class Sorter {

	private String property;
	private SortDirection direction;

	public Sorter() {
	}

	public Sorter(String property, SortDirection direction) {
		this.property = property;
		this.direction = direction;
	}

	public String getProperty() {
		return property;
	}

	public SortDirection getDirection() {
		return direction;
	}
}
