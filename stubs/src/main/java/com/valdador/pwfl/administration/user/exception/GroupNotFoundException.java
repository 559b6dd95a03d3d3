// Stands in for the workflow server's GroupNotFoundException.
package com.valdador.pwfl.administration.user.exception;

public class GroupNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public GroupNotFoundException(String message) {
		super(message);
	}
}
