// Stands in for the workflow server's OrganizationalUnitAlreadyExistException.
package com.valdador.pwfl.administration.structure.exception;

public class OrganizationalUnitAlreadyExistException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public OrganizationalUnitAlreadyExistException(String message) {
		super(message);
	}
}
