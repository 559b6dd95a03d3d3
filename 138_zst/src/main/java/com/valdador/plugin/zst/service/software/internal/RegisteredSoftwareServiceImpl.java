/*
 * Spring service bean for RegisteredSoftware that relies entirely on BaseServiceImpl's inherited
 * behaviour, supplying only the DAO it needs through setter injection.
 */
package com.valdador.plugin.zst.service.software.internal;

import com.valdador.plugin.zst.dao.software.RegisteredSoftwareDao;
import com.valdador.plugin.zst.model.software.RegisteredSoftware;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.software.RegisteredSoftwareService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegisteredSoftwareServiceImpl extends BaseServiceImpl<RegisteredSoftware, Long, RegisteredSoftwareDao>
		implements RegisteredSoftwareService {

	private static final Logger logger = Logger.getLogger(RegisteredSoftwareServiceImpl.class);

	/**
	 * Setter injection stores the RegisteredSoftwareDao in the dao field inherited from
	 * BaseServiceImpl.
	 */
	@Autowired
	public void setDao(RegisteredSoftwareDao dao) {
		this.dao = dao;
	}

}
