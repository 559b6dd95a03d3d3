/*
 * State of a running task: it offers CLOSE and SUSPEND, delegates their side effects to the
 * executor and returns CLOSED or SUSPENDED, while start and activate leave the current state
 * unchanged.
 */
package com.valdador.plugin.plusproject.core.task.state;

import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;

import java.util.Arrays;
import java.util.List;

public class TaskStartedState extends BaseTaskState {


	@Override
	public TaskState activate(Task task) {
		return task.getState();
	}

	@Override
	public TaskState close(Task task, boolean closeAll) {
		// closeAll passes through as given, choosing whether children close too.
		getExecutor().close(task, closeAll);
		return TaskState.CLOSED;
	}
	
	@Override
	public TaskState suspend(Task task) {
		getExecutor().suspend(task);	
		return TaskState.SUSPENDED;
	}
	
	@Override
	public List<TaskAction> getAvailableActions() {
		return Arrays.asList(TaskAction.CLOSE, TaskAction.SUSPEND);

	}

	@Override
	public TaskState start(Task task) {
		return task.getState();
	}

}
