package com.valdador.plugin.zst.dao.docstation;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.docstation.RegisteredDocStation;

/**
 * Data access contract for RegisteredDocStation keyed by Long; adds nothing to BaseDao.
 */
public interface RegisteredDocStationDao extends BaseDao<RegisteredDocStation, Long> {
}
