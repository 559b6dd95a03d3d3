/*
 * Defines the permission operations used by the administration endpoints and by the access check.
 * These are listing, loading and deleting permissions, adding one for a user or group, and
 * deciding whether a user may act on a search result section. It also resolves a permission's
 * resource back into its user or group.
 */
package com.valdador.plugin.wizards.attachdocuments.administration.permission;

import com.valdador.plugin.wizards.attachdocuments.administration.AccessResource;
import com.valdador.plugin.wizards.attachdocuments.administration.Permission;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;

import java.util.List;
import java.util.Optional;

public interface PermissionService {
    List<Permission> getAll();

    Permission get(Long id);

    void delete(Permission permission);

    void changePermissions(NewPermissionDto permissionDto);

    boolean hasUserPermission(String currentUser, SearchResultActionSection section);

    Optional<User> getUserFromResource(AccessResource resource);

    Optional<UserGroup> getGroupFromResource(AccessResource resource);
}
