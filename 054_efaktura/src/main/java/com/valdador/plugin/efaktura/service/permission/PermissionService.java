/*
 * Declares operations on permissions: a filtered, sorted page of permissions from an offset and
 * limit, adding or deleting one on behalf of a user id, and checking whether a user id is
 * authorized.
 */
package com.valdador.plugin.efaktura.service.permission;

import com.valdador.plugin.efaktura.util.PageResult;
import com.valdador.plugin.efaktura.util.PermissionFilter;
import com.valdador.plugin.efaktura.web.support.dto.PermissionDto;
import com.valdador.plugin.efaktura.web.support.dto.PermissionOperationDto;

public interface PermissionService {

    PageResult<PermissionDto> get(PermissionFilter filter, int offset, int limit, String sort, String direction);

    PermissionOperationDto add(String userId, PermissionDto dto);

    PermissionOperationDto delete(String userId, Long id);

    boolean isAuthorized(String userId);

}
