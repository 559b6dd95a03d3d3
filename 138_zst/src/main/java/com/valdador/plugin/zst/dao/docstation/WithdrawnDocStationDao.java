package com.valdador.plugin.zst.dao.docstation;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.docstation.WithdrawnDocStation;

/**
 * Data access contract for WithdrawnDocStation keyed by Long; adds nothing to BaseDao.
 */
public interface WithdrawnDocStationDao extends BaseDao<WithdrawnDocStation, Long> {
}
