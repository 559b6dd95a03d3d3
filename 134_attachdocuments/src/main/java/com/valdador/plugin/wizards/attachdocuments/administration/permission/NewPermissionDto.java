/*
 * Carries the request body for adding a permission: the targeted user or group, given by type and
 * id, and an optional process definition id, where a blank or null id asks for a global permission
 * covering every process.
 */
package com.valdador.plugin.wizards.attachdocuments.administration.permission;

import com.valdador.plugin.wizards.attachdocuments.administration.AccessResource;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class NewPermissionDto {
    private AccessResource.ResourceType resourceType;
    private Long resourceId;
    private String processDefId;
}
