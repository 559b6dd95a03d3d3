/*
 * Implements the suspended state. Resume has the executor log the change and returns ACTIVE,
 * delete removes the project and returns DELETED, and suspending again keeps the state. Close and
 * activate throw from the base class.
 */
package com.valdador.plugin.plusproject.core.project.state;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;

import java.util.Arrays;
import java.util.List;

/**
 * Suspended state representation.
 */
public class SuspendedState extends BaseProjectState {

	@Override
	public ProjectState delete(Project project) {
		getExecutor().deleteProject(project);
		return ProjectState.DELETED;
	}

	@Override
	public ProjectState resume(Project project) {
		getExecutor().resume(project);
		return ProjectState.ACTIVE;
	}

	@Override
	public ProjectState suspend(Project project) {
		return project.getState();
	}

	@Override
	public List<ProjectAction> getAvailableActions() {
		return Arrays.asList(ProjectAction.RESUME, ProjectAction.DELETE);
	}

}
