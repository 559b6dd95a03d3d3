/*
 * Implements the inactive state. Activate has the executor stamp the activation date and activate
 * child projects and tasks, giving ACTIVE. Delete removes the project and gives DELETED, and other
 * operations throw.
 */
package com.valdador.plugin.plusproject.core.project.state;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;

import java.util.Arrays;
import java.util.List;

/**
 * Inactive state representation.
 */
public class InactiveState extends BaseProjectState {

	@Override
	public ProjectState activate(Project project) {
		getExecutor().activate(project);
		return ProjectState.ACTIVE;
	}

	@Override
	public ProjectState delete(Project project) {
		getExecutor().deleteProject(project);
		return ProjectState.DELETED;
	}

	@Override
	public List<ProjectAction> getAvailableActions() {
		return Arrays.asList(ProjectAction.ACTIVATE, ProjectAction.DELETE);
	}

}
