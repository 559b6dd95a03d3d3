// Stands in for the workflow server's Sorter: a property and a sort direction.
package com.valdador.pwfl.search;

public class Sorter {

	private String property;
	private SortDirection direction = SortDirection.ASC;

	public Sorter() {
	}

	public Sorter(String property) {
		this.property = property;
	}

	public Sorter(String property, SortDirection direction) {
		this.property = property;
		this.direction = direction;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public SortDirection getDirection() {
		return direction;
	}

	public void setDirection(SortDirection direction) {
		this.direction = direction;
	}
}
