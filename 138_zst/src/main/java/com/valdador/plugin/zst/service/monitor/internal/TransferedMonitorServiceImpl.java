/*
 * Provides the TransferedMonitor service as a Spring bean, which MonitorServiceImpl uses to save
 * accepted transfers. All operations are inherited from BaseServiceImpl.
 */
package com.valdador.plugin.zst.service.monitor.internal;

import com.valdador.plugin.zst.dao.monitor.TransferedMonitorDao;
import com.valdador.plugin.zst.model.monitor.TransferedMonitor;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.monitor.TransferedMonitorService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransferedMonitorServiceImpl extends BaseServiceImpl<TransferedMonitor, Long, TransferedMonitorDao> implements TransferedMonitorService {

	private static final Logger logger = Logger.getLogger(TransferedMonitorServiceImpl.class);

	/**
	 * Spring injects the DAO through this setter, storing it in the inherited dao field that every
	 * base operation uses.
	 */
	@Autowired
	public void setDao(TransferedMonitorDao dao) {
		this.dao = dao;
	}
}
