/*
 * Service contract for WithdrawnAsset entities keyed by Long, adding nothing to the base
 * operations.
 */
package com.valdador.plugin.zst.service.asset;

import com.valdador.plugin.zst.dao.asset.WithdrawnAssetDao;
import com.valdador.plugin.zst.model.asset.WithdrawnAsset;
import com.valdador.plugin.zst.service.BaseService;

public interface WithdrawnAssetService extends BaseService<WithdrawnAsset, Long, WithdrawnAssetDao> {
}
