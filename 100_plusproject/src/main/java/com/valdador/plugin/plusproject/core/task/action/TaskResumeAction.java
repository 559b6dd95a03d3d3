/*
 * Action that forwards resuming to the task's current state; a suspended task, for example, comes
 * back as STARTED.
 */
package com.valdador.plugin.plusproject.core.task.action;

import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.state.TaskState;

public class TaskResumeAction extends BaseAction implements ItemAction<TaskState, Task> {

	public TaskResumeAction() {
		name = "resume";
		operation = "resuming";
	}

	/**
	 * Overrides the inherited answer, so resuming is never reported as a branch action.
	 */
	@Override
	public boolean isBranchAction() {
		return false;
	}

	@Override
	public TaskState execute(Task task) {
		return task.getState().resume(task);
	}

}
