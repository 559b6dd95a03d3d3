/*
 * Turns the parameter texts of a CustomValidator into definition DTOs, one per parameter and in
 * declaration order. Each DTO carries only a description, translated by the annotation's
 * translator for the current locale.
 */
package com.valdador.plugin.pwe.web.support.dto.validator.builder;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.pwe.web.support.dto.validator.AcceptValidatorParameterDefinitionDto;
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
	public List<AcceptValidatorParameterDefinitionDto> build(final CustomValidator customValidator) {
		final List<AcceptValidatorParameterDefinitionDto> dtos = new ArrayList<AcceptValidatorParameterDefinitionDto>();
		// An empty or null parameter array gives an empty list. The translator and locale are read
		// once, and only when there is a parameter to translate.
		if (ArrayUtils.isNotEmpty(customValidator.parameters())) {
			final Translator translator = customValidator.translator();
			final Locale locale = LocaleContextHolder.getLocale();
			for (final String param : customValidator.parameters()) {
				dtos.add(build(param, translator, locale));
			}
		}
		return dtos;
	}

	/**
	 * Each parameter text becomes the DTO's description, since the DTO holds no other field here.
	 */
	private AcceptValidatorParameterDefinitionDto build(final String param, final Translator translator,
			final Locale locale) {
		final AcceptValidatorParameterDefinitionDto acceptValidatorParameterDefinitionDto = new AcceptValidatorParameterDefinitionDto();
		final String description = translateText(param, translator, locale);
		acceptValidatorParameterDefinitionDto.setDescription(description);
		return acceptValidatorParameterDefinitionDto;
	}

	/**
	 * Uses the same dispatch as the validator description: I18N through MessageHelper, I18NCUSTOM
	 * through I18NCustom, and any other translator returns the raw text.
	 */
	private String translateText(final String text, final Translator translator, final Locale locale) {
		switch (translator) {
		case I18N:
			return MessageHelper.getOptionalMessage(text, locale);
		case I18NCUSTOM:
			// A new I18NCustom is created for every parameter translated this way.
			final I18NCustom i18nCustom = new I18NCustom(locale);
			return i18nCustom.getString(text);
		default:
			return text;
		}
	}
}
