/*
 * Spring service for RegisteredSim records with no logic of its own. Every operation comes from
 * BaseServiceImpl, acting on the RegisteredSimDao injected through setDao.
 */
package com.valdador.plugin.zst.service.sim.internal;

import com.valdador.plugin.zst.dao.sim.RegisteredSimDao;
import com.valdador.plugin.zst.model.sim.RegisteredSim;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.sim.RegisteredSimService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegisteredSimServiceImpl
		extends
			BaseServiceImpl<RegisteredSim, Long, RegisteredSimDao>
		implements
			RegisteredSimService {

	private static final Logger logger = Logger.getLogger(RegisteredSimServiceImpl.class);

	/**
	 * The autowired setter stores the DAO in the inherited field that the base methods act on.
	 */
	@Autowired
	public void setDao(RegisteredSimDao dao) {
		this.dao = dao;
	}

}
