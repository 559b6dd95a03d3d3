/*
 * Names each task action as an enum constant that wraps one action object and forwards execute,
 * getName, getOperation and isBranchAction to it, so callers can hold a fixed value while the
 * wrapped class decides how the task's state handles the request.
 */
package com.valdador.plugin.plusproject.core.task.action;

import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.state.TaskState;

public enum TaskAction implements ItemAction<TaskState, Task> {
	ACTIVATE(new TaskActivateAction()),
	START(new TaskStartAction()),
	CLOSE(new TaskCloseAction()),
	CLOSE_ONLY(new TaskCloseOnlyAction()),
	SUSPEND(new TaskSuspendAction()),
	DELETE(new TaskDeleteAction()),
	RESUME(new TaskResumeAction());

	/**
	 * Set once in the constructor and read by all four delegating methods below.
	 */
	private ItemAction<TaskState, Task> cmd;

	private TaskAction(ItemAction<TaskState, Task> cmd) {
		this.cmd = cmd;
	}

	@Override
	public TaskState execute(Task project) {
		return cmd.execute(project);
	}

	@Override
	public String getName() {
		return cmd.getName();
	}

	@Override
	public String getOperation(BaseItem item) {
		return cmd.getOperation(item);
	}

	@Override
	public boolean isBranchAction() {
		return cmd.isBranchAction();
	}

}
