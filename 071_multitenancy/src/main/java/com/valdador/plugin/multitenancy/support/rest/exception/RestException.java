package com.valdador.plugin.multitenancy.support.rest.exception;

/**
 * A call to the external server failed: it could not log in, or the connection settings could not be read.
 */
public class RestException extends Exception {

	private static final long serialVersionUID = 1L;

	public RestException(String message) {
		super(message);
	}

	public RestException(String message, Throwable cause) {
		super(message, cause);
	}
}
