/*
 * Default behaviour shared by the per-state task classes: every transition throws
 * IllegalTaskStateException naming the task and the matching TaskAction, so a subclass allows a
 * transition just by overriding that one method. Subclasses reach the real transition work through
 * a lazily fetched TaskActionExecutor.
 */
package com.valdador.plugin.plusproject.core.task.state;

import com.valdador.plugin.plusproject.core.cfg.SpringContext;
import com.valdador.plugin.plusproject.core.exception.task.IllegalTaskStateException;
import com.valdador.plugin.plusproject.core.item.ItemState;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;

public abstract class BaseTaskState extends ItemState<TaskState, Task> implements TaskOperations {

	/**
	 * Cached Spring bean; stays null until getExecutor first runs.
	 */
	private TaskActionExecutor executor;

	@Override
	public TaskState activate(Task task) {
		throw new IllegalTaskStateException(task, TaskAction.ACTIVATE);
	}

	@Override
	public TaskState start(Task task) {
		throw new IllegalTaskStateException(task, TaskAction.START);
	}

	@Override
	public TaskState resume(Task task) {
		throw new IllegalTaskStateException(task, TaskAction.RESUME);
	}

	@Override
	public TaskState suspend(Task task) {
		throw new IllegalTaskStateException(task, TaskAction.SUSPEND);
	}

	@Override
	public TaskState delete(Task task) {
		throw new IllegalTaskStateException(task, TaskAction.DELETE);
	}

	/**
	 * TaskAction.CLOSE is reported for both values of closeAll.
	 */
	@Override
	public TaskState close(Task task, boolean closeAll) {
		throw new IllegalTaskStateException(task, TaskAction.CLOSE);
	}

	public TaskActionExecutor getExecutor() {
		if (executor == null) {
			executor = SpringContext.getBean(TaskActionExecutor.class);
		}
		return executor;
	}

}
