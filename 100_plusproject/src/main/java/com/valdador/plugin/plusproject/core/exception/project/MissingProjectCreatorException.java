/*
 * Raised when a project lacks its creator; it carries only a message key and no arguments.
 */
package com.valdador.plugin.plusproject.core.exception.project;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class MissingProjectCreatorException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public MissingProjectCreatorException() {
		super("missing.project.creator");
	}
	
}
