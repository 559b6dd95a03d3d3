/*
 * Holds only when the permission service authorizes the user id read from the current session; the
 * session is read again on every check.
 */
package com.valdador.plugin.pwe.permission;

import com.valdador.plugin.framework.support.ConditionSupport;
import com.valdador.plugin.pwe.service.permission.PermissionService;
import com.valdador.plugin.pwe.web.support.util.RestUtils;

import org.springframework.beans.factory.annotation.Autowired;

public class PermissionCondition extends ConditionSupport {

    @Autowired
    private PermissionService permissionService;

    @Override
    public boolean isFulfilled() {
        String userId = RestUtils.getUserIdFromSession();
        return permissionService.isAuthorized(userId);
    }
}
