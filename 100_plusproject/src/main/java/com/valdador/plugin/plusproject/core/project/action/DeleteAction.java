/*
 * Deletes a project through its current state. Inactive, suspended and closed states remove it
 * through the executor and return DELETED, a deleted project stays deleted, and an active one
 * throws.
 */
package com.valdador.plugin.plusproject.core.project.action;

import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;

/**
 * Action which is responsible for deleting project.
 */
public class DeleteAction extends BaseAction implements ItemAction<ProjectState, Project> {

	public DeleteAction() {
		this.name = "delete";
		this.operation = "deletion";
	}

	@Override
	public ProjectState execute(Project item) {
		return item.getState().delete(item);
	}

}
