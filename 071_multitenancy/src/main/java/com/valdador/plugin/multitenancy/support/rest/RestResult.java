package com.valdador.plugin.multitenancy.support.rest;

/**
 * Answer of the plugin's ajax endpoints: whether the call succeeded, and a message.
 */
public class RestResult {

	private boolean success;
	private String message;

	public RestResult() {
	}

	public RestResult(boolean success) {
		this(success, null);
	}

	public RestResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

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

}
