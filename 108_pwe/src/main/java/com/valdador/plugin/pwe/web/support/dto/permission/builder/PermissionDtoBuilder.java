/*
 * Maps Permission models to PermissionDto objects, singly or as a list, and back again. The
 * outbound mapping carries id, scope and value. extract carries only scope and value, so this
 * class sets no id on a permission built from a DTO.
 */
package com.valdador.plugin.pwe.web.support.dto.permission.builder;

import com.valdador.plugin.pwe.model.permission.Permission;
import com.valdador.plugin.pwe.web.support.dto.permission.PermissionDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class PermissionDtoBuilder {

    public List<PermissionDto> build(List<Permission> permissions) {
        List<PermissionDto> dto = new ArrayList<>();
        // A null or empty list returns an empty list; otherwise each permission is mapped in
        // order.
        if (CollectionUtils.isNotEmpty(permissions)) {
            for (Permission permission : permissions) {
                dto.add(build(permission));
            }
        }
        return dto;
    }

    public PermissionDto build(Permission permission) {
        PermissionDto dto = new PermissionDto();
        dto.setId(permission.getId());
        dto.setScope(permission.getScope());
        dto.setValue(permission.getValue());
        return dto;
    }

    public Permission extract(PermissionDto dto) {
        Permission permission = new Permission();
        permission.setScope(dto.getScope());
        permission.setValue(dto.getValue());
        return permission;
    }
}
