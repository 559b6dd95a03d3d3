package com.valdador.plugin.zst.dao.monitor;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.monitor.Monitor;

/**
 * Data access contract for Monitor keyed by Long; adds nothing to BaseDao.
 */
public interface MonitorDao extends BaseDao<Monitor, Long> {
}
