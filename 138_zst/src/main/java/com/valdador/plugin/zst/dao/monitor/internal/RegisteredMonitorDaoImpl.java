package com.valdador.plugin.zst.dao.monitor.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.monitor.RegisteredMonitorDao;
import com.valdador.plugin.zst.model.monitor.RegisteredMonitor;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for RegisteredMonitor entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class RegisteredMonitorDaoImpl extends BaseDaoImpl<RegisteredMonitor, Long> implements RegisteredMonitorDao {
}
