/*
 * Spring service for RestoredDevice records that adds nothing to the inherited base service except
 * wiring its DAO; DeviceServiceImpl uses it to save restorations.
 */
package com.valdador.plugin.zst.service.device.internal;

import com.valdador.plugin.zst.dao.device.RestoredDeviceDao;
import com.valdador.plugin.zst.model.device.RestoredDevice;
import com.valdador.plugin.zst.service.device.RestoredDeviceService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RestoredDeviceServiceImpl extends BaseServiceImpl<RestoredDevice, Long, RestoredDeviceDao> implements RestoredDeviceService {

	private static final Logger logger = Logger.getLogger(RestoredDeviceServiceImpl.class);
		
	
		
	/**
	 * Spring injects the DAO through this setter, which stores it in the inherited dao field.
	 */
	@Autowired
	public void setDao(RestoredDeviceDao dao) {
		this.dao = dao;
	}
	
}
