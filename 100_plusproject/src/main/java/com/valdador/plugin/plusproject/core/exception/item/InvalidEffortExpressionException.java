/*
 * Signals an effort expression that could not be accepted, handing the base exception a message
 * key plus the rejected expression text.
 */
package com.valdador.plugin.plusproject.core.exception.item;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class InvalidEffortExpressionException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public InvalidEffortExpressionException(String expression) {
		super("invalid.effort.expression", expression);
	}
	
}
