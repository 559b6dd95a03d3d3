/*
 * Spring service for sold-phone records. All its behaviour comes from the generic base service,
 * and its setter injects the DAO.
 */
package com.valdador.plugin.zst.service.phone.internal;

import com.valdador.plugin.zst.dao.phone.SoldPhoneDao;
import com.valdador.plugin.zst.model.phone.SoldPhone;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.phone.SoldPhoneService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SoldPhoneServiceImpl extends BaseServiceImpl<SoldPhone,Long,SoldPhoneDao>
	implements SoldPhoneService {
	
	private static final Logger logger = Logger.getLogger(SoldPhoneServiceImpl.class);
	
	/**
	 * The autowired setter stores the DAO in the inherited dao field that the base operations use.
	 */
	@Autowired
	public void setDao(SoldPhoneDao dao ){
		this.dao=dao;
	}
}
