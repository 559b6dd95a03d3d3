package com.valdador.plugin.plusproject.core.project.listener;

import com.valdador.plugin.plusproject.core.project.Project;

/**
 * 
 * Event listener for project life cycle operations.
 *
 */
public interface ProjectEventListener {

	/**
	 * Method called after new {@link Project} instance is created.
	 * 
	 * @param project
	 *            Created project.
	 */
	void projectCreated(Project project);

	/**
	 * Method called before a {@link Project} instance is removed.
	 * 
	 * @param project
	 *            Deleted project.
	 */
	void beforeRemoveProject(Project project);
	
}
