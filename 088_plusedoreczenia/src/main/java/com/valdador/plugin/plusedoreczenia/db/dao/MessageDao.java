/*
 * Declares the editable data-access contract for message entities keyed by Long.
 */
package com.valdador.plugin.plusedoreczenia.db.dao;

import com.valdador.plugin.plusedoreczenia.db.entity.MessageEntity;
import com.valdador.pwfl.support.EditableDao;

public interface MessageDao extends EditableDao<MessageEntity, Long> {
}
