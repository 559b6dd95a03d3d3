/*
 * Spring service for WithdrawnDevice records that adds nothing to the inherited base service
 * except wiring its DAO; DeviceServiceImpl reads and updates withdrawals through it.
 */
package com.valdador.plugin.zst.service.device.internal;

import com.valdador.plugin.zst.dao.device.WithdrawnDeviceDao;
import com.valdador.plugin.zst.model.device.WithdrawnDevice;
import com.valdador.plugin.zst.service.device.WithdrawnDeviceService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WithdrawnDeviceServiceImpl extends BaseServiceImpl<WithdrawnDevice, Long, WithdrawnDeviceDao> implements WithdrawnDeviceService {

	private static final Logger logger = Logger.getLogger(WithdrawnDeviceServiceImpl.class);
		
	/**
	 * Spring injects the DAO through this setter, which stores it in the inherited dao field.
	 */
	@Autowired
	public void setDao(WithdrawnDeviceDao dao) {
		this.dao = dao;
	};
	
	
}
