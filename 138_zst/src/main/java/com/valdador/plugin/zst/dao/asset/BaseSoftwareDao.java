package com.valdador.plugin.zst.dao.asset;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.asset.BaseSoftware;

/**
 * Data access contract for BaseSoftware keyed by Long; adds nothing to BaseDao.
 */
public interface BaseSoftwareDao extends BaseDao<BaseSoftware, Long> {
}
