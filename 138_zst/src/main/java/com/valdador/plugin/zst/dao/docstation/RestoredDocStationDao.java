package com.valdador.plugin.zst.dao.docstation;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.docstation.RestoredDocStation;

/**
 * Data access contract for RestoredDocStation keyed by Long; adds nothing to BaseDao.
 */
public interface RestoredDocStationDao extends BaseDao<RestoredDocStation, Long> {
}
