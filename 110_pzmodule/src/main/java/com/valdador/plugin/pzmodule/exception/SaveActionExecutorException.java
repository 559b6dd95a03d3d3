/*
 * Checked exception declared by save action executors, carrying a message.
 */
package com.valdador.plugin.pzmodule.exception;

public class SaveActionExecutorException extends Exception {
	
	private static final long serialVersionUID = 6748796994831829536L;

	public SaveActionExecutorException(String message) {
		super(message);
	}
}
