/*
 * Request body for saving a permission: which user or group, given by type and id, and an optional
 * process definition id, where blank means global.
 */
package com.valdador.plugin.wizards.changeuser.administration.permission;

import com.valdador.plugin.wizards.changeuser.administration.AccessResource;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Builder
public class NewPermissionDto {

    private AccessResource.ResourceType resourceType;
    private Long resourceId;
    private String processDefId;
}
