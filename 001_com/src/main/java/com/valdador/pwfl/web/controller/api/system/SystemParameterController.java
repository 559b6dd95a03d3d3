/*
 * Exposes HTTP endpoints under /system/parameters to list a category's parameters, bulk-update
 * values, and create or delete parameters. Reads go through the injected finder and writes through
 * the injected service, both shared by every request. Creation and deletion report expected
 * failures as a JsonMessage with false and a localized text rather than an exception. The update
 * endpoint returns a plain JsonMessage once its loop finishes.
 */
package com.valdador.pwfl.web.controller.api.system;

import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterFinder;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterAlreadyExists;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterNotExists;
import com.valdador.pwfl.administration.system.SystemParameterDto;
import com.valdador.pwfl.i18n.MessageHelper;
import com.valdador.pwfl.web.util.JsonMessage;

import java.text.ParseException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/system/parameters")
public class SystemParameterController {

	private static Logger log = Logger.getLogger(SystemParameterController.class);

	@Autowired
	SystemParameterService paramService;
	@Autowired
	SystemParameterFinder paramFinder;

	@ResponseBody
	@RequestMapping(value = "category", method = RequestMethod.GET)
	public List<SystemParameter> getParameters(String category) {
		return paramFinder.findByCategory(category);
	}

	@ResponseBody
	@RequestMapping(value = "update", method = RequestMethod.POST)
	public JsonMessage updateParameters(
			@RequestBody List<SystemParameterDto> systemParameters) throws ParseException {

		// Each entry is handled on its own, so one changed value does not force a write of the
		// others.
		for (SystemParameterDto parameter : systemParameters) {
			// Set value
			if (StringUtils.isNotEmpty(parameter.getValue())) {
				SystemParameter systemParameter = paramService.getParameter(parameter
						.getParameterKey());
				// A write happens only for a null parameter or a differing text form; for example,
				// stored 5 with incoming "5" is left alone, while "05" triggers an update.
				if (systemParameter.isNull()
						|| !parameter.getValue().equals(systemParameter.getValue().toString())) {
					log.debug("Changing system parameter \"" + parameter.getParameterKey() + "\"");
					systemParameter.setValue(parameter.getValue());
					paramService.update(systemParameter);
				}
			}
		}

		return new JsonMessage();
	}

	@ResponseBody
	@RequestMapping(value = "create", method = RequestMethod.POST)
	public JsonMessage createParameter(@RequestBody SystemParameterDto parameterDto)
			throws SystemParameterAlreadyExists {
		try {
			// Validation runs before convert() so invalid input yields a readable message instead
			// of a failure during conversion.
			validate(parameterDto);
		}
		catch (IllegalArgumentException ex) {
			log.error(ex);
			return new JsonMessage(false, ex.getMessage());
		}

		try {
			paramService.create(parameterDto.convert());
		}
		catch (SystemParameterAlreadyExists ex) {
			// A duplicate key becomes a failed JsonMessage, so the declared exception does not
			// escape from this path.
			return new JsonMessage(false, MessageHelper.getMessage("Parametr_juz_istnieje"));
		}

		return new JsonMessage();
	}

	/**
	 * Checks run in order (category, key, type, then values for COMBOBOX), and the first failing
	 * one supplies the message.
	 */
	public void validate(SystemParameterDto parameter) throws IllegalArgumentException {
		if (StringUtils.isEmpty(parameter.getCategoryName())) {
			throw new IllegalArgumentException(MessageHelper.getMessage("Kategoria_nie_moze_byc_pusta"));
		}

		if (StringUtils.isEmpty(parameter.getParameterKey())) {
			throw new IllegalArgumentException(MessageHelper.getMessage("Klucz_parametru_nie_moze_byc_pusty"));
		}

		ParameterType parameterType = ParameterType.valueOf(parameter.getParameterType());
		if (parameterType == null) {
			throw new IllegalArgumentException(MessageHelper.getMessage("Nieznany_typ_parametru"));
		}
		else if (parameterType == ParameterType.COMBOBOX) {
			// Only a COMBOBOX parameter must carry at least one entry in values.
			if (parameter.getValues().isEmpty()) {
				throw new IllegalArgumentException(MessageHelper.getMessage("Brak_dodanych_wartosci"));
			}
		}
	}
	
    @ResponseBody
    @Transactional
    @RequestMapping(value = "delete", method = RequestMethod.POST)
    public JsonMessage deleteParameter(@RequestParam String parameterKey) throws SystemParameterNotExists {
    	// The lookup, the removable check and the deletion run inside one transaction.
    	SystemParameter param = paramService.getParameter(parameterKey);
    	if (param == null) {
    		return new JsonMessage(false, MessageHelper.getMessage("Parametr_systemowy_nie_istnieje"));
    	}
    	
    	// Parameters marked as not removable are refused with a message rather than deleted.
    	if (!param.isRemovable()) {
    		return new JsonMessage(false, MessageHelper.getMessage("Nie_mozna_usunac_parametru"));
    	}
    	
    	paramService.delete(parameterKey);
    	return new JsonMessage();
    }

}
