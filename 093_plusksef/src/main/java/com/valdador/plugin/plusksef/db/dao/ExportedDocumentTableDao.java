/*
 * Data-access contract for ExportedDocumentTableEntity rows with Long ids, adding nothing to
 * EditableDao.
 */
package com.valdador.plugin.plusksef.db.dao;

import com.valdador.plugin.plusksef.db.entity.ExportedDocumentTableEntity;
import com.valdador.pwfl.support.EditableDao;

public interface ExportedDocumentTableDao extends EditableDao<ExportedDocumentTableEntity, Long> {
}
