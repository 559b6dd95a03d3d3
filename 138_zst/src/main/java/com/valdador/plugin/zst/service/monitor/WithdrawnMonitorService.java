/*
 * Declares the WithdrawnMonitor service, which has only the generic Long-keyed BaseService
 * operations over WithdrawnMonitorDao.
 */
package com.valdador.plugin.zst.service.monitor;

import com.valdador.plugin.zst.dao.monitor.WithdrawnMonitorDao;
import com.valdador.plugin.zst.model.monitor.WithdrawnMonitor;
import com.valdador.plugin.zst.service.BaseService;

public interface WithdrawnMonitorService extends BaseService<WithdrawnMonitor, Long, WithdrawnMonitorDao> {

}
