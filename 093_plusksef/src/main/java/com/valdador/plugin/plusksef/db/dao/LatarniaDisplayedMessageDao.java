/*
 * Data-access contract for LatarniaDisplayedMessageEntity rows with Long ids, adding nothing to
 * EditableDao.
 */
package com.valdador.plugin.plusksef.db.dao;

import com.valdador.plugin.plusksef.db.entity.LatarniaDisplayedMessageEntity;
import com.valdador.pwfl.support.EditableDao;

public interface LatarniaDisplayedMessageDao extends EditableDao<LatarniaDisplayedMessageEntity, Long> {
}
