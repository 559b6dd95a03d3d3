/*
 * Allows entering the configuration only when PermissionService authorizes the user whose id
 * RestUtils reads from the current session. It keeps no state, so each isFulfilled call checks
 * afresh.
 */
package com.valdador.plugin.efaktura.condition;

import com.valdador.plugin.efaktura.service.permission.PermissionService;
import com.valdador.plugin.efaktura.web.support.util.RestUtils;
import com.valdador.plugin.framework.support.ConditionSupport;

import org.springframework.beans.factory.annotation.Autowired;

public class ConfigurationEnterCondition extends ConditionSupport {

    @Autowired
    private PermissionService permissionService;

    @Override
    public boolean isFulfilled() {
        String userId = RestUtils.getUserIdFromSession();
        return permissionService.isAuthorized(userId);
    }
}
