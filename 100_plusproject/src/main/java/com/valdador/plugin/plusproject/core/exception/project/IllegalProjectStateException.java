/*
 * Reports that a project action was attempted while the project was in a state that does not allow
 * it. The message arguments are the project name, its current state name and the action name.
 */
package com.valdador.plugin.plusproject.core.exception.project;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;

public class IllegalProjectStateException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public IllegalProjectStateException(Project p, ProjectAction action) {
		super("illegal.project.state", p.getName(), p.getState().getName(), action.getName());
	}
	
}
