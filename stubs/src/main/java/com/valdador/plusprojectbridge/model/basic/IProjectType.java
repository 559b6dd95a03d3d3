// Stands in for the workflow server's model of the project-management bridge: a project type as item id generation sees it.
package com.valdador.plusprojectbridge.model.basic;

public interface IProjectType {

	Long getId();

	String getProjectMask();

	String getTaskMask();

	String getClassName();
}
