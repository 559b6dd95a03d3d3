/*
 * Declares the editable data-access contract for message header entities keyed by Long.
 */
package com.valdador.plugin.plusedoreczenia.db.dao;

import com.valdador.plugin.plusedoreczenia.db.entity.MessageHeaderEntity;
import com.valdador.pwfl.support.EditableDao;

public interface MessageHeaderDao extends EditableDao<MessageHeaderEntity, Long> {
}
