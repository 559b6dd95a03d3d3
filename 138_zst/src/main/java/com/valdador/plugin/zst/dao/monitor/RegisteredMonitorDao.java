package com.valdador.plugin.zst.dao.monitor;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.monitor.RegisteredMonitor;

/**
 * Data access contract for RegisteredMonitor keyed by Long; adds nothing to BaseDao.
 */
public interface RegisteredMonitorDao extends BaseDao<RegisteredMonitor, Long> {
}
