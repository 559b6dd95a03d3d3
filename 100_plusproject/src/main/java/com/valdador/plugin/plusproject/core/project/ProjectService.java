package com.valdador.plugin.plusproject.core.project;

import com.valdador.plugin.plusproject.core.index.IndexValue;
import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;
import com.valdador.plugin.plusproject.core.project.listener.ProjectEventListener;
import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.plugin.plusproject.core.support.BaseService;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

public interface ProjectService extends BaseService<Project> {

    Project createProject(String name);

    Project createProject(String name, Long parentId);

    Project createProject(ProjectDefinition projectDefinition);

    ProjectDefinition createProjectDefinition(String name);

    ProjectDefinition createProjectDefinition(final String projectName, final String creatorName);

    /**
     * Produces the definition that is edited and then passed to updateProject.
     */
    UpdateProjectDefinition updateProjectDefinition(Long objectId);

    Project updateProject(UpdateProjectDefinition projectDefinition);

    void deleteItems(List<Long> projects, List<Long> tasks);

    /**
     * When loadIndexes is true, each result's transient indexes are filled.
     */
    CountedResult<Project> find(List<SQLFilter> filters, List<Sorter> sort, Integer start, Integer limit,
            boolean loadIndexes);

    CountedResult<Project> find(List<SQLFilter> filters, List<Sorter> sort, Integer start, Integer limit);

    Project execute(Long projectId, ProjectAction action);

    List<ProjectAction> getAvailableActions(Long projectId);

    CountedResult<Project> findWithIndexes(Long id, List<SQLFilter> filters);

    CountedResult<BaseItem> find(List<SQLFilter> firstLevel, List<SQLFilter> tree, List<Sorter> sort);

    CountedResult<Project> findRoots(List<SQLFilter> filters, List<Sorter> sort, Integer start, Integer limit);

    CountedResult<BaseItem> find(List<SQLFilter> roots, List<SQLFilter> tree, List<Sorter> sort, Integer start,
            Integer limit, boolean loadIndexes);

    List<IndexValue> getIndexes(Long projectId);

    /**
     * Executes project and task actions
     * 
     * @param projects
     * @param tasks
     * @param actionName
     * @return
     */
    List<BaseItem> execute(List<Long> projects, List<Long> tasks, String actionName);

    CountedResult<BaseItem> getProjectChildren(Long parentId);

    CountedResult<BaseItem> getTaskChildren(Long parentId);

    /**
     * Creates project template (snapshot of project definition)
     * 
     * @param templateName
     * @param projectId
     */
    Project createProjectTemplate(String templateName, Long projectId);

    /**
     * Finds templates which matches pattern (templateName + *). If pattern is
     * empty, returns all templates
     * 
     * @param templateNamePattern
     * @return
     */
    List<Project> findTemplates(String templateNamePattern);

    /**
     * Creates project according to defined template
     * 
     * @param templateId
     * @param parentId
     * @param projectType
     * @param projectName
     * @return newly created and saved project
     */
    Project createProjectFromTempalte(Long templateId, Long parentId, Long projectType, String projectName);

    /**
     * Finds project branch hierarchy.
     * 
     * @param projectId
     *            - project id where hierarchy searching starts
     * @return list which is mapping a project hierarchy, it means object with
     *         smaller level goes before object with bigger level, it can be a
     *         sequence only in case when an object level is exactly 1 larger
     *         than its parent level (ascending order works only in scope of
     *         single branch)
     */
    List<BaseItem> getProjectBranch(Long projectId);

    void addProjectEventListener(ProjectEventListener projectEventListener);

    Long countByFilters(List<SQLFilter> filters, boolean root);

    boolean isProject(Long id);

    Long countRoots();

    CountedResult<Project> findRoots(List<SQLFilter> filters, List<Sorter> sort);

    Project getProjectWithPermissions(Long id);

    /**
     * Loads project children according to (resolved) sorters
     * 
     * @param sorters
     * @param projects
     */
    void loadChildren(List<Sorter> sorters, List<Project> projects);

    /**
     * Loads task children (subtasks)
     * 
     * @param sorters
     * @param tasks
     */
    void loadTaskChildren(List<Sorter> sorters, List<Task> tasks);

}
