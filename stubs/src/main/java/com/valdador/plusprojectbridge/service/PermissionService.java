// Stands in for the workflow server's services of the project-management bridge: giving users and teams permissions on projects and tasks.
package com.valdador.plusprojectbridge.service;

import com.valdador.plusprojectbridge.model.permission.Permission;

public interface PermissionService {

	void addProjectPermission(Long projectId, Long userId, Long teamId, Permission permission);

	void addTaskPermission(Long taskId, Long userId, Long teamId, Permission permission);
}
