package com.valdador.plugin.zst.dao.asset;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.asset.RegisteredAsset;

/**
 * Data access contract for RegisteredAsset keyed by Long; adds nothing to BaseDao.
 */
public interface RegisteredAssetDao extends BaseDao<RegisteredAsset, Long> {
}
