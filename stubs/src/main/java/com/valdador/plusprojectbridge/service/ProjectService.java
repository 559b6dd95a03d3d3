// Stands in for the workflow server's services of the project-management bridge: creating, changing and finding projects.
package com.valdador.plusprojectbridge.service;

import com.valdador.plusprojectbridge.model.basic.sql.SQLFilter;
import com.valdador.plusprojectbridge.model.basic.sql.Sorter;
import com.valdador.plusprojectbridge.model.project.Project;
import com.valdador.plusprojectbridge.model.project.ProjectAction;
import com.valdador.plusprojectbridge.model.project.ProjectDefinition;
import com.valdador.plusprojectbridge.model.project.UpdateProjectDefinition;
import com.valdador.pwfl.search.CountedResult;
import java.util.List;

public interface ProjectService {

	ProjectDefinition createProjectDefinition(String projectName);

	ProjectDefinition createProjectDefinition(String projectName, String creatorName);

	Project createProject(ProjectDefinition projectDefinition);

	UpdateProjectDefinition updateProjectDefinition(Long projectId);

	Project updateProject(UpdateProjectDefinition definition);

	CountedResult<Project> find(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit);

	CountedResult<Project> findByName(String name);

	Project findById(Integer id);

	Project execute(Long projectId, ProjectAction action);
}
