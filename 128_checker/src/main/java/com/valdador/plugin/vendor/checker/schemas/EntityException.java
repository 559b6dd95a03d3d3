package com.valdador.plugin.vendor.checker.schemas;

/**
 * The error the register reports, for a whole request or one searched identifier.
 */
public class EntityException {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return code + ": " + message;
	}
}
