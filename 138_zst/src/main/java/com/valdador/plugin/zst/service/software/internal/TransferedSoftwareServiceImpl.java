/*
 * Spring service bean for TransferedSoftware that relies entirely on BaseServiceImpl's inherited
 * behaviour, supplying only the DAO it needs through setter injection.
 */
package com.valdador.plugin.zst.service.software.internal;

import com.valdador.plugin.zst.dao.software.TransferedSoftwareDao;
import com.valdador.plugin.zst.model.software.TransferedSoftware;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.software.TransferedSoftwareService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransferedSoftwareServiceImpl extends BaseServiceImpl<TransferedSoftware, Long, TransferedSoftwareDao>
		implements TransferedSoftwareService {

	private static final Logger logger = Logger.getLogger(TransferedSoftwareServiceImpl.class);

	/**
	 * Setter injection stores the TransferedSoftwareDao in the dao field inherited from
	 * BaseServiceImpl.
	 */
	@Autowired
	public void setDao(TransferedSoftwareDao dao) {
		this.dao = dao;
	}

}
