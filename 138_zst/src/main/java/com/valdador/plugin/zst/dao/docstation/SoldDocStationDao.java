package com.valdador.plugin.zst.dao.docstation;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.docstation.SoldDocStation;

/**
 * Data access contract for SoldDocStation keyed by Long; adds nothing to BaseDao.
 */
public interface SoldDocStationDao extends BaseDao<SoldDocStation, Long> {
}
