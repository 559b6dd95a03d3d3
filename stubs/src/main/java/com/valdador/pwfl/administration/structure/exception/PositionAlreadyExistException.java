// Stands in for the workflow server's PositionAlreadyExistException.
package com.valdador.pwfl.administration.structure.exception;

public class PositionAlreadyExistException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PositionAlreadyExistException(String message) {
		super(message);
	}
}
