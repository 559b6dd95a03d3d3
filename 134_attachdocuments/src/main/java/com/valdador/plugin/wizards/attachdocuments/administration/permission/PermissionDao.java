/*
 * Adds two permission queries to the generic editable DAO: a count of global permissions held by
 * any of the given users or groups, and their permissions restricted to a list of process
 * definition ids.
 */
package com.valdador.plugin.wizards.attachdocuments.administration.permission;

import com.valdador.plugin.wizards.attachdocuments.administration.AccessResource;
import com.valdador.plugin.wizards.attachdocuments.administration.Permission;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface PermissionDao extends EditableDao<Permission, Long> {

    long findCompatibleGlobalPermissionsCount(List<AccessResource> userAndGroups);

    List<Permission> findCompatiblePermissions(List<AccessResource> userAndGroups, List<String> processDefIds);
}
