/*
 * Thrown with the fixed key content.of.filter.is.bigger.than.8000 and no arguments; the message
 * source supplies the text when it is read.
 */
package com.valdador.plugin.plusproject.core.exception.filter;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class FilterContentTooLargeException extends PlusProjectException {
	private static final long serialVersionUID = 1L;

	public FilterContentTooLargeException() {
		super("content.of.filter.is.bigger.than.8000");
	}
}
