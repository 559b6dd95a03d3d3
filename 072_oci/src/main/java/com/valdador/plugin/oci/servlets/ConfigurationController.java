/*
 * Serves a GET on "config/all" that hands the query text and paging window to ConfigService and
 * writes its counted result of id/name pairs directly as the response body.
 */
package com.valdador.plugin.oci.servlets;

import com.valdador.plugin.oci.administration.ConfigService;
import com.valdador.pwfl.search.CountedResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controller provide method for receive all configuration
 */
@Controller
@RequestMapping("config")
public class ConfigurationController 
{
	@Autowired
	ConfigService configService;
	
	@ResponseBody
	@RequestMapping(value = "all", method = RequestMethod.GET)
	public CountedResult<ConfigComboDto> getConfigurations(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) 
	{
		// The service takes the arguments in a different order (start, limit, query) than the
		// request declares them.
		return configService.getConfigs(start, limit, query);
	}
}
