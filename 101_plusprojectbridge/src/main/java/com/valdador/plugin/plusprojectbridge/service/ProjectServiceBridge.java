/*
 * Adapts the plugin API project service to the bridge ProjectService. Incoming bridge objects are
 * unwrapped or converted to core types, the call goes through service(), and core results are
 * wrapped back in DTOs. createProject and updateProject cast their argument to the DTO classes to
 * reach the core object, so they expect the definitions handed out by createProjectDefinition or
 * updateProjectDefinition. The lookup helpers build one filter and reuse find.
 */
package com.valdador.plugin.plusprojectbridge.service;

import com.valdador.plugin.plusproject.api.ProjectService;
import com.valdador.plugin.plusprojectbridge.ServiceBridge;
import com.valdador.plugin.plusprojectbridge.dto.SQLFilterDto;
import com.valdador.plugin.plusprojectbridge.dto.SorterDto;
import com.valdador.plugin.plusprojectbridge.dto.project.ProjectActionDto;
import com.valdador.plugin.plusprojectbridge.dto.project.ProjectDefinitionDto;
import com.valdador.plugin.plusprojectbridge.dto.project.ProjectDto;
import com.valdador.plugin.plusprojectbridge.dto.project.UpdateProjectDefinitionDto;
import com.valdador.plusprojectbridge.model.basic.sql.SQLFilter;
import com.valdador.plusprojectbridge.model.basic.sql.SimpleSQLFilter;
import com.valdador.plusprojectbridge.model.basic.sql.Sorter;
import com.valdador.plusprojectbridge.model.project.Project;
import com.valdador.plusprojectbridge.model.project.ProjectAction;
import com.valdador.plusprojectbridge.model.project.ProjectDefinition;
import com.valdador.plusprojectbridge.model.project.UpdateProjectDefinition;
import com.valdador.plusprojectbridge.service.ServiceProvider;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ProjectServiceBridge extends ServiceBridge<ProjectService> implements com.valdador.plusprojectbridge.service.ProjectService {

    @Autowired
    private ServiceProvider serviceProvider;

    public ProjectServiceBridge() {
        super(ProjectService.class);
    }

    @Transactional
    @Override
    public Project createProject(ProjectDefinition projectDefinition) {
        // Only a ProjectDefinitionDto, such as one returned by createProjectDefinition, is
        // accepted. Any other ProjectDefinition implementation throws ClassCastException here.
        ProjectDefinitionDto dto = (ProjectDefinitionDto) projectDefinition;
        com.valdador.plugin.plusproject.core.project.Project project = service().createProject(dto.getOriginalProjectDefinition());
        return new ProjectDto(project);
    }

    @Override
    public ProjectDefinition createProjectDefinition(String projectName) {
        com.valdador.plugin.plusproject.core.project.ProjectDefinition projectDefinition = service().createProjectDefinition(projectName);
        return new ProjectDefinitionDto(projectDefinition);
    }

    @Override
    public ProjectDefinition createProjectDefinition(String projectName, String creatorName) {
        // The current user is saved so the context can be put back after the core creates the
        // definition under creatorName.
        String oldUser = serviceProvider.getContext().getCurrentUser();
        try {
            serviceProvider.getContext().setCurrentUser(creatorName);
            com.valdador.plugin.plusproject.core.project.ProjectDefinition projectDefinition = service().createProjectDefinition(projectName);
            return new ProjectDefinitionDto(projectDefinition);
        } finally {
            // Restoring runs even if creation throws. A previous user is set back; if there was
            // none, the context is cleared, so later calls don't keep running as creatorName.
            if (oldUser != null) {
                serviceProvider.getContext().setCurrentUser(oldUser);
            } else {
                serviceProvider.getContext().clear();
            }
        }
    }

    @Override
    public UpdateProjectDefinition updateProjectDefinition(Long projectId) {
        com.valdador.plugin.plusproject.core.project.UpdateProjectDefinition updateProjectDefinition = service().updateProjectDefinition(projectId);
        return new UpdateProjectDefinitionDto(updateProjectDefinition);
    }

    @Transactional
    @Override
    public Project updateProject(UpdateProjectDefinition definition) {
        // Same contract as createProject: the definition must be the UpdateProjectDefinitionDto
        // handed out by updateProjectDefinition, or the cast fails.
        UpdateProjectDefinitionDto dto = (UpdateProjectDefinitionDto) definition;
        com.valdador.plugin.plusproject.core.project.Project updateProject = service().updateProject(dto.getOriginalUpdateProjectDefinition());
        return new ProjectDto(updateProject);
    }

    @Override
    public CountedResult<Project> find(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit) {
        // Each bridge filter and sorter is converted to its core form in list order. A null
        // filters or sorters list throws NullPointerException at the loop.
        List<com.valdador.plugin.plusproject.core.search.sql.SQLFilter> filtersNew = new ArrayList<>();
        for (SQLFilter filter : filters) {
            filtersNew.add(new SQLFilterDto(filter));
        }
        List<com.valdador.plugin.plusproject.core.search.Sorter> sortersNew = new ArrayList<>();
        for (Sorter sorter : sorters) {
            sortersNew.add(new SorterDto(sorter).getOriginalSorter());
        }
        // start and limit go to the core unchanged. The total is copied as is, and each returned
        // core project is wrapped in a ProjectDto in the same order.
        CountedResult<com.valdador.plugin.plusproject.core.project.Project> findResults = service().find(filtersNew, sortersNew, start, limit);
        CountedResult<Project> result = new CountedResult<>();
        result.setTotal(findResults.getTotal());
        List<Project> wrapped = new ArrayList<>();
        for (com.valdador.plugin.plusproject.core.project.Project findResult : findResults.getData()) {
            wrapped.add(new ProjectDto(findResult));
        }
        result.setData(wrapped);
        return result;
    }

    /**
     * Builds a single SimpleSQLFilter on property with value and a single ascending Sorter on the
     * same property, then asks find for start 0, limit 50. For findByName("Alpha") that is a
     * filter on project.name with "Alpha", sorted by project.name, returning at most 50 rows.
     */
    private CountedResult<Project> findBy(String property, Object value) {
        List<SQLFilter> filters = new ArrayList<SQLFilter>();
        List<Sorter> sorters = new ArrayList<Sorter>();
        filters.add(new SimpleSQLFilter(property, value));
        sorters.add(new Sorter(property, SortDirection.ASC));
        return find(filters, sorters, 0, 50);
    }

    @Override
    public CountedResult<Project> findByName(final String name) {
        return findBy("project.name", name);
    }

    @Override
    public Project findById(final Integer id) {
        // Searches on project.id with the Integer id. An empty page yields null; otherwise the
        // first row of the sorted page is returned.
        CountedResult<Project> projects = findBy("project.id", id);
        if (projects.getData().isEmpty()) {
            return null;
        }
        return projects.getData().get(0);
    }

    @Override
    public Project execute(Long projectId, ProjectAction action) {
        // The bridge action is converted by ProjectActionDto, and the project the core returns is
        // wrapped in a new ProjectDto.
        com.valdador.plugin.plusproject.core.project.Project project = service().execute(projectId, new ProjectActionDto(action).getOriginalProjectAction());
        return new ProjectDto(project);
    }
}
