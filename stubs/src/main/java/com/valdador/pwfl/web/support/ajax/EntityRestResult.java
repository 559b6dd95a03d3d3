// Stand-in for the workflow server's answer of ajax controllers that carries an entity: success, message and the entity.
package com.valdador.pwfl.web.support.ajax;

public class EntityRestResult<T> {

	private boolean success;
	private String message;
	private T entity;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}
}
