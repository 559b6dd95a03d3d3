/*
 * Reports that no project type exists for a given id, passing that type id as the message
 * argument.
 */
package com.valdador.plugin.plusproject.core.exception.project;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class ProjectTypeNotFoundException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public ProjectTypeNotFoundException(Long typeId) {
		super("project.with.id.not.found", typeId);
	}
	
}
