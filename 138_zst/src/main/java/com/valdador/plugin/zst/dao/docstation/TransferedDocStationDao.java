package com.valdador.plugin.zst.dao.docstation;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.docstation.TransferedDocStation;

/**
 * Data access contract for TransferedDocStation keyed by Long; adds nothing to BaseDao.
 */
public interface TransferedDocStationDao extends BaseDao<TransferedDocStation, Long> {
}
