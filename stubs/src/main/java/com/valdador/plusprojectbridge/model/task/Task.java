// Stands in for the workflow server's model of the project-management bridge: a task, its parent task or project and its executor.
package com.valdador.plusprojectbridge.model.task;

import com.valdador.plusprojectbridge.model.project.Project;
import com.valdador.pwfl.administration.user.User;

public interface Task {

	Long getId();

	String getName();

	Task getParentTask();

	Project getParentProject();

	Project getFirstProject();

	void activate();

	void delete();

	void close();

	void close(boolean closeAll);

	void suspend();

	String getStateName();

	void setExecutor(User executor);

	User getExecutor();

	boolean isTemplate();
}
