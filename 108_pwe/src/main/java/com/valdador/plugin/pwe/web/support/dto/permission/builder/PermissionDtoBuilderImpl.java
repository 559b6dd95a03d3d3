/*
 * Maps permission models to DTOs for the web layer and back. The list overload calls the
 * single-item build for each element, and extract rebuilds a model from a DTO's scope and value.
 */
package com.valdador.plugin.pwe.web.support.dto.permission.builder;

import com.valdador.plugin.pwe.model.permission.Permission;
import com.valdador.plugin.pwe.web.support.dto.permission.PermissionDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class PermissionDtoBuilderImpl implements PermissionDtoBuilder {

	@Override
	public List<PermissionDto> build(List<Permission> permissions) {
		List<PermissionDto> permissionsDto = new ArrayList<PermissionDto>();
		// A null or empty input gives an empty mutable list rather than null, so callers can
		// iterate without checking.
		if (CollectionUtils.isNotEmpty(permissions)) {
			for (Permission permission : permissions) {
				permissionsDto.add(build(permission));
			}
		}
		return permissionsDto;
	}

	@Override
	public PermissionDto build(Permission permission) {
		PermissionDto dto = new PermissionDto();
		dto.setId(permission.getId());
		dto.setScope(permission.getScope());
		dto.setValue(permission.getValue());

		return dto;
	}

	@Override
	public Permission extract(PermissionDto dto) {
		// The DTO's id is not read, so only scope and value come from the request.
		Permission permission = new Permission();

		permission.setScope(dto.getScope());
		permission.setValue(dto.getValue());

		return permission;
	}

}
