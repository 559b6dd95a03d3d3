// Stands in for the workflow server's services of the project-management bridge: the project types.
package com.valdador.plusprojectbridge.service;

import com.valdador.plusprojectbridge.model.projecttype.ProjectType;
import com.valdador.pwfl.search.CountedResult;

public interface ProjectTypeService {

	CountedResult<ProjectType> getAll();

	ProjectType findBySymbol(String symbol);
}
