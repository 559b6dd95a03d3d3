/*
 * Thrown with the fixed key filter.owner.is.required and no arguments; the message source supplies
 * the text when it is read.
 */
package com.valdador.plugin.plusproject.core.exception.filter;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class FilterOwnerNotSetException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public FilterOwnerNotSetException() {
		super("filter.owner.is.required");
	}

}
