/*
 * Provides the RegisteredMonitor service as a Spring bean. It adds no logic of its own; all
 * operations come from BaseServiceImpl.
 */
package com.valdador.plugin.zst.service.monitor.internal;

import com.valdador.plugin.zst.dao.monitor.RegisteredMonitorDao;
import com.valdador.plugin.zst.model.monitor.RegisteredMonitor;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.monitor.RegisteredMonitorService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegisteredMonitorServiceImpl extends BaseServiceImpl<RegisteredMonitor, Long, RegisteredMonitorDao> implements RegisteredMonitorService {

	private static final Logger logger = Logger.getLogger(RegisteredMonitorServiceImpl.class);

	/**
	 * Spring injects the DAO through this setter, storing it in the inherited dao field that every
	 * base operation uses.
	 */
	@Autowired
	public void setDao(RegisteredMonitorDao dao) {
		this.dao = dao;
	}
}
