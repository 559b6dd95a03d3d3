package com.valdador.plugin.zst.dao.docstation;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.docstation.DocStation;

/**
 * Data access contract for DocStation keyed by Long; adds nothing to BaseDao.
 */
public interface DocStationDao extends BaseDao<DocStation, Long> {
}
