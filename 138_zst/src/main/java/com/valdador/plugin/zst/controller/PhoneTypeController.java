/*
 * Exposes PhoneType records through the generic controller base; its only code is the setter
 * through which Spring supplies PhoneTypeService as the delegate for inherited actions.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.dao.phone.PhoneTypeDao;
import com.valdador.plugin.zst.model.phone.PhoneType;
import com.valdador.plugin.zst.service.phone.PhoneTypeService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PhoneTypeController extends BaseController<PhoneType, Long, PhoneTypeDao, PhoneTypeService> {

	private static Logger log = Logger.getLogger(PhoneTypeController.class);


	@Autowired
	@Override
	public void setService(PhoneTypeService ps) {
		this.service = ps;
	}

}
