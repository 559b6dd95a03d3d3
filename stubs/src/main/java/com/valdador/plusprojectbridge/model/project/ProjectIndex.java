// Stands in for the workflow server's model of the project-management bridge: an index of a project type.
package com.valdador.plusprojectbridge.model.project;

import com.valdador.plusprojectbridge.model.projecttype.ProjectType;

public interface ProjectIndex {

	Long getId();

	ProjectType getProjectType();

	String getName();

	String getSymbol();

	String getTypeName();

	String getFormat();
}
