/*
 * Closed task state: only deletion changes anything, handing the task to the executor and yielding
 * DELETED, while repeated suspend or close calls return the current state instead of throwing.
 */
package com.valdador.plugin.plusproject.core.task.state;

import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;

import java.util.Arrays;
import java.util.List;

public class TaskClosedState extends BaseTaskState {

	@Override
	public TaskState suspend(Task task) {
		return task.getState();
	}

	@Override
	public TaskState delete(Task task) {
		getExecutor().deleteTask(task);
		return TaskState.DELETED;
	}

	@Override
	public TaskState close(Task task, boolean closeAll) {
		return task.getState();
	}

	@Override
	public List<TaskAction> getAvailableActions() {
		return Arrays.asList(TaskAction.DELETE);
	}
}
