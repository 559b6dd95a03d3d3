/*
 * Provides the RestoredMonitor service as a Spring bean. It adds no logic of its own; all
 * operations come from BaseServiceImpl.
 */
package com.valdador.plugin.zst.service.monitor.internal;

import com.valdador.plugin.zst.dao.monitor.RestoredMonitorDao;
import com.valdador.plugin.zst.model.monitor.RestoredMonitor;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.monitor.RestoredMonitorService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RestoredMonitorServiceImpl extends BaseServiceImpl<RestoredMonitor, Long, RestoredMonitorDao> implements RestoredMonitorService {

	private static final Logger logger = Logger.getLogger(RestoredMonitorServiceImpl.class);

	/**
	 * Spring injects the DAO through this setter, storing it in the inherited dao field that every
	 * base operation uses.
	 */
	@Autowired
	public void setDao(RestoredMonitorDao dao) {
		this.dao = dao;
	}
}
