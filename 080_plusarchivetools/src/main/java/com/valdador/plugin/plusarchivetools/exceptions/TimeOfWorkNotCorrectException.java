package com.valdador.plugin.plusarchivetools.exceptions;

/**
 * Exception thrown when the time of working is not corrects.
 */
public class TimeOfWorkNotCorrectException extends Exception {

	/**
	 * The key itself becomes getMessage(); no cause is attached.
	 */
	public TimeOfWorkNotCorrectException(String messageKey) {
		super(messageKey);
	}

}
