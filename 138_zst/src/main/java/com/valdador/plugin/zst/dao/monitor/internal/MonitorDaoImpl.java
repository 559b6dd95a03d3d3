package com.valdador.plugin.zst.dao.monitor.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.monitor.MonitorDao;
import com.valdador.plugin.zst.model.monitor.Monitor;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for Monitor entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class MonitorDaoImpl extends BaseDaoImpl<Monitor, Long> implements MonitorDao {
}
