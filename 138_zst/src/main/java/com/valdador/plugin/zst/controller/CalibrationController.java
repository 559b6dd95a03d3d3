/*
 * Exposes calibration records through the generic base controller. makeControl adds one step: it
 * logs its inputs and hands the calibration and the next calibration date to
 * CalibrationService.makeCalibration.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.CalibrationDao;
import com.valdador.plugin.zst.model.Calibration;
import com.valdador.plugin.zst.service.CalibrationService;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CalibrationController extends BaseController<Calibration, Long, CalibrationDao, CalibrationService> {
		
	private static Logger log = Logger.getLogger(CalibrationController.class);
	
	/**
	 * Fills the inherited service field that getAll, get, remove and save also use.
	 */
	@Autowired
	public void setService(CalibrationService ps) {
		this.service = ps;
	}
	
	public void makeControl(@Param(name = "calibration") Calibration control,
					  @Param(name = "nextCalibration") Date nextCalibration) {
		log.debug(control);
		log.debug(nextCalibration);
		this.service.makeCalibration(control, nextCalibration);
		log.debug("ok");
	}

	
}
