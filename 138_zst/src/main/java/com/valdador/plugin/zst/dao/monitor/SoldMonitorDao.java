package com.valdador.plugin.zst.dao.monitor;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.monitor.SoldMonitor;

/**
 * Data access contract for SoldMonitor keyed by Long; adds nothing to BaseDao.
 */
public interface SoldMonitorDao extends BaseDao<SoldMonitor, Long> {
}
