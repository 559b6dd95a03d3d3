/*
 * Action that asks the task's current state to start the task and returns whatever state that
 * object reports; states that don't override start reject the call.
 */
package com.valdador.plugin.plusproject.core.task.action;

import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.state.TaskState;

public class TaskStartAction extends BaseAction implements ItemAction<TaskState, Task> {

	public TaskStartAction() {
		name = "start";
		operation = "starting";
	}

	@Override
	public TaskState execute(Task task) {
		return task.getState().start(task);
	}

}
