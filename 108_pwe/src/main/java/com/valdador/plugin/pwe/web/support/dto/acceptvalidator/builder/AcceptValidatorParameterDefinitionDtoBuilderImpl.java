/*
 * Turns each parameter string of a custom validator into a parameter definition, in array order,
 * whose description is translated the same way as the validator's own description.
 */
package com.valdador.plugin.pwe.web.support.dto.acceptvalidator.builder;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.pwe.web.support.dto.acceptvalidator.AcceptValidatorParameterDefinitionDto;
import com.valdador.pwfl.form.stereotype.CustomValidator;
import com.valdador.pwfl.form.stereotype.CustomValidator.Translator;
import com.valdador.pwfl.i18n.MessageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class AcceptValidatorParameterDefinitionDtoBuilderImpl implements AcceptValidatorParameterDefinitionDtoBuilder {

	@Override
	public List<AcceptValidatorParameterDefinitionDto> build(CustomValidator validator) {
		List<AcceptValidatorParameterDefinitionDto> dtos = new ArrayList<AcceptValidatorParameterDefinitionDto>();

		// A null or empty parameters array yields an empty list, never null. The translator and
		// locale are read once, before the loop, and shared by every parameter.
		if (ArrayUtils.isNotEmpty(validator.parameters())) {
			Translator translator = validator.translator();
			Locale locale = LocaleContextHolder.getLocale();

			for (String parameter : validator.parameters()) {
				dtos.add(this.build(parameter, translator, locale));
			}
		}

		return dtos;
	}

	private AcceptValidatorParameterDefinitionDto build(String parameter, Translator translator, Locale locale) {
		AcceptValidatorParameterDefinitionDto dto = new AcceptValidatorParameterDefinitionDto();

		dto.setDescription(this.translateText(parameter, translator, locale));

		return dto;
	}

	/**
	 * I18NCUSTOM creates a fresh I18NCustom for each parameter. Any translator other than I18N and
	 * I18NCUSTOM returns the text as given.
	 */
	private String translateText(String text, Translator translator, Locale locale) {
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
