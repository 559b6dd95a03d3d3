/*
 * Provides the WithdrawnMonitor service as a Spring bean, which MonitorServiceImpl uses to save
 * withdrawal records. All operations are inherited from BaseServiceImpl.
 */
package com.valdador.plugin.zst.service.monitor.internal;

import com.valdador.plugin.zst.dao.monitor.WithdrawnMonitorDao;
import com.valdador.plugin.zst.model.monitor.WithdrawnMonitor;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.monitor.WithdrawnMonitorService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WithdrawnMonitorServiceImpl extends BaseServiceImpl<WithdrawnMonitor, Long, WithdrawnMonitorDao> implements WithdrawnMonitorService {

	private static final Logger logger = Logger.getLogger(WithdrawnMonitorServiceImpl.class);

	/**
	 * Spring injects the DAO through this setter, storing it in the inherited dao field that every
	 * base operation uses.
	 */
	@Autowired
	public void setDao(WithdrawnMonitorDao dao) {
		this.dao = dao;
	}
}
