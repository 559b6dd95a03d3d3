// Stands in for the workflow server's exception for a request without a signed-in user.
package com.valdador.pwfl.web.security.exception;

public class UserAuthorizationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UserAuthorizationException() {
		super("No user is signed in");
	}
}
