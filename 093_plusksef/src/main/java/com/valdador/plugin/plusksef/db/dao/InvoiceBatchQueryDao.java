/*
 * Data-access contract for InvoiceBatchQueryEntity rows with Long ids, adding nothing to
 * EditableDao.
 */
package com.valdador.plugin.plusksef.db.dao;

import com.valdador.plugin.plusksef.db.entity.InvoiceBatchQueryEntity;
import com.valdador.pwfl.support.EditableDao;

public interface InvoiceBatchQueryDao extends EditableDao<InvoiceBatchQueryEntity, Long> {
}
