/*
 * Lists the project actions as enum singletons. Each constant wraps one action object and forwards
 * execute, name, operation label and branch flag to it. States return these constants as their
 * available actions, and the base state names them when it rejects an operation.
 */
package com.valdador.plugin.plusproject.core.project.action;

import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;

/**
 * Enum of all possible project actions. Each constant delegates to its
 * action implementation.
 */
public enum ProjectAction implements ItemAction<ProjectState, Project> {

	ACTIVATE(new ActivateAction()), DEACTIVATE(new DeactivateAction()), CLOSE(new CloseAction()), SUSPEND(
			new SuspendAction()), DELETE(new DeleteAction()), RESUME(new ResumeAction()), CLOSE_ONLY(new CloseOnlyAction());

	/**
	 * Delegate set once by the constructor; every method of the constant forwards to it.
	 */
	private ItemAction<ProjectState, Project> cmd;

	private ProjectAction(ItemAction<ProjectState, Project> cmd) {
		this.cmd = cmd;
	}

	@Override
	public ProjectState execute(Project item) {
		return cmd.execute(item);
	}

	public String getName() {
		return cmd.getName();
	}

	public String getOperation(BaseItem item) {
		return cmd.getOperation(item);
	}

	public boolean isBranchAction() {
		return cmd.isBranchAction();
	}

}
