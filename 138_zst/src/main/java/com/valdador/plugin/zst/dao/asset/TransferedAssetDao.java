package com.valdador.plugin.zst.dao.asset;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.asset.TransferedAsset;

/**
 * Data access contract for TransferedAsset keyed by Long; adds nothing to BaseDao.
 */
public interface TransferedAssetDao extends BaseDao<TransferedAsset, Long> {
}
