// Stands in for the workflow server's GroupAlreadyExistException.
package com.valdador.pwfl.administration.user.exception;

public class GroupAlreadyExistException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public GroupAlreadyExistException(String message) {
		super(message);
	}
}
