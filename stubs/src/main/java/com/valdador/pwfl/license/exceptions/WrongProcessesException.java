// Stands in for the workflow server's licence failure: the package holds processes the licence does not cover.
package com.valdador.pwfl.license.exceptions;

public class WrongProcessesException extends Exception {

	private static final long serialVersionUID = 1L;

	public WrongProcessesException(String message) {
		super(message);
	}
}
