/*
 * Service contract for RestoredAsset entities keyed by Long, adding nothing to the base
 * operations.
 */
package com.valdador.plugin.zst.service.asset;

import com.valdador.plugin.zst.dao.asset.RestoredAssetDao;
import com.valdador.plugin.zst.model.asset.RestoredAsset;
import com.valdador.plugin.zst.service.BaseService;

public interface RestoredAssetService extends BaseService<RestoredAsset, Long, RestoredAssetDao> {
}
