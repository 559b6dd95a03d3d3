/*
 * Unchecked exception carrying only a message, thrown by the change-data task.
 */
package com.valdador.plugin.wizards.changedata;

public class ChangeDataException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public ChangeDataException(String message) {
		super(message);
	}

}
