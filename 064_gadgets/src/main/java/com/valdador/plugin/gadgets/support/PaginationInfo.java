/*
 * Holds one table page request: a page number, a sort type and a sort column name.
 */
package com.valdador.plugin.gadgets.support;

public class PaginationInfo {

	private int pageNumber;
	private int sortType;
	private String columnName;

	/**
	 * Pages are numbered from 1 by default, while the sort type stays 0 and the column null until
	 * they are set.
	 */
	public PaginationInfo() {
		this.pageNumber = 1;
	}

	public PaginationInfo(int pageNumber, int sortType, String columnName) {
		this.pageNumber = pageNumber;
		this.sortType = sortType;
		this.columnName = columnName;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

}
