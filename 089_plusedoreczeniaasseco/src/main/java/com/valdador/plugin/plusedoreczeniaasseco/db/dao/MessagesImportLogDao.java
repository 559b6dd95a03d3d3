/*
 * Data-access contract for MessagesImportLogEntity keyed by Long id, adding nothing to
 * EditableDao.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.dao;

import com.valdador.plugin.plusedoreczeniaasseco.db.entity.MessagesImportLogEntity;
import com.valdador.pwfl.support.EditableDao;

public interface MessagesImportLogDao extends EditableDao<MessagesImportLogEntity, Long> {
}
