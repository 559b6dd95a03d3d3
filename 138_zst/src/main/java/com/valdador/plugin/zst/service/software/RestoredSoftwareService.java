/*
 * Declares the service contract for RestoredSoftware, adding no operations beyond those
 * BaseService supplies for these types.
 */
package com.valdador.plugin.zst.service.software;

import com.valdador.plugin.zst.dao.software.RestoredSoftwareDao;
import com.valdador.plugin.zst.model.software.RestoredSoftware;
import com.valdador.plugin.zst.service.BaseService;

public interface RestoredSoftwareService extends BaseService<RestoredSoftware, Long, RestoredSoftwareDao> {
}
