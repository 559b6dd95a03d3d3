// Stands in for the workflow server's UserNotFoundException.
package com.valdador.pwfl.administration.user.exception;

public class UserNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UserNotFoundException() {
		super();
	}

	public UserNotFoundException(String message) {
		super(message);
	}
}
