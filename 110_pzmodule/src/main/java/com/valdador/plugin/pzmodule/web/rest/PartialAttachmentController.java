/*
 * Exposes one DELETE endpoint that removes a partial attachment named by a configuration id and a
 * process id through PartialAttachmentService.
 */
package com.valdador.plugin.pzmodule.web.rest;

import com.valdador.plugin.pzmodule.service.partialattachment.PartialAttachmentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/partialattachment")
public class PartialAttachmentController {

	@Autowired
	private PartialAttachmentService partialAttachmentService;
	
	/**
	 * Both parameters are required, so the request is rejected before the service runs if either
	 * is missing; the void handler answers with an empty body.
	 */
	@RequestMapping(value = "/delete", method = RequestMethod.DELETE)
    @ResponseBody
	public void delete(@RequestParam String configurationId, @RequestParam String processId) {
		partialAttachmentService.remove(configurationId, processId);
	}
}
