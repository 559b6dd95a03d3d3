// Stands in for the workflow server's JsonMessage: the answer of its JSON actions, whether they succeeded and their message.
package com.valdador.pwfl.web.util;

public class JsonMessage {

	private boolean success = true;
	private String message;

	/** A message of success. */
	public JsonMessage() {
	}

	public JsonMessage(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
