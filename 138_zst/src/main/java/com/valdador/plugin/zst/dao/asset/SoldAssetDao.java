package com.valdador.plugin.zst.dao.asset;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.asset.SoldAsset;

/**
 * Data access contract for SoldAsset keyed by Long; adds nothing to BaseDao.
 */
public interface SoldAssetDao extends BaseDao<SoldAsset, Long> {
}
