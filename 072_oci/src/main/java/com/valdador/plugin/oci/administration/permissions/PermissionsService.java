/*
 * Contract for reading, saving and deleting Permission entities, where save takes a PermissionDto.
 * It also offers a lookup that returns a password string for a given user within a given Config.
 */
package com.valdador.plugin.oci.administration.permissions;

import com.valdador.plugin.oci.administration.Config;
import com.valdador.plugin.oci.administration.permissions.dto.PermissionDto;
import com.valdador.pwfl.administration.user.User;

import java.util.List;

public interface PermissionsService {
    Permission get(Long id);

    List<Permission> getPermissionsByConfigId(Long configId);

    void save(PermissionDto permissionsDto);

    void delete(Permission permission);

    String getPasswordForUser(User user, Config config);
}
