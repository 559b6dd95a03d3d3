// Stands in for the workflow server's model of the project-management bridge: the actions that change a project's state.
package com.valdador.plusprojectbridge.model.project;

public enum ProjectAction {
	ACTIVATE, DEACTIVATE, CLOSE, DELETE, RESUME, SUSPEND
}
