/*
 * Serves saved settings under /api/settings: listing for a user and configuration, loading one
 * entry, marking one as the default, creating and deleting. Listing, set-as-default and create
 * take the user id from RestUtils.getUserIdFromSession rather than from the request. Only create
 * catches an exception, turning a SaveSettingsException into an error Result through
 * ResultBuilder; the other handlers return what SettingsService gives back or nothing.
 */
package com.valdador.plugin.pzmodule.web.rest;

import com.valdador.plugin.pzmodule.api.dto.settings.SettingsDto;
import com.valdador.plugin.pzmodule.exception.SaveSettingsException;
import com.valdador.plugin.pzmodule.service.settings.SettingsService;
import com.valdador.plugin.pzmodule.web.rest.support.DatumResult;
import com.valdador.plugin.pzmodule.web.rest.support.RestUtils;
import com.valdador.plugin.pzmodule.web.rest.support.Result;
import com.valdador.plugin.pzmodule.web.rest.support.builder.ResultBuilder;
import com.valdador.plugin.pzmodule.web.rest.support.form.SaveSettingsForm;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/settings")
public class SettingsController {
	
	@Autowired
	private SettingsService settingsService;
	
	@Autowired
	private ResultBuilder resultBuilder;

	/**
	 * Entries are narrowed by the attached flag, the session user and the configuration id, all
	 * passed on as they are.
	 */
	@RequestMapping(value = "read", method = RequestMethod.GET)
    @ResponseBody
    public List<SettingsDto> read(@RequestParam boolean attached, @RequestParam String configurationId) {
		String userId = RestUtils.getUserIdFromSession();
		return settingsService.find(attached, userId, configurationId);
	}
	
	/**
	 * Looks up a single entry by its id alone; no user id is passed to the service here.
	 */
	@RequestMapping(value = "/read/{id}", method = RequestMethod.GET)
    @ResponseBody
    public DatumResult<SettingsDto> load(@PathVariable("id") Long id) {
		return settingsService.find(id);
	}
	
	/**
	 * Marks the entry as default for the given attached flag, session user and configuration; the
	 * service builds the Result itself.
	 */
	@RequestMapping(value = "/setasdefault/{id}", method = RequestMethod.GET)
    @ResponseBody
	public Result setAsDefault(@PathVariable("id") Long id, @RequestParam boolean attached, @RequestParam String configurationId) {
		String userId = RestUtils.getUserIdFromSession();
		return settingsService.setAsDefault(id, attached, userId, configurationId);
	}
	
	@RequestMapping(value = "create", method = RequestMethod.POST)
    @ResponseBody
    public Result create(SaveSettingsForm form) {
		// The user id is read outside the try block, so only a SaveSettingsException from add is
		// turned into an error Result.
		String userId = RestUtils.getUserIdFromSession();
		try {
			settingsService.add(userId, form);
			return buildSuccessResult();
		} catch (SaveSettingsException exception) {
			return buildErrorResult(exception.getMessage());
		}
	}
	
	/**
	 * A void handler, so a successful delete answers with an empty body.
	 */
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
    @ResponseBody
	public void delete(@PathVariable("id") Long id) {
		settingsService.remove(id);
	}
	
	/**
	 * The success and error Results both come from ResultBuilder; buildError carries the exception
	 * message.
	 */
	private Result buildSuccessResult() {
		return resultBuilder.build();
	}
	
	private Result buildErrorResult(String message) {
		return resultBuilder.buildError(message);
	}
}
