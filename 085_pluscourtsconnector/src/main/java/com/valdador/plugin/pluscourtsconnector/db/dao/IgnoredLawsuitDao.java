/*
 * Declares editable data access for ignored-lawsuit entities with Long ids.
 */
package com.valdador.plugin.pluscourtsconnector.db.dao;

import com.valdador.plugin.pluscourtsconnector.db.entity.IgnoredLawsuitEntity;
import com.valdador.pwfl.support.EditableDao;

public interface IgnoredLawsuitDao extends EditableDao<IgnoredLawsuitEntity, Long> {
}
