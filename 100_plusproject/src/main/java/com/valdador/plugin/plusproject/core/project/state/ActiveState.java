/*
 * Implements the active state. Close and suspend run the executor's cascading work and move to
 * CLOSED or SUSPENDED, and activate is a no-op. Remaining operations throw from the base class.
 */
package com.valdador.plugin.plusproject.core.project.state;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;

import java.util.Arrays;
import java.util.List;

/**
 * Active state representation.
 */
public class ActiveState extends BaseProjectState {

	@Override
	public ProjectState close(Project project, boolean closeAll) {
		getExecutor().close(project, closeAll);
		return ProjectState.CLOSED;
	}

	@Override
	public ProjectState suspend(Project project) {
		getExecutor().suspend(project);
		return ProjectState.SUSPENDED;
	}

	/**
	 * Returns the current state unchanged, so activating an active project does nothing.
	 */
	@Override
	public ProjectState activate(Project project) {
		return project.getState();
	}

	@Override
	public List<ProjectAction> getAvailableActions() {
		return Arrays.asList(ProjectAction.CLOSE, ProjectAction.SUSPEND);
	}

}
