/*
 * Spring service bean for WithdrawnSoftware that relies entirely on BaseServiceImpl's inherited
 * behaviour, supplying only the DAO it needs through setter injection.
 */
package com.valdador.plugin.zst.service.software.internal;

import com.valdador.plugin.zst.dao.software.WithdrawnSoftwareDao;
import com.valdador.plugin.zst.model.software.WithdrawnSoftware;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.software.WithdrawnSoftwareService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WithdrawnSoftwareServiceImpl extends BaseServiceImpl<WithdrawnSoftware, Long, WithdrawnSoftwareDao>
		implements WithdrawnSoftwareService {

	private static final Logger logger = Logger.getLogger(WithdrawnSoftwareServiceImpl.class);

	/**
	 * Setter injection stores the WithdrawnSoftwareDao in the dao field inherited from
	 * BaseServiceImpl.
	 */
	@Autowired
	public void setDao(WithdrawnSoftwareDao dao) {
		this.dao = dao;
	}

}
