/*
 * Action that forwards suspension to the task's current state; closed and suspended tasks keep
 * their current state, while states without an override throw IllegalTaskStateException.
 */
package com.valdador.plugin.plusproject.core.task.action;

import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.state.TaskState;

public class TaskSuspendAction extends BaseAction implements ItemAction<TaskState, Task> {

	public TaskSuspendAction() {
		name = "suspend";
		operation = "suspending";
	}

	@Override
	public TaskState execute(Task task) {
		return task.getState().suspend(task);
	}

}
