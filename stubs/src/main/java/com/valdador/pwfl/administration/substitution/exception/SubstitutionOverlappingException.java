// Stands in for the workflow server's SubstitutionOverlappingException.
package com.valdador.pwfl.administration.substitution.exception;

public class SubstitutionOverlappingException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SubstitutionOverlappingException(String message) {
		super(message);
	}
}
