package com.valdador.plugin.plusproject.web.dto;

import com.valdador.plugin.plusproject.core.search.Sorter;

/**
 * A search of teams by name and by the last names of their members, with sorting and paging.
 */
public class TeamQuery {

	private String query;
	private String userQuery;
	private Sorter sort;
	private Integer start;
	private Integer limit;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getUserQuery() {
		return userQuery;
	}

	public void setUserQuery(String userQuery) {
		this.userQuery = userQuery;
	}

	public Sorter getSort() {
		return sort;
	}

	public void setSort(Sorter sort) {
		this.sort = sort;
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

}
