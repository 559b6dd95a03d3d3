/*
 * Manages the access list for this plugin: paged listing, adding and deleting entries with a
 * result DTO, and checking whether a user holds any entry directly or through a group.
 */
package com.valdador.plugin.pwe.service.permission;

import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.util.PermissionFilter;
import com.valdador.plugin.pwe.web.support.dto.permission.PermissionDto;
import com.valdador.plugin.pwe.web.support.dto.permission.PermissionOperationDto;

public interface PermissionService {
	PageResult<PermissionDto> get(PermissionFilter filter, int offset, int limit, String sort, String dir);
	PermissionOperationDto add(String userId, PermissionDto dto);
	PermissionOperationDto delete(String userId, Long id);
	boolean isAuthorized(String userId);
}
