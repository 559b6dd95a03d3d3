package com.valdador.plugin.pzmodule.web.rest.support;

import java.util.List;

/**
 * Outcome of a request that answers a list.
 */
public class DataResult<T> extends Result {

	private List<T> data;

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
