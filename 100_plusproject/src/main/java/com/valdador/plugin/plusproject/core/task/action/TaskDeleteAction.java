/*
 * Action that hands deletion to the task's current state object; states that allow it delete the
 * task and return the new state, others reject the call.
 */
package com.valdador.plugin.plusproject.core.task.action;

import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.state.TaskState;

public class TaskDeleteAction extends BaseAction implements ItemAction<TaskState, Task> {

	public TaskDeleteAction() {
		name = "delete";
		operation = "deleting";
	}

	@Override
	public TaskState execute(Task task) {
		return task.getState().delete(task);
	}

}
