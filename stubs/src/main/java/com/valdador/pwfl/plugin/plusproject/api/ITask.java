// Stands in for the workflow server's view of a project-management task: its id and the project (and parent task) it belongs to.
package com.valdador.pwfl.plugin.plusproject.api;

public interface ITask {

	Long getId();

	ITask getParentTask();

	IProject getFirstProject();
}
