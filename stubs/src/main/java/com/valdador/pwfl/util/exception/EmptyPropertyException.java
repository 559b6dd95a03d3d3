// Stands in for the workflow server's error for a required property left empty.
package com.valdador.pwfl.util.exception;

public class EmptyPropertyException extends RuntimeException {

	public EmptyPropertyException(String message) {
		super(message);
	}
}
