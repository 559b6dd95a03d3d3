// Stands in for the workflow server's view of a project-management project type: the masks its item ids follow, or the class of its custom id generator.
package com.valdador.pwfl.plugin.plusproject.api;

public interface IProjectType {

	Long getId();

	String getProjectMask();

	String getTaskMask();

	String getClassName();
}
