/*
 * Spring service bean for RestoredSoftware that relies entirely on BaseServiceImpl's inherited
 * behaviour, supplying only the DAO it needs through setter injection.
 */
package com.valdador.plugin.zst.service.software.internal;

import com.valdador.plugin.zst.dao.software.RestoredSoftwareDao;
import com.valdador.plugin.zst.model.software.RestoredSoftware;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.software.RestoredSoftwareService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RestoredSoftwareServiceImpl extends BaseServiceImpl<RestoredSoftware, Long, RestoredSoftwareDao>
		implements RestoredSoftwareService {

	private static final Logger logger = Logger.getLogger(RestoredSoftwareServiceImpl.class);

	/**
	 * Setter injection stores the RestoredSoftwareDao in the dao field inherited from
	 * BaseServiceImpl.
	 */
	@Autowired
	public void setDao(RestoredSoftwareDao dao) {
		this.dao = dao;
	}

}
