// Stands in for the workflow server's model of the project-management bridge: a project, its place in the project tree, type, tasks and indexes.
package com.valdador.plusprojectbridge.model.project;

import com.valdador.plusprojectbridge.model.projecttype.ProjectType;
import com.valdador.plusprojectbridge.model.task.Task;
import java.util.List;
import java.util.Set;

public interface Project {

	Long getId();

	String getName();

	Project getParent();

	Set<Project> getChildren();

	ProjectType getType();

	void activate();

	void delete();

	void close();

	void close(boolean closeAll);

	void suspend();

	Set<Task> getTasks();

	List<IndexValue> getIndexes();

	Object getIndexValue(String symbol);

	String getStateName();

	boolean getTemplate();

	String getTemplateName();
}
