package com.valdador.plugin.um.util;

/**
 * Answer of the module's servlets: whether the call succeeded and its data (or error message).
 */
public class Msg {

	private boolean success;

	private Object data;

	public Msg() {
	}

	public Msg(Object data) {
		this(data, true);
	}

	public Msg(Object data, boolean success) {
		this.data = data;
		this.success = success;
	}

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
