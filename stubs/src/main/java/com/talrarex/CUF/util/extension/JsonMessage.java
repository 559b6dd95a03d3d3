// Stands in for the workflow server's JsonMessage of its custom extensions: the answer of their servlets, whether they succeeded, their message and data.
package com.talrarex.CUF.util.extension;

public class JsonMessage {

	private boolean success = true;
	private String message;
	private Object data;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
