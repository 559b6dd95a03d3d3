/*
 * Wraps deactivation as an item action by delegating to the project's current state. No project
 * state overrides deactivate, so every call ends in IllegalProjectStateException from the base
 * state.
 */
package com.valdador.plugin.plusproject.core.project.action;

import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;

/**
 * Action which is responsible for deactivation of projects.
 */
public class DeactivateAction extends BaseAction implements ItemAction<ProjectState, Project> {

	public DeactivateAction() {
		this.name = "deactivate";
		this.operation = "deactivation";
	}

	@Override
	public ProjectState execute(Project item) {
		return item.getState().deactivate(item);
	}

}
