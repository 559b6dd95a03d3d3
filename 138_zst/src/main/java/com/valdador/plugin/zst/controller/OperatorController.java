/*
 * Gives Operator records the generic handling of the controller base; its only addition is that
 * Spring injects OperatorService as the service the inherited actions use.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.dao.sim.OperatorDao;
import com.valdador.plugin.zst.model.sim.Operator;
import com.valdador.plugin.zst.service.sim.OperatorService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperatorController extends BaseController<Operator, Long, OperatorDao, OperatorService> {

	private static Logger log = Logger.getLogger(OperatorController.class);


	@Autowired
	@Override
	public void setService(OperatorService ps) {
		this.service = ps;
	}

}
