/*
 * Declares the service contract for TransferedSoftware history records, adding no operations
 * beyond BaseService.
 */
package com.valdador.plugin.zst.service.software;

import com.valdador.plugin.zst.dao.software.TransferedSoftwareDao;
import com.valdador.plugin.zst.model.software.TransferedSoftware;
import com.valdador.plugin.zst.service.BaseService;

public interface TransferedSoftwareService extends BaseService<TransferedSoftware, Long, TransferedSoftwareDao> {

}
