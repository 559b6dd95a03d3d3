/*
 * Spring service for SoldDevice records that adds nothing to the inherited base service except
 * wiring its DAO into it.
 */
package com.valdador.plugin.zst.service.device.internal;

import com.valdador.plugin.zst.dao.device.SoldDeviceDao;
import com.valdador.plugin.zst.model.device.SoldDevice;
import com.valdador.plugin.zst.service.device.SoldDeviceService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SoldDeviceServiceImpl extends BaseServiceImpl<SoldDevice, Long, SoldDeviceDao> implements SoldDeviceService {

	private static final Logger logger = Logger.getLogger(SoldDeviceServiceImpl.class);
		
	
		
	/**
	 * Spring injects the DAO through this setter, which stores it in the inherited dao field used
	 * by the base operations.
	 */
	@Autowired
	public void setDao(SoldDeviceDao dao) {
		this.dao = dao;
	}
	
}
