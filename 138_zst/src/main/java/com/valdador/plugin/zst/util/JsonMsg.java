package com.valdador.plugin.zst.util;

/**
 * JSON answer of the upload and access servlets: success flag and data.
 */
public class JsonMsg {

	private boolean success = true;

	private Object data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
