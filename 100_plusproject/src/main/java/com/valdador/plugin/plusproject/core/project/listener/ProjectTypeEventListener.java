package com.valdador.plugin.plusproject.core.project.listener;

import com.valdador.plugin.plusproject.core.project.ProjectType;

/**
 * Event listener which can be executed on {@link ProjectType} instance.
 */
public interface ProjectTypeEventListener {
	
	/**
	 * Method called before a {@link ProjectType} instance is removed.
	 * 
	 * @param projectType
	 *            Deleted ProjectType.
	 */
	void beforeRemoveProjectType(ProjectType projectType);

}
