/*
 * State of an activated task waiting to start: only START is offered, starting delegates to the
 * executor with no assignee list, and activating again returns the current state unchanged.
 */
package com.valdador.plugin.plusproject.core.task.state;

import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;

import java.util.Arrays;
import java.util.List;

public class TaskActiveState extends BaseTaskState {

	@Override
	public TaskState start(Task task) {
		getExecutor().start(task, null);
		return TaskState.STARTED;
	}

	@Override
	public List<TaskAction> getAvailableActions() {
		return Arrays.asList(TaskAction.START);
	}

	@Override
	public TaskState activate(Task task) {
		return task.getState();
	}	
	

}
