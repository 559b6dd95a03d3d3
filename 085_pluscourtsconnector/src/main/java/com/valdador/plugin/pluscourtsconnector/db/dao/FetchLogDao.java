/*
 * Data-access contract for fetch-log rows with Long keys; every operation it offers comes from
 * EditableDao.
 */
package com.valdador.plugin.pluscourtsconnector.db.dao;

import com.valdador.plugin.pluscourtsconnector.db.entity.FetchDocumentsLogEntity;
import com.valdador.pwfl.support.EditableDao;

public interface FetchLogDao extends EditableDao<FetchDocumentsLogEntity, Long> {
}
