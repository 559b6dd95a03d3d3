/*
 * Service contract for RegisteredAsset entities keyed by Long, adding nothing to the base
 * operations.
 */
package com.valdador.plugin.zst.service.asset;

import com.valdador.plugin.zst.dao.asset.RegisteredAssetDao;
import com.valdador.plugin.zst.model.asset.RegisteredAsset;
import com.valdador.plugin.zst.service.BaseService;

public interface RegisteredAssetService extends BaseService<RegisteredAsset, Long, RegisteredAssetDao> {
}
