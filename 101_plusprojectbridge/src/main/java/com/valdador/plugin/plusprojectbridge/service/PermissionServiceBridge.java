/*
 * Forwards project and task permission grants to the plugin API permission service. Before each
 * call, the bridge Permission is converted into the core enum by name.
 */
package com.valdador.plugin.plusprojectbridge.service;

import com.valdador.plugin.plusproject.api.PermissionService;
import com.valdador.plugin.plusprojectbridge.ServiceBridge;
import com.valdador.plugin.plusprojectbridge.permission.PermissionDto;
import com.valdador.plusprojectbridge.model.permission.Permission;
import com.valdador.plusprojectbridge.service.ServiceProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PermissionServiceBridge extends ServiceBridge<PermissionService> implements com.valdador.plusprojectbridge.service.PermissionService {

    @Autowired
    private ServiceProvider serviceProvider;

    public PermissionServiceBridge() {
        super(PermissionService.class);
    }

    @Override
    public void addProjectPermission(Long projectId, Long userId, Long teamId, Permission permission) {
        // PermissionDto.getPermission uses Enum.valueOf, so a bridge permission whose name has no
        // core counterpart throws IllegalArgumentException before the service is reached. The ids
        // go through unchanged.
        service().addProjectPermission(projectId, userId, teamId, PermissionDto.getPermission(permission));
    }

    @Override
    public void addTaskPermission(Long taskId, Long userId, Long teamId, Permission permission) {
        service().addTaskPermission(taskId, userId, teamId, PermissionDto.getPermission(permission));
    }
}
