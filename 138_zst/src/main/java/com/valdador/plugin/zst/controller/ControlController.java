/*
 * Passes a control and its next-control date from a @Param-bound call to
 * ControlService.makeControl, logging both at debug level before the call and an ok marker after
 * it.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.ControlDao;
import com.valdador.plugin.zst.model.Control;
import com.valdador.plugin.zst.service.ControlService;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ControlController extends BaseController<Control, Long, ControlDao, ControlService> {

	private static Logger log = Logger.getLogger(ControlController.class);

	@Autowired
	public void setService(ControlService cs) {
		this.service = cs;
	}

	public void makeControl(@Param(name="control") Control control, @Param(name="nextControl") Date nextControl) {
		log.debug(control);
		log.debug(nextControl);
		// The ok message is logged only if makeControl returns without throwing.
		service.makeControl(control, nextControl);
		log.debug("ok");
	}

}
