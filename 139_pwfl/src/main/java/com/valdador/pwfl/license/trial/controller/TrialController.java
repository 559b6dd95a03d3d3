/*
 * Exposes trial-license operations under the "trial" path. "get" returns whatever the service
 * reads, and a POST to "start" creates a new license only when the service reports a first run,
 * answering with a success or failure result.
 */
package com.valdador.pwfl.license.trial.controller;

import com.valdador.pwfl.customform.ControllerResult;
import com.valdador.pwfl.license.trial.TrialLicense;
import com.valdador.pwfl.license.trial.service.TrialService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("trial")
public class TrialController {
	private static final Logger log = LoggerFactory.getLogger(TrialController.class);

	@Autowired
	private TrialService service;

	@ResponseBody
	@RequestMapping("get")
	private TrialLicense get() {
		return service.readLicense();
	}

	@ResponseBody
	@RequestMapping(value = "start", method = RequestMethod.POST)
	private ControllerResult startTrial() {
		try {
			if (service.isFirstRun()) {
				service.createNewLicense();
				return new ControllerResult(true);
			} else {
				log.error("Trial license cannot be started on existing system instance");
			}
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		return new ControllerResult(false);
	}
}
