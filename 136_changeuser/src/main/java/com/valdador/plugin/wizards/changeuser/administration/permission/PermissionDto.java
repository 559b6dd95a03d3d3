/*
 * Flattens a stored Permission into a read-only row for listing. It copies the id and resource,
 * looks up a display name through the user service, and shows a null process definition as "*".
 * from maps a list in order, with one service lookup per permission.
 */
package com.valdador.plugin.wizards.changeuser.administration.permission;

import com.valdador.plugin.wizards.changeuser.administration.AccessResource;
import com.valdador.plugin.wizards.changeuser.administration.Permission;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * A permission as the administration page lists it: the user or group it is given to and the
 * process definition it is for ("*" for every process).
 */
@Getter
public class PermissionDto {

    private final Long id;
    private final Long resourceId;
    private final AccessResource.ResourceType resourceType;
    private final String resourceName;
    private final String processDefId;

    public PermissionDto(Permission permission) {
        this.id = permission.getId();
        this.resourceId = permission.getResource().getId();
        this.resourceType = permission.getResource().getType();
        // Any type other than USER is looked up as a group; a missing user or group leaves
        // resourceName null rather than failing.
        if (resourceType == AccessResource.ResourceType.USER) {
            User user = ServiceFactory.getUserService().getUser(resourceId);
            this.resourceName = user == null ? null : user.getUserName();
        } else {
            UserGroup group = ServiceFactory.getUserService().getGroup(resourceId);
            this.resourceName = group == null ? null : group.getName();
        }
        // A null definition means every process, so such a permission is listed as "*".
        this.processDefId = permission.getProcessDefId() == null ? "*" : permission.getProcessDefId();
    }

    public static List<PermissionDto> from(List<Permission> permissions) {
        List<PermissionDto> result = new ArrayList<>();
        for (Permission permission : permissions) {
            result.add(new PermissionDto(permission));
        }
        return result;
    }
}
