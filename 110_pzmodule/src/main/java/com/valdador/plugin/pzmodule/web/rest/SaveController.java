/*
 * Exposes a single POST at /api/save, passing the user id from RestUtils.getUserIdFromSession with
 * the configuration id and the bound save and attached-records info to SaveService, which builds
 * the Result returned.
 */
package com.valdador.plugin.pzmodule.web.rest;

import com.valdador.plugin.pzmodule.api.info.AttachedRecordsInfo;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.service.save.SaveService;
import com.valdador.plugin.pzmodule.web.rest.support.RestUtils;
import com.valdador.plugin.pzmodule.web.rest.support.Result;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/save")
public class SaveController {

	@Autowired
	private SaveService saveService;
	
	/**
	 * No value is given, so this maps to /api/save itself.
	 */
	@RequestMapping(method = RequestMethod.POST)
    @ResponseBody
	public Result save(@RequestParam String configurationId, SaveInfo saveInfo, AttachedRecordsInfo attachedRecordsInfo) {
		// The user id is read before the service call, so it comes from the session and not from
		// the request parameters.
		String userId = RestUtils.getUserIdFromSession();
		return saveService.save(userId, configurationId, saveInfo, attachedRecordsInfo);
	}
}
