package com.valdador.plugin.attachment.dto;

/**
 * Answer of the attachment controllers: success flag, message (a message key or text) and data.
 * A new instance is unsuccessful, without message and data.
 */
public class RestResult<T> {

	private boolean success;
	private String message;
	private T data;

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

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
