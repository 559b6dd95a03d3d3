/*
 * Serves the current session user's name over HTTP. A GET reads the user id from the session
 * through RestUtils and asks the injected UtilService for the matching name.
 */
package com.valdador.plugin.pwe.web.rest;

import com.valdador.plugin.pwe.service.util.UtilService;
import com.valdador.plugin.pwe.web.support.util.RestUtils;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/util")
public class UtilController {
	
	@Autowired
	private UtilService utilService;
	
	/**
	 * Combined with the class mapping, this answers GET /api/util/getUserName. ResponseBody sends
	 * the returned string as UTF-8 plain text rather than treating it as a view name.
	 */
	@RequestMapping(value="getUserName", method = RequestMethod.GET, produces="text/plain; charset=utf-8")
	@ResponseBody
	public String getUserName(HttpServletRequest request) {
		String userId = RestUtils.getUserIdFromSession(request);
		return utilService.getUserName(userId);
	}

}
