/*
 * Declares the service contract for WithdrawnSoftware history records, adding no operations beyond
 * BaseService.
 */
package com.valdador.plugin.zst.service.software;

import com.valdador.plugin.zst.dao.software.WithdrawnSoftwareDao;
import com.valdador.plugin.zst.model.software.WithdrawnSoftware;
import com.valdador.plugin.zst.service.BaseService;

public interface WithdrawnSoftwareService extends BaseService<WithdrawnSoftware, Long, WithdrawnSoftwareDao> {

}
