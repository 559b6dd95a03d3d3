/*
 * Declares Permission lookups beyond the generic editable DAO: a filtered, sorted page plus its
 * count, an exact scope-and-value match, and matches for a user and groups.
 */
package com.valdador.plugin.pwe.dao.permission;

import com.valdador.plugin.pwe.model.permission.Permission;
import com.valdador.plugin.pwe.util.PermissionFilter;
import com.valdador.plugin.pwe.util.SortDirection;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface PermissionDao extends EditableDao<Permission, Long> {

	List<Permission> get(PermissionFilter filter, int offset, int limit, String sortColumnName, SortDirection direction);

	long count(PermissionFilter filter);

	Permission get(String scope, String value);

	List<Permission> get(String userId, List<String> userGroupNames);

}
