/*
 * Declares the service contract for SoldSoftware history records, adding no operations beyond
 * BaseService.
 */
package com.valdador.plugin.zst.service.software;

import com.valdador.plugin.zst.dao.software.SoldSoftwareDao;
import com.valdador.plugin.zst.model.software.SoldSoftware;
import com.valdador.plugin.zst.service.BaseService;

public interface SoldSoftwareService extends BaseService<SoldSoftware, Long, SoldSoftwareDao> {

}
