/*
 * Re-creates the rights held at the plugin's right level as permissions in PermissionService. It
 * lists the user rights at that level first, then the group rights. Each right resource is turned
 * into a PermissionDto with a scope that matches the pass, and is added under the session user.
 */
package com.valdador.plugin.pwemigrationtool.service.permission;

import com.talrarex.util.Authorization;
import com.valdador.plugin.pwe.service.permission.PermissionService;
import com.valdador.plugin.pwe.util.PermissionScope;
import com.valdador.plugin.pwe.web.support.util.RestUtils;
import com.valdador.plugin.pwe.web.support.dto.permission.PermissionDto;
import com.valdador.plugin.pwemigrationtool.service.migration.MigrationService;
import com.valdador.plugin.pwemigrationtool.web.support.dto.permission.builder.PermissionDtoBuilder;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("permissionMigrationService")
public class PermissionMigrationServiceImpl implements MigrationService {

    /**
     * buildRightLevel joins this prefix and MODULE_ID into system.plugins.plusworkfloweditor, the
     * level whose rights are listed.
     */
    private static final String MODULES_RIGHT_LEVEL_PREFIX = "system.plugins.";
    private static final String MODULE_ID = "plusworkfloweditor";
    @Autowired
    private PermissionDtoBuilder permissionDtoBuilder;
    @Autowired
    private PermissionService permissionService;

    @Override
    public void migrate() {
        String rightLevel = buildRightLevel();
        // There are two passes over the same level: false handles user rights and true handles
        // group rights.
        migrate(rightLevel, false);
        migrate(rightLevel, true);
    }

    private String buildRightLevel() {
        StringBuilder level = new StringBuilder();
        level.append(MODULES_RIGHT_LEVEL_PREFIX);
        level.append(MODULE_ID);
        return level.toString();
    }

    private void migrate(String rightLevel, boolean isGroup) {
        // The isGroup flag is passed through to Authorization, and a null or empty set adds no
        // permissions.
        Set<String> rightResources = Authorization.listRights(rightLevel, isGroup);
        if (CollectionUtils.isNotEmpty(rightResources)) {
            for (String rightResource : rightResources) {
                // The scope depends only on isGroup, so within one call every resource gets the
                // same scope: GROUP when the flag is true, otherwise USER.
                PermissionScope scope = buildScope(isGroup);
                migrate(rightResource, scope);
            }
        }
    }

    private PermissionScope buildScope(boolean isGroup) {
        if (isGroup) {
            return PermissionScope.GROUP;
        }
        return PermissionScope.USER;
    }

    private void migrate(String rightResource, PermissionScope scope) {
        PermissionDto dto = permissionDtoBuilder.build(rightResource, scope);
        // Each permission is added in the name of the current session user.
        permissionService.add(RestUtils.getUserIdFromSession(), dto);
    }
}
