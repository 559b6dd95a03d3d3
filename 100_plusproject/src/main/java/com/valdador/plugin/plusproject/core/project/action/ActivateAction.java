/*
 * Wraps project activation as an item action: execute hands the project to its current state's
 * activate, so the outcome depends on that state and may be an IllegalProjectStateException.
 */
package com.valdador.plugin.plusproject.core.project.action;

import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;

/**
 * Action which activates project.
 */
public class ActivateAction extends BaseAction implements ItemAction<ProjectState, Project> {

	public ActivateAction() {
		this.name = "activate";
		this.operation = "activation";
	}

	@Override
	public ProjectState execute(Project item) {
		return item.getState().activate(item);
	}

}
