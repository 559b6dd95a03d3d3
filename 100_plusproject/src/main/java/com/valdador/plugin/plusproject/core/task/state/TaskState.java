/*
 * Enumerates the task states, each constant holding one per-state object that implements the
 * transitions; every TaskOperations call on a constant is forwarded to that object, so code calls
 * task.getState().start(task) and gets back the next state. Each constant also supplies a display
 * name looked up from a message bundle.
 */
package com.valdador.plugin.plusproject.core.task.state;

import com.valdador.plugin.plusproject.core.cfg.SpringContext;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;

import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

public enum TaskState implements TaskOperations {
	INACTIVE(new TaskInactiveState()) {
		@Override
		public String getName() {
			// Looks up the bean and the message text on every call instead of caching either.
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("inactive");
		}
	},

	ACTIVE(new TaskActiveState()) {
		@Override
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("task.active");
		}
	},

	STARTED(new TaskStartedState()) {
		@Override
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("task.started");
		}
	},

	CLOSED(new TaskClosedState()) {
		@Override
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("closed");
		}
	},

	SUSPENDED(new TaskSuspendedState()) {
		@Override
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("suspended");
		}
	},

	DELETED(new TaskDeletedState()) {
		@Override
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("deleted");
		}
	};

	/**
	 * One instance per constant, so any state kept inside it, such as the cached executor, is
	 * shared by all tasks in that state.
	 */
	TaskOperations ops;

	private TaskState(TaskOperations ops) {
		this.ops = ops;
	}

	public abstract String getName();

	@Override
	public TaskState activate(Task task) {
		return ops.activate(task);
	}

	@Override
	public TaskState resume(Task task) {
		return ops.resume(task);
	}

	@Override
	public TaskState suspend(Task task) {
		return ops.suspend(task);
	}

	@Override
	public TaskState delete(Task task) {
		return ops.delete(task);
	}

	@Override
	public TaskState close(Task task, boolean closeAll) {
		return ops.close(task, closeAll);
	}

	@Override
	public TaskState start(Task task) {
		return ops.start(task);
	}

	/**
	 * For the closed, inactive and suspended states the list comes from Arrays.asList and is
	 * fixed-size.
	 */
	@Override
	public List<TaskAction> getAvailableActions() {
		return ops.getAvailableActions();
	}

}
