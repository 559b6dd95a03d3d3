/*
 * Reports that a project type symbol is already taken, passing the clashing symbol as the single
 * message argument.
 */
package com.valdador.plugin.plusproject.core.exception.project;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class ProjectTypeAlreadyExistException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public ProjectTypeAlreadyExistException(String typeSymbol) {
		super("project.with.symbol.already.exist", typeSymbol);
	}
	
}
