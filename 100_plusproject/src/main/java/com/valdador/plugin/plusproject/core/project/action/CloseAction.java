/*
 * Closes a project through its current state with closeAll true. An active project has its child
 * projects and tasks closed too, a closed one keeps its state, and other states throw.
 */
package com.valdador.plugin.plusproject.core.project.action;

import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;

/**
 * Close project and all it's tasks and subprojects
 */
public class CloseAction extends BaseAction implements ItemAction<ProjectState, Project> {

	public CloseAction() {
		this.name = "close";
		this.operation = "closing";
	}

	@Override
	public ProjectState execute(Project project) {
		return project.getState().close(project, true);
	}

}
