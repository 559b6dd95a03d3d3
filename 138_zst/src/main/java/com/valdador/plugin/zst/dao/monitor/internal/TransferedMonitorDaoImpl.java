package com.valdador.plugin.zst.dao.monitor.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.monitor.TransferedMonitorDao;
import com.valdador.plugin.zst.model.monitor.TransferedMonitor;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for TransferedMonitor entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class TransferedMonitorDaoImpl extends BaseDaoImpl<TransferedMonitor, Long> implements TransferedMonitorDao {
}
