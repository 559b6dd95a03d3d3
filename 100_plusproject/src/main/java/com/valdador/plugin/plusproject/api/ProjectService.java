package com.valdador.plugin.plusproject.api;

import com.valdador.plugin.plusproject.core.index.IndexValue;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectDefinition;
import com.valdador.plugin.plusproject.core.project.UpdateProjectDefinition;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;
import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

/**
 * The public project contract. A creation definition comes from createProjectDefinition and is
 * handed to createProject, and an update definition comes from updateProjectDefinition and is
 * handed to updateProject. ProjectApiServiceImpl implements every method by delegating to the core
 * project service, so null ids and names are handled there. find returns a CountedResult page, and
 * getIndexes returns the index values of one project.
 */
public interface ProjectService {
 
    /**
     * Creates project build with provided definition.
     *
     * @param projectDefinition Project definition.
     * @return Created project.
     */
    Project createProject(ProjectDefinition projectDefinition);

    
    /**
     * Initializes definition for creating project with given name.
     *
     * @param projectName Name of project to create.
     * @return Definition for new project creation.
     */
    ProjectDefinition createProjectDefinition(String projectName);
    
    /**
     * Initializes definition for updating project with given identifier.
     *
     * @param projectId Identifier of project to update.
     * @return Definition for project updating.
     */
    UpdateProjectDefinition updateProjectDefinition(Long projectId);
    
    /**
     * Update project which definition is given.
     *
     * @param definition Definition of project to update.
     * @return Updated project.
     */
    Project updateProject(UpdateProjectDefinition definition);
    
    /**
     * Executes action for project under provided id
     *
     * @param id identifier of project upon which action will be executed.
     * @param action action of the project to be executed.
     * @return Project after executing the action.
     */
    Project execute(Long id, ProjectAction action);
    
    /**
     * Retrieves projects paginated and filtered.
     *
     * @param filters specifies criterion which result will satisfy.
     * @param sorters specifies what fields result will be sorted by.
     * @param start position of which result will start.
     * @param limit max number of projects in result.
     * @return Projects paginated and filtered.
     */
    CountedResult<Project> find(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit);

    /**
     * Retrieves project's indexes.
     *
     * @param projectId identifier of project which indexes will be included in response.
     * @return List of project's indexes.
     */
    List<IndexValue> getIndexes(Long projectId);
}
