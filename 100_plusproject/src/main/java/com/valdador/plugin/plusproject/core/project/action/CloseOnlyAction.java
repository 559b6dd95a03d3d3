/*
 * Closes a project through its current state with closeAll false, so an active project gets its
 * end date and history entry while its child projects and tasks stay open. It reuses the full
 * close's name and operation labels.
 */
package com.valdador.plugin.plusproject.core.project.action;

import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;

/**
 * Close only project, but keep all subtasks
 */
public class CloseOnlyAction extends BaseAction implements ItemAction<ProjectState, Project> {

	public CloseOnlyAction() {
		this.name = "close";
		this.operation = "closing";
	}

	@Override
	public ProjectState execute(Project project) {
		return project.getState().close(project, false);
	}

	/**
	 * Overrides the inherited branch flag to report false.
	 */
	@Override
	public boolean isBranchAction() {
		return false;
	}

}
