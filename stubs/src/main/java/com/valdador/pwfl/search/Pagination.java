// Stands in for the workflow server's Pagination: sorter, first row and page size.
package com.valdador.pwfl.search;

public class Pagination {

	private Sorter sorter;
	private int start;
	private int limit;

	public Pagination() {
	}

	public Pagination(Sorter sorter, int start, int limit) {
		this.sorter = sorter;
		this.start = start;
		this.limit = limit;
	}

	public static Pagination create(Sorter sorter, Integer start, Integer limit) {
		return new Pagination(sorter, start == null ? 0 : start, limit == null ? Integer.MAX_VALUE : limit);
	}

	public Sorter getSorter() {
		return sorter;
	}

	public void setSorter(Sorter sorter) {
		this.sorter = sorter;
	}

	public Integer getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
