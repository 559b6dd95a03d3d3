/*
 * Spring service for RegisteredDevice records that adds nothing to the inherited base service
 * except wiring its DAO; DeviceServiceImpl uses it to save registrations.
 */
package com.valdador.plugin.zst.service.device.internal;

import com.valdador.plugin.zst.dao.device.RegisteredDeviceDao;
import com.valdador.plugin.zst.model.device.RegisteredDevice;
import com.valdador.plugin.zst.service.device.RegisteredDeviceService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegisteredDeviceServiceImpl extends BaseServiceImpl<RegisteredDevice, Long, RegisteredDeviceDao> implements RegisteredDeviceService {

	private static final Logger logger = Logger.getLogger(RegisteredDeviceServiceImpl.class);
		
	
		
	/**
	 * Spring injects the DAO through this setter, which stores it in the inherited dao field.
	 */
	@Autowired
	public void setDao(RegisteredDeviceDao dao) {
		this.dao = dao;
	}
	
}
