package com.valdador.plugin.zst.dao.monitor;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.monitor.RestoredMonitor;

/**
 * Data access contract for RestoredMonitor keyed by Long; adds nothing to BaseDao.
 */
public interface RestoredMonitorDao extends BaseDao<RestoredMonitor, Long> {
}
