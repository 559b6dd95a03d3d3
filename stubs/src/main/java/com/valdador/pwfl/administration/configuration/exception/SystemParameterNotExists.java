// Stands in for the workflow server's SystemParameterNotExists.
package com.valdador.pwfl.administration.configuration.exception;

public class SystemParameterNotExists extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SystemParameterNotExists(String message) {
		super(message);
	}
}
