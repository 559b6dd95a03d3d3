/*
 * Renders the plugin configuration manager view after storing the request locale's language for
 * it.
 */
package com.valdador.plugin.pluginconfigurationmanager.view.controller;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ViewController {

	private final static String VIEW_FILENAME = "pluginConfigurationManager";

	@RequestMapping("plugin/configuration/manager")
	public String configuration(HttpServletRequest request) {
		// Uses the locale bound to the current thread, so a language code like "en" reaches the
		// view as "lang".
		request.setAttribute("lang", LocaleContextHolder.getLocale().getLanguage()); 
		return VIEW_FILENAME;

	}

}
