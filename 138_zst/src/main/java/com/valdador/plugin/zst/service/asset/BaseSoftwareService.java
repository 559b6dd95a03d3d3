/*
 * Service contract for BaseSoftware entities keyed by Long, adding nothing to the base operations.
 */
package com.valdador.plugin.zst.service.asset;

import com.valdador.plugin.zst.dao.asset.BaseSoftwareDao;
import com.valdador.plugin.zst.model.asset.BaseSoftware;
import com.valdador.plugin.zst.service.BaseService;

public interface BaseSoftwareService extends BaseService<BaseSoftware, Long, BaseSoftwareDao> {
}
