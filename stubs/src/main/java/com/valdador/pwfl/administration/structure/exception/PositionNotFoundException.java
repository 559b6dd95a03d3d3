// Stands in for the workflow server's PositionNotFoundException.
package com.valdador.pwfl.administration.structure.exception;

public class PositionNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PositionNotFoundException(String message) {
		super(message);
	}
}
