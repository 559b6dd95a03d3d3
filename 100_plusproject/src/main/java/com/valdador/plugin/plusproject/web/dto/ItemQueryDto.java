/*
 * Mutable request bean whose setters store lists as given, without copying. Its reference fields
 * start null.
 */
package com.valdador.plugin.plusproject.web.dto;

import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;

import java.util.List;

/**
 * A search of projects and tasks: filters of each, sorting, paging and whether the children of the
 * items found are loaded too.
 */
public class ItemQueryDto {

	/**
	 * Filters on the items themselves, held in a separate list from the task filters.
	 */
	private List<SQLFilter> filters;
	private List<SQLFilter> taskFilters;
	private List<Sorter> sorters;
	/**
	 * Boxed paging values, null when not sent.
	 */
	private Integer start;
	private Integer limit;
	/**
	 * Primitive flag, so it is false unless set. Its getter is named getExpandAll rather than
	 * isExpandAll.
	 */
	private boolean expandAll;

	public List<SQLFilter> getFilters() {
		return filters;
	}

	public void setFilters(List<SQLFilter> filters) {
		this.filters = filters;
	}

	public List<SQLFilter> getTaskFilters() {
		return taskFilters;
	}

	public void setTaskFilters(List<SQLFilter> taskFilters) {
		this.taskFilters = taskFilters;
	}

	public List<Sorter> getSorters() {
		return sorters;
	}

	public void setSorters(List<Sorter> sorters) {
		this.sorters = sorters;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public boolean getExpandAll() {
		return expandAll;
	}

	public void setExpandAll(boolean expandAll) {
		this.expandAll = expandAll;
	}

}
