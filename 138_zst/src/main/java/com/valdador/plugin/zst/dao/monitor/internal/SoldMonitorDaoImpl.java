package com.valdador.plugin.zst.dao.monitor.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.monitor.SoldMonitorDao;
import com.valdador.plugin.zst.model.monitor.SoldMonitor;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for SoldMonitor entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class SoldMonitorDaoImpl extends BaseDaoImpl<SoldMonitor, Long> implements SoldMonitorDao {
}
