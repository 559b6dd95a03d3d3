/*
 * Declares the SoldMonitor service, which has only the generic BaseService operations over
 * SoldMonitorDao.
 */
package com.valdador.plugin.zst.service.monitor;

import com.valdador.plugin.zst.dao.monitor.SoldMonitorDao;
import com.valdador.plugin.zst.model.monitor.SoldMonitor;
import com.valdador.plugin.zst.service.BaseService;

public interface SoldMonitorService extends BaseService<SoldMonitor, Long, SoldMonitorDao> {

}
