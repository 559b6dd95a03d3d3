// Stands in for the workflow server's view of a project-management project: its id, item id and type.
package com.valdador.pwfl.plugin.plusproject.api;

public interface IProject {

	Long getId();

	String getItemId();

	IProjectType getType();
}
