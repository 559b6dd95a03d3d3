/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.valdador.plugin.wizards.exception;

public class UnauthorizedWizardAccessException extends RuntimeException {

	public UnauthorizedWizardAccessException(String message) {
		super(message);
	}
	
}
