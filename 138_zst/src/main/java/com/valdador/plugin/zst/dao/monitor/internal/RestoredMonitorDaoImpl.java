package com.valdador.plugin.zst.dao.monitor.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.monitor.RestoredMonitorDao;
import com.valdador.plugin.zst.model.monitor.RestoredMonitor;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for RestoredMonitor entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class RestoredMonitorDaoImpl extends BaseDaoImpl<RestoredMonitor, Long> implements RestoredMonitorDao {
}
