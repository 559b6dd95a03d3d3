/*
 * Declares the TransferedMonitor service, which has only the generic Long-keyed BaseService
 * operations backed by TransferedMonitorDao.
 */
package com.valdador.plugin.zst.service.monitor;

import com.valdador.plugin.zst.dao.monitor.TransferedMonitorDao;
import com.valdador.plugin.zst.model.monitor.TransferedMonitor;
import com.valdador.plugin.zst.service.BaseService;

public interface TransferedMonitorService extends BaseService<TransferedMonitor, Long, TransferedMonitorDao> {

}
