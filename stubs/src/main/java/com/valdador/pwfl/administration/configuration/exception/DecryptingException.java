// Stands in for the workflow server's DecryptingException.
package com.valdador.pwfl.administration.configuration.exception;

public class DecryptingException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DecryptingException(String message) {
		super(message);
	}
}
