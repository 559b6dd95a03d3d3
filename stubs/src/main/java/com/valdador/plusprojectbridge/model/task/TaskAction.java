// Stands in for the workflow server's model of the project-management bridge: the actions that change a task's state.
package com.valdador.plusprojectbridge.model.task;

public enum TaskAction {
	ACTIVATE, CLOSE, DELETE, RESUME, SUSPEND
}
