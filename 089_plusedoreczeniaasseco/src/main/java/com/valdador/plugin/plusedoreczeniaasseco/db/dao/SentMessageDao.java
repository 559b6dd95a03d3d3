/*
 * Data-access contract for SentMessageEntity keyed by Long id, adding nothing to EditableDao.
 */
package com.valdador.plugin.plusedoreczeniaasseco.db.dao;

import com.valdador.plugin.plusedoreczeniaasseco.db.entity.SentMessageEntity;
import com.valdador.pwfl.support.EditableDao;

public interface SentMessageDao extends EditableDao<SentMessageEntity, Long> {
}
