/*
 * Spring component that wraps a value and a PermissionScope into a new PermissionDto.
 */
package com.valdador.plugin.pwemigrationtool.web.support.dto.permission.builder;

import com.valdador.plugin.pwe.util.PermissionScope;
import com.valdador.plugin.pwe.web.support.dto.permission.PermissionDto;

import org.springframework.stereotype.Component;

@Component
public class PermissionDtoBuilderImpl implements PermissionDtoBuilder {

    @Override
    public PermissionDto build(String value, PermissionScope scope) {
        PermissionDto permissionDto = new PermissionDto();
        permissionDto.setValue(value);
        // The DTO keeps only the scope's name string, and a null scope throws a
        // NullPointerException here.
        permissionDto.setScope(scope.getName());

        return permissionDto;
    }
}
