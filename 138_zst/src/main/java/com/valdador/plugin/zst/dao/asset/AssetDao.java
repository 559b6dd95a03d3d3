package com.valdador.plugin.zst.dao.asset;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.asset.Asset;

/**
 * Data access contract for Asset keyed by Long; adds nothing to BaseDao.
 */
public interface AssetDao extends BaseDao<Asset, Long> {
}
