/*
 * Declares the service contract for RegisteredSoftware, typed with RegisteredSoftware, Long and
 * RegisteredSoftwareDao, adding nothing beyond BaseService.
 */
package com.valdador.plugin.zst.service.software;

import com.valdador.plugin.zst.dao.software.RegisteredSoftwareDao;
import com.valdador.plugin.zst.model.software.RegisteredSoftware;
import com.valdador.plugin.zst.service.BaseService;

public interface RegisteredSoftwareService extends BaseService<RegisteredSoftware, Long, RegisteredSoftwareDao> {
}
