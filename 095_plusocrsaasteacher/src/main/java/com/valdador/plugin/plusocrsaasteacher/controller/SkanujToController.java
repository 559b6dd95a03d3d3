/*
 * Exposes two GET endpoints under /skanujto that return the OCR connection settings and a freshly
 * obtained auth token as response bodies. All work is delegated to SkanujToService.
 */
package com.valdador.plugin.plusocrsaasteacher.controller;

import com.valdador.plugin.plusocrsaasteacher.dto.OcrSystemParameters;
import com.valdador.plugin.plusocrsaasteacher.services.SkanujToService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/skanujto")
@Controller
public class SkanujToController {
	@Autowired
	private SkanujToService skanujToService;

	@RequestMapping(value = "ocr-system-parameters", method = RequestMethod.GET)
	@ResponseBody
	public OcrSystemParameters getOcrSystemParameters() {
		return skanujToService.getOcrSystemParameters();
	}

	/**
	 * Each request triggers a new login against the remote service, since no token is kept between
	 * calls.
	 */
	@RequestMapping(value = "token", method = RequestMethod.GET)
	@ResponseBody
	public String getToken() {
		return skanujToService.getToken();
	}
}
