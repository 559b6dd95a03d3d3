package com.valdador.plugin.plusarchivetools.exceptions;

/**
 * Exception thrown when id of the view is not correct.
 */
public class ViewIdNotCorrectException extends Exception{

	/**
	 * The key is stored unchanged as the message, with no cause attached.
	 */
	public ViewIdNotCorrectException(String messageKey) {
		super(messageKey);
	}

}
