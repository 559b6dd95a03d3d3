package com.valdador.plugin.plusarchivetools.exceptions;

/**
 * Exception throw when an attempt to delete processes fail.
 */
public class DeletingProcessesFailedException extends Exception {
	
	/**
	 * Keeps ex as the cause so the underlying failure's stack trace survives.
	 */
	public DeletingProcessesFailedException(String message, Exception ex) {
		 super(message, ex);
	}

}
