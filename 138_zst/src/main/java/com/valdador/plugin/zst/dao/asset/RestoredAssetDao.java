package com.valdador.plugin.zst.dao.asset;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.asset.RestoredAsset;

/**
 * Data access contract for RestoredAsset keyed by Long; adds nothing to BaseDao.
 */
public interface RestoredAssetDao extends BaseDao<RestoredAsset, Long> {
}
