/*
 * Thrown with the fixed key filter.name.is.required and no arguments; the message source supplies
 * the text.
 */
package com.valdador.plugin.plusproject.core.exception.filter;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class FilterNameNotSetException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public FilterNameNotSetException() {
		super("filter.name.is.required");
	}

}
