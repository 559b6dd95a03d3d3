package com.valdador.plugin.zst.dao.monitor.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.monitor.WithdrawnMonitorDao;
import com.valdador.plugin.zst.model.monitor.WithdrawnMonitor;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for WithdrawnMonitor entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class WithdrawnMonitorDaoImpl extends BaseDaoImpl<WithdrawnMonitor, Long> implements WithdrawnMonitorDao {
}
