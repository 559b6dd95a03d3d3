/*
 * DAO contract for StructureTemplateTable entities with Long keys, taking its editing operations
 * from EditableDao.
 */
package com.valdador.plugin.organization.structure.db.daos;

import com.valdador.plugin.organization.structure.db.entity.StructureTemplateTable;
import com.valdador.pwfl.support.EditableDao;

public interface StructureTableDao extends EditableDao<StructureTemplateTable, Long> {

}
