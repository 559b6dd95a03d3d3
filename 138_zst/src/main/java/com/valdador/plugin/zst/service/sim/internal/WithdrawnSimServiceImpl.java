/*
 * Spring service for WithdrawnSim records with no logic of its own. Every operation comes from
 * BaseServiceImpl, acting on the WithdrawnSimDao injected through setDao.
 */
package com.valdador.plugin.zst.service.sim.internal;

import com.valdador.plugin.zst.dao.sim.WithdrawnSimDao;
import com.valdador.plugin.zst.model.sim.WithdrawnSim;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.sim.WithdrawnSimService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WithdrawnSimServiceImpl
		extends
			BaseServiceImpl<WithdrawnSim, Long, WithdrawnSimDao>
		implements
			WithdrawnSimService {

	private static final Logger logger = Logger.getLogger(WithdrawnSimServiceImpl.class);

	/**
	 * The autowired setter stores the DAO in the inherited field that the base methods act on.
	 */
	@Autowired
	public void setDao(WithdrawnSimDao dao) {
		this.dao = dao;
	}

}
