/*
 * Declares the RegisteredMonitor service, which has only the generic Long-keyed BaseService
 * operations backed by RegisteredMonitorDao.
 */
package com.valdador.plugin.zst.service.monitor;

import com.valdador.plugin.zst.dao.monitor.RegisteredMonitorDao;
import com.valdador.plugin.zst.model.monitor.RegisteredMonitor;
import com.valdador.plugin.zst.service.BaseService;

public interface RegisteredMonitorService extends BaseService<RegisteredMonitor, Long, RegisteredMonitorDao> {

}
