// Stands in for the workflow server's UserAlreadyExistException.
package com.valdador.pwfl.administration.user.exception;

public class UserAlreadyExistException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UserAlreadyExistException(String message) {
		super(message);
	}
}
