/*
 * Reports a task action attempted while the task is in a state that forbids it, with the task
 * name, current state name and action name as message arguments.
 */
package com.valdador.plugin.plusproject.core.exception.task;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;

public class IllegalTaskStateException extends PlusProjectException {

	private static final long serialVersionUID = 1L;

	public IllegalTaskStateException(Task task, TaskAction action) {
		super("illegal.task.state", task.getName(), task.getState().getName(), action.getName());
	}
	
}
