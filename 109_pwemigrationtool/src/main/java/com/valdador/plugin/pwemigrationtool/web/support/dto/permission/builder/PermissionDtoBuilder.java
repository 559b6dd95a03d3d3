/*
 * Contract for pairing a permission value with its scope in a new PermissionDto.
 */
package com.valdador.plugin.pwemigrationtool.web.support.dto.permission.builder;

import com.valdador.plugin.pwe.util.PermissionScope;
import com.valdador.plugin.pwe.web.support.dto.permission.PermissionDto;

public interface PermissionDtoBuilder {

    PermissionDto build(String value, PermissionScope scope);
}
