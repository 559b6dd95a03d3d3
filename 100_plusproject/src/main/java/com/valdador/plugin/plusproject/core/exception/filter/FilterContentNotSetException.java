/*
 * Thrown with the fixed key filter.content.is.required and no arguments; the message source
 * supplies the text when it is read.
 */
package com.valdador.plugin.plusproject.core.exception.filter;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class FilterContentNotSetException extends PlusProjectException {
	private static final long serialVersionUID = 1L;

	public FilterContentNotSetException() {
		super("filter.content.is.required");
	}
}
