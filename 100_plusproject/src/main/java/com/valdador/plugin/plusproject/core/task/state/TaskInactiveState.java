/*
 * Inactive task state: activation is delegated to the executor, whose return value becomes the
 * resulting state, and deletion goes through the executor and yields DELETED; other transitions
 * throw.
 */
package com.valdador.plugin.plusproject.core.task.state;

import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;

import java.util.Arrays;
import java.util.List;

public class TaskInactiveState extends BaseTaskState {

	@Override
	public TaskState activate(Task task) {
		return getExecutor().activate(task);
	}

	@Override
	public TaskState delete(Task task) {
		getExecutor().deleteTask(task);
		return TaskState.DELETED;
	}

	@Override
	public List<TaskAction> getAvailableActions() {
		return Arrays.asList(TaskAction.ACTIVATE, TaskAction.DELETE);
	}

}
