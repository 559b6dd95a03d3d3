/*
 * Declares the operations every project state answers: six transitions, each returning the
 * resulting state, and the list of actions the state offers.
 */
package com.valdador.plugin.plusproject.core.project.state;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;

import java.util.List;

/**
 * Interface defining operations available on a project state.
 */
public interface ProjectOperations {

	ProjectState deactivate(Project project);

	ProjectState activate(Project project);

	ProjectState resume(Project project);

	ProjectState suspend(Project project);

	ProjectState delete(Project project);

	/**
	 * closeAll decides whether child projects and tasks are closed along with the project.
	 */
	ProjectState close(Project project, boolean closeAll);

	List<ProjectAction> getAvailableActions();

}
