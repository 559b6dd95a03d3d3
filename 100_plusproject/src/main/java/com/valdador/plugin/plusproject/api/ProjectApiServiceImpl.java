/*
 * Exposes project operations through the plugin API by passing each call unchanged to the
 * same-named method of an autowired core-package ProjectService and returning its result. Creating
 * and updating take two steps: first get a definition from createProjectDefinition or
 * updateProjectDefinition, then pass it to createProject or updateProject. find passes the
 * filters, sorters and start/limit page bounds through as given, so any null handling is left to
 * the core service.
 */
package com.valdador.plugin.plusproject.api;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.plusproject.core.index.IndexValue;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectDefinition;
import com.valdador.plugin.plusproject.core.project.UpdateProjectDefinition;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;
import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Provides(ProjectService.class)
public class ProjectApiServiceImpl implements ProjectService {

    @Autowired
    private com.valdador.plugin.plusproject.core.project.ProjectService ps;

    @Override
    public Project createProject(ProjectDefinition projectDefinition) {
        return ps.createProject(projectDefinition);
    }
    
    @Override
    public ProjectDefinition createProjectDefinition(String projectName) {
        return ps.createProjectDefinition(projectName);
    }

    @Override
    public UpdateProjectDefinition updateProjectDefinition(Long projectId) {
        return ps.updateProjectDefinition(projectId);
    }

    @Override
    public Project updateProject(UpdateProjectDefinition definition) {
        return ps.updateProject(definition);
    }

    @Override
    public Project execute(Long projectId, ProjectAction action) {
        return ps.execute(projectId, action);
    }

    @Override
    public CountedResult<Project> find(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit) {
        return ps.find(filters, sorters, start, limit);
    }

    @Override
    public List<IndexValue> getIndexes(Long projectId) {
        return ps.getIndexes(projectId);
    }
}
