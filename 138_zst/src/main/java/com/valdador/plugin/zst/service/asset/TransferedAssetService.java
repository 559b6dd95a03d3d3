/*
 * Service contract for TransferedAsset entities keyed by Long, adding nothing to the base
 * operations.
 */
package com.valdador.plugin.zst.service.asset;

import com.valdador.plugin.zst.dao.asset.TransferedAssetDao;
import com.valdador.plugin.zst.model.asset.TransferedAsset;
import com.valdador.plugin.zst.service.BaseService;

public interface TransferedAssetService extends BaseService<TransferedAsset, Long, TransferedAssetDao> {
}
