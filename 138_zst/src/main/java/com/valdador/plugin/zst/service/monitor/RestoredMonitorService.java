/*
 * Declares the RestoredMonitor service, which has only the generic Long-keyed BaseService
 * operations over RestoredMonitorDao.
 */
package com.valdador.plugin.zst.service.monitor;

import com.valdador.plugin.zst.dao.monitor.RestoredMonitorDao;
import com.valdador.plugin.zst.model.monitor.RestoredMonitor;
import com.valdador.plugin.zst.service.BaseService;

public interface RestoredMonitorService extends BaseService<RestoredMonitor, Long, RestoredMonitorDao> {

}
