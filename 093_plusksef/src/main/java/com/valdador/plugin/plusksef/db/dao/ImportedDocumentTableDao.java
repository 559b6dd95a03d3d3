/*
 * Data-access contract for ImportedDocumentTableEntity rows with Long ids, adding nothing to
 * EditableDao.
 */
package com.valdador.plugin.plusksef.db.dao;

import com.valdador.plugin.plusksef.db.entity.ImportedDocumentTableEntity;
import com.valdador.pwfl.support.EditableDao;

public interface ImportedDocumentTableDao extends EditableDao<ImportedDocumentTableEntity, Long> {
}
