/*
 * Spring service for TransferedSim records with no logic of its own. Every operation comes from
 * BaseServiceImpl, acting on the TransferedSimDao injected through setDao.
 */
package com.valdador.plugin.zst.service.sim.internal;

import com.valdador.plugin.zst.dao.sim.TransferedSimDao;
import com.valdador.plugin.zst.model.sim.TransferedSim;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.sim.TransferedSimService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransferedSimServiceImpl
		extends
			BaseServiceImpl<TransferedSim, Long, TransferedSimDao>
		implements
			TransferedSimService {

	private static final Logger logger = Logger.getLogger(TransferedSimServiceImpl.class);

	/**
	 * The autowired setter stores the DAO in the inherited field that the base methods act on.
	 */
	@Autowired
	public void setDao(TransferedSimDao dao) {
		this.dao = dao;
	}

}
