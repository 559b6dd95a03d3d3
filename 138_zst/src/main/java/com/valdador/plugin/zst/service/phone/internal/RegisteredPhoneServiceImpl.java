/*
 * Spring service for registered-phone records. All its behaviour comes from the generic base
 * service, and its setter injects the DAO.
 */
package com.valdador.plugin.zst.service.phone.internal;

import com.valdador.plugin.zst.dao.phone.RegisteredPhoneDao;
import com.valdador.plugin.zst.model.phone.RegisteredPhone;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.phone.RegisteredPhoneService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegisteredPhoneServiceImpl extends BaseServiceImpl<RegisteredPhone,Long,RegisteredPhoneDao>
	implements RegisteredPhoneService {
	
	private static final Logger logger = Logger.getLogger(RegisteredPhoneServiceImpl.class);
	
	/**
	 * The autowired setter stores the DAO in the inherited dao field that the base operations work
	 * through.
	 */
	@Autowired
	public void setDao(RegisteredPhoneDao dao ){
		this.dao=dao;
	}
}
