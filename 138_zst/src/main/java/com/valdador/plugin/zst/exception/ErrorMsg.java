package com.valdador.plugin.zst.exception;

/**
 * JSON error answer of the dispatcher: status code, message and details.
 */
public class ErrorMsg {

	private int code;

	private String msg;

	private String details;

	public ErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
