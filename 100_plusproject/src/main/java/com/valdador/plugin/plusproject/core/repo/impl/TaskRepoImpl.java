/*
 * Builds the join clauses for native SQL task searches and passes them with the filters and
 * sorters to SQLFinder, in the same way as the project repository. The project-side joins come
 * from ProjectRepo: the permission join is bound to the task id, and the index-table join uses the
 * "project" alias that this class joins through each task's first project.
 */
package com.valdador.plugin.plusproject.core.repo.impl;

import com.valdador.plugin.plusproject.core.cfg.DBConstants;
import com.valdador.plugin.plusproject.core.repo.ProjectRepo;
import com.valdador.plugin.plusproject.core.repo.TaskRepo;
import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFinder;
import com.valdador.plugin.plusproject.core.support.HibernateEditableRepo;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.pwfl.search.CountedResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class TaskRepoImpl extends HibernateEditableRepo<Task> implements TaskRepo {

    @Autowired
    private SQLFinder finder;
    @Autowired
    private ProjectRepo projectRepo;


    @Override
    public CountedResult<Task> findBySQLFilters(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit, boolean secured) {
        StringBuilder sb = initQuery(filters, secured);
        return finder.findSQL(filters, sorters, start, limit, "task", "pm_mpp_task", Task.class, sb.toString());
    }

    private StringBuilder initQuery(List<SQLFilter> filters, boolean secured) {
        StringBuilder sb = new StringBuilder();
        sb.append(buildJoins(filters, secured));
        // The index join needs the "project" alias, which buildJoins has already added through the
        // first_project join.
        projectRepo.joinIdx(sb, filters);
        return sb;
    }

    @Override
    public Long countBySQLFilters(List<SQLFilter> filters, boolean secured) {
        StringBuilder sb = initQuery(filters, secured);
        return finder.countSQL(filters, "task", "pm_mpp_task", sb.toString(), Task.class);
    }

    /**
     * Builds the permission join on the task alias, so permissions are matched against the task's
     * id, not the project's.
     */
    public void joinAcl(StringBuilder sb, List<SQLFilter> filters) {
        projectRepo.joinObjectPermission(sb, "acl", "task");
    }

    private String buildJoins(List<SQLFilter> filters, boolean secured) {
        StringBuilder sb = new StringBuilder();
        sb.append("left join " + DBConstants.getUserTableName() + " task_creator on task.creator=task_creator." + DBConstants.getObjectId() + " ");
        sb.append("left join " + DBConstants.getUserTableName() + " executor on task.executor=executor." + DBConstants.getObjectId() + " ");
        // An inner join, unlike the others, so only tasks whose first_project matches an existing
        // project row are returned.
        sb.append("join pm_mpp_project project on task.first_project=project.id ");
        sb.append("left join " + DBConstants.getUserTableName() + " project_creator on project.creator=project_creator." + DBConstants.getObjectId() + " ");
        if (secured) {
            projectRepo.joinObjectPermission(sb, "acl", "task");
        }

        return sb.toString();
    }

    @Override
    public CountedResult<Task> findRoots(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit) {
        // Root searches use the joins with no permission join, because secured is false.
        String joins = buildJoins(filters, false);
        CountedResult<Task> projects = finder.findRoots(filters, sorters, Task.class, "task", "pm_mpp_task", joins, start, limit);
        return projects;
    }


}
