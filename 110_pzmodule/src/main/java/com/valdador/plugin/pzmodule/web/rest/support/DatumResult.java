package com.valdador.plugin.pzmodule.web.rest.support;

/**
 * Outcome of a request that answers one item.
 */
public class DatumResult<T> extends Result {

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
