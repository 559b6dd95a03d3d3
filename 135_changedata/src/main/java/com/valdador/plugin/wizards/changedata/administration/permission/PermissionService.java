/*
 * Operations used to list, load, delete and save permission grants, and to test whether a named
 * user holds one.
 */
package com.valdador.plugin.wizards.changedata.administration.permission;

import com.valdador.plugin.wizards.changedata.administration.Permission;

import java.util.List;

public interface PermissionService {

	List<Permission> getAll();

	Permission get(Long id);

	void delete(Permission permission);

	void save(PermissionDto permissionDto);

	boolean hasUserPermission(String currentUser);

}
