/*
 * Implements the closed state. Delete removes the project through the executor and yields DELETED,
 * and suspend and close leave the state unchanged. DELETE is the only action offered, and other
 * operations throw.
 */
package com.valdador.plugin.plusproject.core.project.state;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;

import java.util.Arrays;
import java.util.List;

/**
 * Closed state representation.
 */
public class ClosedState extends BaseProjectState {

	@Override
	public ProjectState suspend(Project project) {
		return project.getState();
	}

	@Override
	public ProjectState delete(Project project) {
		getExecutor().deleteProject(project);
		return ProjectState.DELETED;
	}

	@Override
	public ProjectState close(Project project, boolean closeAll) {
		return project.getState();
	}

	@Override
	public List<ProjectAction> getAvailableActions() {
		return Arrays.asList(ProjectAction.DELETE);
	}

}
