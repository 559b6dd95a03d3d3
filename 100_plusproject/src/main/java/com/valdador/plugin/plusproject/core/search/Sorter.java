package com.valdador.plugin.plusproject.core.search;

import com.valdador.pwfl.search.SortDirection;

/**
 * Sorting by one property (a column with its table alias in SQL queries, an entity property in
 * criteria queries). No direction means ascending.
 */
public class Sorter {

	private String property;
	private SortDirection direction;

	public Sorter() {
	}

	public Sorter(String property) {
		this.property = property;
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
