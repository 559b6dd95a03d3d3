/*
 * Data-access contract for LastInvoiceQueryTimeTableEntity rows with Long ids, adding nothing to
 * EditableDao.
 */
package com.valdador.plugin.plusksef.db.dao;

import com.valdador.plugin.plusksef.db.entity.LastInvoiceQueryTimeTableEntity;
import com.valdador.pwfl.support.EditableDao;

public interface LastInvoiceQueryTimeTableDao extends EditableDao<LastInvoiceQueryTimeTableEntity, Long> {
}
