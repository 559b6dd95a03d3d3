/*
 * Turns a CustomValidator's parameter strings into DTOs that carry only a translated description,
 * one per string in declaration order. The translator choice matches the one used for the
 * validator's own description.
 */
package com.valdador.plugin.pwe.web.support.dto.acceptvalidator.builder;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.pwe.web.support.dto.acceptvalidator.AcceptValidatorParameterDefinitionDto;
import com.valdador.pwfl.form.stereotype.CustomValidator;
import com.valdador.pwfl.i18n.MessageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class AcceptValidatorParameterDefinitionDtoBuilder {

	public List<AcceptValidatorParameterDefinitionDto> build(CustomValidator validator) {
		List<AcceptValidatorParameterDefinitionDto> dtos = new ArrayList<>();
		// ArrayUtils.isNotEmpty is false for both a null and a zero-length array, so such
		// validators yield an empty, mutable list and never null.
		if (ArrayUtils.isNotEmpty(validator.parameters())) {

			// The translator and locale are read once before the loop, so every parameter of one
			// call is translated the same way.
			CustomValidator.Translator translator = validator.translator();
			Locale locale = LocaleContextHolder.getLocale();
			
			for (String parameter : validator.parameters()) {
				dtos.add(build(parameter, translator, locale));
			}
		}
		return dtos;
	}
	

	private AcceptValidatorParameterDefinitionDto build(String parameter, CustomValidator.Translator translator, Locale locale) {
		AcceptValidatorParameterDefinitionDto dto = new AcceptValidatorParameterDefinitionDto();
		dto.setDescription(translateText(parameter, translator, locale));
		return dto;
	}

	
	/**
	 * With I18N the text is a MessageHelper key. With I18NCUSTOM it is looked up through a new
	 * I18NCustom instance per parameter. Any other translator returns the text untouched.
	 */
	private String translateText(String text, CustomValidator.Translator translator, Locale locale) {
		switch (translator) {
			case I18N:
				return MessageHelper.getOptionalMessage(text, locale);
			
			case I18NCUSTOM:
				I18NCustom i18nCustom = new I18NCustom(locale);
				return i18nCustom.getString(text);
				
        	default:
        		return text;
		}
	}
}
