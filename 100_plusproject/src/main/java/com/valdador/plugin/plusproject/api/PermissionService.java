/*
 * Declares granting a permission on a project or a task, given user and team ids.
 */
package com.valdador.plugin.plusproject.api;

import com.valdador.plugin.plusproject.core.security.Permission;

public interface PermissionService {

    void addProjectPermission(Long projectId, Long userId, Long teamId, Permission permission);

    void addTaskPermission(Long taskId, Long userId, Long teamId, Permission permission);

}
