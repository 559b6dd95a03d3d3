/*
 * Spring service for transferred-phone records. All its behaviour comes from the generic base
 * service, and its setter injects the DAO.
 */
package com.valdador.plugin.zst.service.phone.internal;

import com.valdador.plugin.zst.dao.phone.TransferedPhoneDao;
import com.valdador.plugin.zst.model.phone.TransferedPhone;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.phone.TransferedPhoneService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransferedPhoneServiceImpl extends BaseServiceImpl<TransferedPhone,Long,TransferedPhoneDao>
	implements TransferedPhoneService {
	
	private static final Logger logger = Logger.getLogger(TransferedPhoneServiceImpl.class);
	
	/**
	 * The autowired setter stores the DAO in the inherited dao field that the base operations work
	 * through.
	 */
	@Autowired
	public void setDao(TransferedPhoneDao dao ){
		this.dao=dao;
	}
}
