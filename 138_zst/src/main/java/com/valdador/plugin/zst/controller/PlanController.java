/*
 * Gives Plan records the controller base's generic handling, with Spring injecting PlanService as
 * the service that every inherited action calls.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.dao.sim.PlanDao;
import com.valdador.plugin.zst.model.sim.Plan;
import com.valdador.plugin.zst.service.sim.PlanService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PlanController extends BaseController<Plan, Long, PlanDao, PlanService> {

	private static Logger log = Logger.getLogger(PlanController.class);


	@Autowired
	@Override
	public void setService(PlanService ps) {
		this.service = ps;
	}

}
