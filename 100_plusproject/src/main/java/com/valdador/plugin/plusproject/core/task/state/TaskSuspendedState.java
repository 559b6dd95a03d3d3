/*
 * Suspended task state: resuming calls the executor and always yields STARTED without reading a
 * result from it; deleting goes through the executor and yields DELETED; a second suspend keeps
 * the current state.
 */
package com.valdador.plugin.plusproject.core.task.state;

import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;

import java.util.Arrays;
import java.util.List;

public class TaskSuspendedState extends BaseTaskState {

	@Override
	public TaskState resume(Task task) {
		getExecutor().resume(task);
		return TaskState.STARTED;
	}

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
	public List<TaskAction> getAvailableActions() {
		return Arrays.asList(TaskAction.RESUME, TaskAction.DELETE);
	}
}
