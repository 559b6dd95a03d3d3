/*
 * Raised when a task has no parent; it passes only a message key, without arguments.
 */
package com.valdador.plugin.plusproject.core.exception.task;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;

public class TaskWithoutParentException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public TaskWithoutParentException() {
		super("task.has.no.parent");
	}
	
}
