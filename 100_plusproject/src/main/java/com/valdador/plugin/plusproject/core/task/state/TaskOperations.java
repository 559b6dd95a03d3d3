/*
 * Task transitions, each returning the resulting state, plus the actions a state offers;
 * implemented by both the TaskState enum and the per-state objects it wraps.
 */
package com.valdador.plugin.plusproject.core.task.state;

import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;

import java.util.List;

public interface TaskOperations {
	TaskState activate(Task task);

	TaskState start(Task task);

	TaskState resume(Task task);

	TaskState suspend(Task task);

	TaskState delete(Task task);

	TaskState close(Task task, boolean closeAll);

	List<TaskAction> getAvailableActions();
}
