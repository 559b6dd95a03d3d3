/*
 * Exposes a read-only HTTP endpoint that returns the accept-validator definitions supplied by the
 * injected validator service as the response body.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.validator.ValidatorService;
import com.valdador.plugin.pwe.web.support.dto.validator.AcceptValidatorDefinitionDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/validator")
public class ValidatorController {

	@Autowired
	private ValidatorService validatorService;

	/**
	 * Answers only GET on /api/validator/getAcceptValidators, since the class-level path is
	 * prefixed to this one.
	 */
	@RequestMapping(value = "getAcceptValidators", method = RequestMethod.GET)
	@ResponseBody
	public List<AcceptValidatorDefinitionDto> getAcceptValidators() {
		// The service's list is passed through unchanged and written straight to the response body
		// because of @ResponseBody.
		return validatorService.findAllAcceptValidators();
	}
}
