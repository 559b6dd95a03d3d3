package com.valdador.plugin.oci.administration.permissions;

import com.valdador.plugin.oci.administration.permissions.dto.PermissionDto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The permissions of a shop's passwords, as the administration page reads them.
 */
@Getter
@AllArgsConstructor
public class PermissionsWrapper {

    private final List<PermissionDto> permissions;
}
