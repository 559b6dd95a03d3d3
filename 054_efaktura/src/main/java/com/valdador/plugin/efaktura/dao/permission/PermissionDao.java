/*
 * Declares persistence operations for Permission entities with Long keys. On top of the inherited
 * editable operations, it adds filtered, paged and sorted listing, a matching count, and lookups
 * by scope and value and by user and group names.
 */
package com.valdador.plugin.efaktura.dao.permission;

import com.valdador.plugin.efaktura.model.permission.Permission;
import com.valdador.plugin.efaktura.util.PermissionFilter;
import com.valdador.plugin.efaktura.util.SortDirection;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface PermissionDao extends EditableDao<Permission, Long> {

    List<Permission> get(PermissionFilter filter, int offset, int limit, String sortColumnName, SortDirection direction);

    /**
     * Takes the same PermissionFilter as the paged get, so callers can get a total to go with one
     * page.
     */
    long count(PermissionFilter filter);

    Permission get(String scope, String value);

    List<Permission> get(String userId, List<String> userGroupNames);
}
