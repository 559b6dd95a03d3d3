/*
 * DAO contract for StructureLog entities with Long keys, taking its editing operations from
 * EditableDao.
 */
package com.valdador.plugin.organization.structure.db.daos;

import com.valdador.plugin.organization.structure.db.entity.StructureLog;
import com.valdador.pwfl.support.EditableDao;

public interface StructureLogTableDao extends EditableDao<StructureLog, Long> {

}
