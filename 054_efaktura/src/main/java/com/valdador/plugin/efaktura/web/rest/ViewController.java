/*
 * Renders two server-side views: a configuration page that receives only the request language, and
 * an administration page gated on the system.admin right. An admin gets a model with the style and
 * script lists from their services plus an escaped JSON string holding the language. Anyone else,
 * including a caller whose right check throws, gets the unauthorized view.
 */
package com.valdador.plugin.efaktura.web.rest;

import com.google.gson.Gson;
import com.talrarex.util.Authorization;
import com.valdador.plugin.efaktura.service.module.ScriptService;
import com.valdador.plugin.efaktura.service.module.StyleService;
import com.valdador.plugin.efaktura.web.support.dto.AdministrationConfigurationDto;
import com.valdador.plugin.efaktura.web.support.dto.ScriptDto;
import com.valdador.plugin.efaktura.web.support.dto.StyleDto;
import com.valdador.plugin.efaktura.web.support.util.RestUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Locale;

import org.jooq.tools.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ViewController {

	@Autowired
	private StyleService styleService;

	@Autowired
	private ScriptService scriptService;

	@RequestMapping("configuration")
	public String configuration(HttpServletRequest request) {
		// The language comes from the locale Spring resolved for this request thread, e.g. "en"
		// for en_US.
		request.setAttribute("lang", LocaleContextHolder.getLocale().getLanguage());
		return "configuration";
	}

	@RequestMapping("administration")
	public ModelAndView administration(HttpServletRequest request) {

		String userId = RestUtils.getUserIdFromSession(request);

		if (hasAdminRights(userId)) {
			ModelAndView modelAndView = new ModelAndView("administration");
			modelAndView.addObject("styles", buildAdministrationStyles());
			modelAndView.addObject("scripts", buildAdministrationScripts());
			modelAndView.addObject("configuration", buildAdministrationConfigurationAsString());
			return modelAndView;
		}
		return buildUnauthorizedView();
	}

	private boolean hasAdminRights(String userId) {
		try {
			// Only a result of 0 counts as holding system.admin; any other value, or a
			// failure of the check, shows the unauthorized view.
			int right = Authorization.checkRight("system.admin", userId, false, false);
			return right == 0;
		} catch (RuntimeException exception) {
			return false;
		}
	}

	private List<StyleDto> buildAdministrationStyles() {
		return styleService.getAllForAdministration();
	}

	private List<ScriptDto> buildAdministrationScripts() {
		return scriptService.getAllForAdministration();
	}

	/**
	 * Gson serializes the DTO to JSON, then JSONObject.escape backslash-escapes its quotes and
	 * control characters, so the model gets escaped text rather than raw JSON.
	 */
	private String buildAdministrationConfigurationAsString() {
		AdministrationConfigurationDto dto = new AdministrationConfigurationDto();
		dto.setLanguage(getLanguage());
		Gson gson = new Gson();
		String json = gson.toJson(dto);
		return JSONObject.escape(json);
	}

	/**
	 * Static, so it reads the current thread's locale and needs no controller state.
	 */
	public static String getLanguage() {
		Locale locale = LocaleContextHolder.getLocale();
		return locale.getLanguage();
	}

	/**
	 * No HTTP status is set on this view; only the fixed "401 Unauthorized" text goes into the
	 * model.
	 */
	private ModelAndView buildUnauthorizedView() {
		ModelAndView modelAndView = new ModelAndView("unauthorized");
		modelAndView.addObject("unauthorizedMessage", "401 Unauthorized");
		return modelAndView;
	}
}
