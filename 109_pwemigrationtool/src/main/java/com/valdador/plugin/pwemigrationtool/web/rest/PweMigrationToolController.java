/*
 * Maps the root path to the view named "pwemigrationtool", passing no model data.
 */
package com.valdador.plugin.pwemigrationtool.web.rest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/")
public class PweMigrationToolController {
	
	@RequestMapping
	public ModelAndView showPweMigrationTool() {
		return new ModelAndView("pwemigrationtool");
	}

}
