/*
 * Flat form of a Permission that carries the id and display name of its password and of its access
 * resource, plus the resource type. The Permission constructor reads the entity's password and
 * resource, and from maps a list of entities to DTOs. The no-argument constructor and setters let
 * a DTO be filled from a request body.
 */
package com.valdador.plugin.oci.administration.permissions.dto;

import com.valdador.plugin.oci.administration.permissions.AccessResource;
import com.valdador.plugin.oci.administration.permissions.Permission;
import com.valdador.pwfl.administration.user.User;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

public class PermissionDto {
    private Long id;
    private Long passwordId;
    private String passwordName;
    private Long resourceId;
    private String resourceName;
    private AccessResource.ResourceType resourceType;

    public PermissionDto() {
    }

    /**
     * Expects the permission, its password and its resource to be non-null. A USER resource takes
     * its id and name from the user, and a GROUP resource takes them from the group. For any other
     * type, resourceId and resourceName stay null while resourceType is still set.
     */
    public PermissionDto(Permission permission) {
        this.id = permission.getId();
        this.passwordId = permission.getPassword().getId();
        this.passwordName = permission.getPassword().getName();
        AccessResource resource = permission.getResource();
        resourceType = resource.getType();
        if (resource.getType() == AccessResource.ResourceType.USER) {
            User user = resource.getUser();
            this.resourceId = user.getObjectId();
            // The full name is shown with the user name in brackets when it has text, so full name
            // "Test User" with user name "tuser" gives "Test User (tuser)". A null or blank full
            // name falls back to the user name alone.
            this.resourceName = StringUtils.hasText(user.getFullName()) ? String.format("%s (%s)", user.getFullName(), user.getUserName()) : user.getUserName();
        } else if (resource.getType() == AccessResource.ResourceType.GROUP) {
            this.resourceId = resource.getGroup().getObjectId();
            this.resourceName = resource.getGroup().getName();
        }
    }

    /**
     * Builds a new list with one DTO per permission, in input order. An empty input list gives an
     * empty result.
     */
    public static List<PermissionDto> from(List<Permission> list) {
        List<PermissionDto> result = new ArrayList<>();
        for (Permission permission : list) {
            PermissionDto dto = new PermissionDto(permission);
            result.add(dto);
        }
        return result;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPasswordId() {
        return passwordId;
    }

    public void setPasswordId(Long passwordId) {
        this.passwordId = passwordId;
    }

    public String getPasswordName() {
        return passwordName;
    }

    public void setPasswordName(String passwordName) {
        this.passwordName = passwordName;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public AccessResource.ResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(AccessResource.ResourceType resourceType) {
        this.resourceType = resourceType;
    }

}
