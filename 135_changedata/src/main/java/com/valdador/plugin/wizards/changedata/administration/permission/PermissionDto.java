package com.valdador.plugin.wizards.changedata.administration.permission;

import com.valdador.plugin.wizards.changedata.administration.AccessResource;
import com.valdador.plugin.wizards.changedata.administration.Permission;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A permission as the administration page shows and sends it: the user or group it is given to.
 * The name is only shown; a saved permission is read by its resource id and type.
 */
@Getter
@Setter
@NoArgsConstructor
public class PermissionDto {

    private Long id;
    private Long resourceId;
    private AccessResource.ResourceType resourceType;
    private String resourceName;

    public PermissionDto(Permission permission) {
        this.id = permission.getId();
        this.resourceId = permission.getResource().getId();
        this.resourceType = permission.getResource().getType();
        if (resourceType == AccessResource.ResourceType.USER) {
            User user = ServiceFactory.getUserService().getUser(resourceId);
            this.resourceName = user == null ? null : user.getUserName();
        } else {
            UserGroup group = ServiceFactory.getUserService().getGroup(resourceId);
            this.resourceName = group == null ? null : group.getName();
        }
    }

    public static List<PermissionDto> from(List<Permission> permissions) {
        List<PermissionDto> result = new ArrayList<>();
        for (Permission permission : permissions) {
            result.add(new PermissionDto(permission));
        }
        return result;
    }
}
