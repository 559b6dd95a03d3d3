// Stands in for the workflow server's licence failure: loading the package would exceed the licensed number of processes.
package com.valdador.pwfl.license.exceptions;

public class TooManyProcessesException extends Exception {

	private static final long serialVersionUID = 1L;

	public TooManyProcessesException(String message) {
		super(message);
	}
}
