package com.valdador.plugin.pzmodule.web.rest.support;

/**
 * Outcome of a request that answers one page of a list, with the count of all.
 */
public class CountedDataResult<T> extends DataResult<T> {

	private long total;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
