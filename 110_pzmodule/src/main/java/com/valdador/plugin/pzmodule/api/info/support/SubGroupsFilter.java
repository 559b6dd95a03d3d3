package com.valdador.plugin.pzmodule.api.info.support;

import java.util.List;

/**
 * The groups of one grouping column to read, as filters on that column.
 */
public class SubGroupsFilter {

	private String groupingField;

	private List<Filter> filters;

	public String getGroupingField() {
		return groupingField;
	}

	public void setGroupingField(String groupingField) {
		this.groupingField = groupingField;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	public void setFilters(List<Filter> filters) {
		this.filters = filters;
	}
}
