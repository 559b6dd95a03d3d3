/*
 * Spring service giving BaseSoftware entities the generic operations of BaseServiceImpl, backed by
 * the BaseSoftwareDao it receives through setDao.
 */
package com.valdador.plugin.zst.service.asset.internal;

import com.valdador.plugin.zst.dao.asset.BaseSoftwareDao;
import com.valdador.plugin.zst.model.asset.BaseSoftware;
import com.valdador.plugin.zst.service.asset.BaseSoftwareService;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseSoftwareServiceImpl extends BaseServiceImpl<BaseSoftware, Long, BaseSoftwareDao> implements BaseSoftwareService {

	
	private static final Logger logger = Logger.getLogger(BaseSoftwareServiceImpl.class);
	
	/**
	 * Stores the injected DAO in the field inherited from BaseServiceImpl.
	 */
	@Autowired
	public void setDao(BaseSoftwareDao dao){
		this.dao = dao;
	}
	
}
