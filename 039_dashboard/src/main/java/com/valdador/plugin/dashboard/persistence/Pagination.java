package com.valdador.plugin.dashboard.persistence;

/**
 * One page of a query: the first row, the number of rows (0: all), the property sorted by and its
 * direction ("asc" or "desc"). Bound from the request parameters start, limit, sort and dir.
 */
public class Pagination {

	private int start;
	private int limit;
	private String sort;
	private String dir;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}
}
