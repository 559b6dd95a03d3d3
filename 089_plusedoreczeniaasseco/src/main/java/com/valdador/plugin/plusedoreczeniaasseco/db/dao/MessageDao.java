/*
 * Data-access contract for MessageEntity keyed by Long id, adding nothing to EditableDao.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.dao;

import com.valdador.plugin.plusedoreczeniaasseco.db.entity.MessageEntity;
import com.valdador.pwfl.support.EditableDao;

public interface MessageDao extends EditableDao<MessageEntity, Long> {
}
