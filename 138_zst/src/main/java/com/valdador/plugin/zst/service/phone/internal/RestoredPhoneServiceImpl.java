/*
 * Spring service for restored-phone records. All its behaviour comes from the generic base
 * service, and its setter injects the DAO.
 */
package com.valdador.plugin.zst.service.phone.internal;

import com.valdador.plugin.zst.dao.phone.RestoredPhoneDao;
import com.valdador.plugin.zst.model.phone.RestoredPhone;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.phone.RestoredPhoneService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RestoredPhoneServiceImpl extends BaseServiceImpl<RestoredPhone,Long,RestoredPhoneDao>
	implements RestoredPhoneService {
	
	private static final Logger logger = Logger.getLogger(RestoredPhoneServiceImpl.class);
	
	/**
	 * The autowired setter stores the DAO in the inherited dao field that the base operations work
	 * through.
	 */
	@Autowired
	public void setDao(RestoredPhoneDao dao ){
		this.dao=dao;
	}
}
