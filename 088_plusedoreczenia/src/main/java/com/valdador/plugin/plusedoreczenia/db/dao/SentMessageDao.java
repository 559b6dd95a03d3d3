/*
 * Declares the editable data-access contract for sent-message entities keyed by Long.
 */
package com.valdador.plugin.plusedoreczenia.db.dao;

import com.valdador.plugin.plusedoreczenia.db.entity.SentMessageEntity;
import com.valdador.pwfl.support.EditableDao;

public interface SentMessageDao extends EditableDao<SentMessageEntity, Long> {
}
