package com.valdador.plugin.pzmodule.api.info;

/**
 * The page of records asked for: the first record and how many.
 */
public class PagingInfo {

	private Integer start;

	private Integer limit;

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
