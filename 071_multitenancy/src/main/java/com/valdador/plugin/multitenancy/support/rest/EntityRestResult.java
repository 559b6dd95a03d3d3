/*
 * Adds a typed payload to the success flag and message of RestResult; each constructor leaves data
 * null until setData is called.
 */
package com.valdador.plugin.multitenancy.support.rest;

/**
 * RestResult that also carries the data read.
 */
public class EntityRestResult<T> extends RestResult {

	private T data;

	public EntityRestResult() {
		super();
	}

	public EntityRestResult(boolean success) {
		super(success, null);
	}

	public EntityRestResult(boolean success, String message) {
		super(success, message);
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}
