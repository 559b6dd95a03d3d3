// Stands in for the workflow server's model of the project-management bridge: a project type, its masks of item ids and its indexes.
package com.valdador.plusprojectbridge.model.projecttype;

import com.valdador.plusprojectbridge.model.project.ProjectIndex;
import java.util.Set;

public interface ProjectType {

	Long getId();

	String getName();

	String getSymbol();

	String getProjectMask();

	String getTaskMask();

	String getClassName();

	Set<ProjectIndex> getIndexes();
}
