/*
 * Data-access contract for Permission entities with Long ids, taking every operation from the
 * generic EditableDao.
 */
package com.valdador.plugin.wizards.changedata.administration.permission;

import com.valdador.plugin.wizards.changedata.administration.Permission;
import com.valdador.pwfl.support.EditableDao;

public interface PermissionRepository extends EditableDao<Permission, Long> {

}
