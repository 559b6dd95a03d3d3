/*
 * Implements the terminal deleted state. A repeated delete returns the current state, no actions
 * are offered, and every other operation throws from the base class.
 */
package com.valdador.plugin.plusproject.core.project.state;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;

import java.util.Collections;
import java.util.List;

/**
 * Deleted state representation.
 */
public class DeletedState extends BaseProjectState {

	@Override
	public ProjectState delete(Project project) {
		return project.getState();
	}

	@Override
	public List<ProjectAction> getAvailableActions() {
		return Collections.emptyList();
	}

}
