package com.valdador.plugin.zst.dao.monitor;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.monitor.TransferedMonitor;

/**
 * Data access contract for TransferedMonitor keyed by Long; adds nothing to BaseDao.
 */
public interface TransferedMonitorDao extends BaseDao<TransferedMonitor, Long> {
}
