/*
 * Action that asks the task's current state object to activate the task; that state decides
 * whether activation is allowed and which state comes back.
 */
package com.valdador.plugin.plusproject.core.task.action;

import com.valdador.plugin.plusproject.core.item.BaseAction;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.state.TaskState;

public class TaskActivateAction extends BaseAction implements ItemAction<TaskState, Task> {

	public TaskActivateAction() {
		name = "activate";
		operation = "activation";
	}

	@Override
	public TaskState execute(Task task) {
		return task.getState().activate(task);
	}

}
