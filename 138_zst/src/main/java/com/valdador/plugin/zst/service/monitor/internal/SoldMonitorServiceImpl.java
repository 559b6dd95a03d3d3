/*
 * Provides the SoldMonitor service as a Spring bean, which MonitorServiceImpl uses to save sale
 * records. All operations are inherited from BaseServiceImpl.
 */
package com.valdador.plugin.zst.service.monitor.internal;

import com.valdador.plugin.zst.dao.monitor.SoldMonitorDao;
import com.valdador.plugin.zst.model.monitor.SoldMonitor;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.monitor.SoldMonitorService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SoldMonitorServiceImpl extends BaseServiceImpl<SoldMonitor, Long, SoldMonitorDao> implements SoldMonitorService {

	private static final Logger logger = Logger.getLogger(SoldMonitorServiceImpl.class);

	/**
	 * Spring injects the DAO through this setter, storing it in the inherited dao field used by
	 * the base operations.
	 */
	@Autowired
	public void setDao(SoldMonitorDao dao) {
		this.dao = dao;
	}
}
