package com.valdador.plugin.plusproject.web.dto;

/**
 * The message of an error, as the client shows it.
 */
public class ErrorMsg {

	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
