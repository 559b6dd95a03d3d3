/*
 * Spring service for TransferedDevice records that adds nothing to the inherited base service
 * except wiring its DAO into it.
 */
package com.valdador.plugin.zst.service.device.internal;

import com.valdador.plugin.zst.dao.device.TransferedDeviceDao;
import com.valdador.plugin.zst.model.device.TransferedDevice;
import com.valdador.plugin.zst.service.device.TransferedDeviceService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransferedDeviceServiceImpl extends BaseServiceImpl<TransferedDevice, Long, TransferedDeviceDao> implements TransferedDeviceService {

	private static final Logger logger = Logger.getLogger(TransferedDeviceServiceImpl.class);
		
	/**
	 * Spring injects the DAO through this setter, which stores it in the inherited dao field used
	 * by the base operations.
	 */
	@Autowired
	public void setDao(TransferedDeviceDao dao) {
		this.dao = dao;
	}
	
}
