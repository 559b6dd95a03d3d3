/*
 * Callbacks for task creation, the point before a task is removed, and a change of its executor.
 */
package com.valdador.plugin.plusproject.core.task.listener;

import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.pwfl.administration.user.User;

public interface TaskEventListener {
	void taskCreated(Task task);

	void beforeRemoveTask(Task task);

	void executorChange(Task task, User oldExecutor, User newExecutor);
}
