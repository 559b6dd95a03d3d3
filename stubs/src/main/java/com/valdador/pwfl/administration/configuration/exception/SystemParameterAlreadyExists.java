// Stands in for the workflow server's SystemParameterAlreadyExists.
package com.valdador.pwfl.administration.configuration.exception;

public class SystemParameterAlreadyExists extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SystemParameterAlreadyExists(String message) {
		super(message);
	}
}
