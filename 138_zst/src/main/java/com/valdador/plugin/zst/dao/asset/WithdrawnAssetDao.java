package com.valdador.plugin.zst.dao.asset;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.asset.WithdrawnAsset;

/**
 * Data access contract for WithdrawnAsset keyed by Long; adds nothing to BaseDao.
 */
public interface WithdrawnAssetDao extends BaseDao<WithdrawnAsset, Long> {
}
