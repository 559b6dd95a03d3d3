/*
 * Spring service bean for SoldSoftware that relies on BaseServiceImpl's inherited behaviour,
 * supplying only its DAO through setter injection.
 */
package com.valdador.plugin.zst.service.software.internal;

import com.valdador.plugin.zst.dao.software.SoldSoftwareDao;
import com.valdador.plugin.zst.model.software.SoldSoftware;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.software.SoldSoftwareService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SoldSoftwareServiceImpl extends BaseServiceImpl<SoldSoftware, Long, SoldSoftwareDao>
		implements SoldSoftwareService {

	private static final Logger logger = Logger.getLogger(SoldSoftwareServiceImpl.class);

	/**
	 * Setter injection stores the SoldSoftwareDao in the dao field inherited from BaseServiceImpl.
	 */
	@Autowired
	public void setDao(SoldSoftwareDao dao) {
		this.dao = dao;
	}

}
