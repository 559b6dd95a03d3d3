/*
 * Permission evaluator for method-security hasPermission expressions: checks against a domain
 * object always pass and checks by id and type name always fail, whatever the user or permission.
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.pwfl.administration.user.UserService;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class MyPermissionEvaluator implements PermissionEvaluator {

    /**
     * Neither method reads this field.
     */
    @Autowired
    private UserService us;


    @Override
    public boolean hasPermission(Authentication auth, Object targetDomainObject, Object permission) {
        return true;
    }

    @Override
    public boolean hasPermission(Authentication authentication, Serializable targetId, String targetType, Object permission) {
        return false;
    }
}
