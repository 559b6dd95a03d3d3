/*
 * Serves GET /get_data/update_data, passing the query parameters nrFaktury, kodDostawcy and spolka
 * to GetData.getData and returning its JSON string as the response body. Any exception is logged
 * and an empty string is returned instead, while a null from getData passes through unchanged.
 */
package com.valdador.plugin.spring.controller;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/get_data")
public class RestController {

	public static Logger log = Logger.getLogger(RestController.class);

	/**
	 * All three parameters are required by default, so a request missing any of them fails before
	 * this method runs.
	 */
	@RequestMapping(value = "update_data", method = { RequestMethod.GET })
	@ResponseBody
	public String getDataForUpdate(
			@RequestParam(value = "nrFaktury") String nrFaktury,
			@RequestParam(value = "kodDostawcy") String kodDostawcy,
			@RequestParam(value = "spolka") String spolka) {
		String result = "";

		try {
			result = GetData.getData(nrFaktury, kodDostawcy, spolka);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return result;
	}

}
