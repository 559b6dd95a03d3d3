/*
 * Reports that no project exists for a given id, passing that id as the only message argument.
 */
package com.valdador.plugin.plusproject.core.exception.project;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class ProjectNotFoundException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public ProjectNotFoundException(Long projectId) {
		super("project.with.id.not.found", projectId);
	}
	
}
