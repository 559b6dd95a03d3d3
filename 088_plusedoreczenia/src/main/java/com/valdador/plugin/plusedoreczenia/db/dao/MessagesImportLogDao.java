/*
 * Declares the editable data-access contract for message import log entities keyed by Long.
 */
package com.valdador.plugin.plusedoreczenia.db.dao;

import com.valdador.plugin.plusedoreczenia.db.entity.MessagesImportLogEntity;
import com.valdador.pwfl.support.EditableDao;

public interface MessagesImportLogDao extends EditableDao<MessagesImportLogEntity, Long> {
}
