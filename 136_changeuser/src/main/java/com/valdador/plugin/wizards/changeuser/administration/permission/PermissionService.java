/*
 * Reads, deletes and changes the permissions of users and groups over process definitions, and
 * decides whether a user may act on a search result section.
 */
package com.valdador.plugin.wizards.changeuser.administration.permission;

import com.valdador.plugin.wizards.changeuser.administration.Permission;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;

import java.util.List;

public interface PermissionService {

    List<Permission> getAll();

    Permission get(Long id);

    void delete(Permission permission);

    void changePermissions(NewPermissionDto permissionDto);

    boolean hasUserPermission(String currentUser, SearchResultActionSection section);
}
