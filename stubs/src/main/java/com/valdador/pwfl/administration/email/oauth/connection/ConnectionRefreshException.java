// Stands in for the workflow server's ConnectionRefreshException.
package com.valdador.pwfl.administration.email.oauth.connection;

public class ConnectionRefreshException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConnectionRefreshException(String message, Throwable cause) {
		super(message, cause);
	}
}
