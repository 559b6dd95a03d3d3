/*
 * Service contract for SoldAsset entities keyed by Long, adding nothing to the base operations.
 */
package com.valdador.plugin.zst.service.asset;

import com.valdador.plugin.zst.dao.asset.SoldAssetDao;
import com.valdador.plugin.zst.model.asset.SoldAsset;
import com.valdador.plugin.zst.service.BaseService;

public interface SoldAssetService extends BaseService<SoldAsset, Long, SoldAssetDao> {
}
