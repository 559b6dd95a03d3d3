package com.valdador.plugin.zst.dao.monitor;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.monitor.WithdrawnMonitor;

/**
 * Data access contract for WithdrawnMonitor keyed by Long; adds nothing to BaseDao.
 */
public interface WithdrawnMonitorDao extends BaseDao<WithdrawnMonitor, Long> {
}
