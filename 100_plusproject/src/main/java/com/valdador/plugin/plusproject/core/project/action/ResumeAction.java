/*
 * Resumes a project through its current state. A suspended project has the change logged by the
 * executor and becomes ACTIVE, and any other state throws IllegalProjectStateException. The branch
 * flag is overridden to false.
 */
package com.valdador.plugin.plusproject.core.project.action;

import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;

/**
 * Action responsible for resuming suspended project.
 */
public class ResumeAction extends BaseAction implements ItemAction<ProjectState, Project> {

	public ResumeAction() {
		this.name = "resume";
		this.operation = "resuming";
	}

	@Override
	public boolean isBranchAction() {
		return false;
	}

	@Override
	public ProjectState execute(Project item) {
		return item.getState().resume(item);
	}

}
