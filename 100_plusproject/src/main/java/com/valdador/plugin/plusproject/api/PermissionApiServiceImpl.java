/*
 * Implements the api PermissionService, declared with @Provides, by passing each call to the core
 * PermissionService. Each method fixes the entity class, Project or Task, and forwards the id,
 * user id, team id and permission unchanged, so both kinds of grant go through the same core
 * addPermission call.
 */
package com.valdador.plugin.plusproject.api;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.plugin.plusproject.core.task.Task;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Provides(PermissionService.class)
public class PermissionApiServiceImpl implements PermissionService {

    @Autowired
    private com.valdador.plugin.plusproject.core.security.PermissionService ps;

    @Override
    public void addProjectPermission(Long projectId, Long userId, Long teamId, Permission permission) {
        ps.addPermission(Project.class, projectId, userId, teamId, permission);
    }

    @Override
    public void addTaskPermission(Long taskId, Long userId, Long teamId, Permission permission) {
        ps.addPermission(Task.class, taskId, userId, teamId, permission);
    }
}
