/*
 * Converts between Permission entities and PermissionDto objects for the web layer. The list
 * overload maps each element through the single-item build, and extract goes the other way for
 * incoming data.
 */
package com.valdador.plugin.efaktura.web.support.dto.builder;

import com.valdador.plugin.efaktura.model.permission.Permission;
import com.valdador.plugin.efaktura.web.support.dto.PermissionDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class PermissionDtoBuilder {

	/**
	 * A null or empty input list yields a new empty list rather than null, so callers can iterate
	 * the result without checking.
	 */
	public List<PermissionDto> build(List<Permission> permissions) {
		List<PermissionDto> dtos = new ArrayList<PermissionDto>();
		if (CollectionUtils.isNotEmpty(permissions)) {
			for (Permission permission : permissions) {
				dtos.add(build(permission));
			}
		}
		return dtos;
	}

	public PermissionDto build(Permission permission) {
		PermissionDto dto = new PermissionDto();
		dto.setId(permission.getId());
		dto.setScope(permission.getScope());
		dto.setValue(permission.getValue());
		return dto;
	}

	public Permission extract(PermissionDto dto) {
		// Only scope and value are set from the DTO; the DTO id is not passed on to the new
		// Permission.
		Permission permission = new Permission();
		permission.setScope(dto.getScope());
		permission.setValue(dto.getValue());
		return permission;
	}
}
