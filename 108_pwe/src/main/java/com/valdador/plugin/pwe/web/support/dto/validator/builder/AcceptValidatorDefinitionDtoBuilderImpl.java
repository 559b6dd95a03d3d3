/*
 * Builds an accept-validator definition DTO from a CustomValidator annotation. The classpath is
 * copied as given, and the description is translated according to the annotation's translator
 * setting for the current locale. The parameter list is delegated to the injected parameter
 * builder, which applies the same translation choice to each parameter text.
 */
package com.valdador.plugin.pwe.web.support.dto.validator.builder;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.pwe.web.support.dto.validator.AcceptValidatorDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.validator.AcceptValidatorParameterDefinitionDto;
import com.valdador.pwfl.form.stereotype.CustomValidator;
import com.valdador.pwfl.i18n.MessageHelper;

import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class AcceptValidatorDefinitionDtoBuilderImpl implements AcceptValidatorDefinitionDtoBuilder {

	@Autowired
	private AcceptValidatorParameterDefinitionDtoBuilder acceptValidatorParameterDefinitionDtoBuilder;

	@Override
	public AcceptValidatorDefinitionDto build(final String classpath, final CustomValidator customValidator) {
		final AcceptValidatorDefinitionDto acceptValidatorDefinitionDto = new AcceptValidatorDefinitionDto();
		acceptValidatorDefinitionDto.setClasspath(classpath);
		acceptValidatorDefinitionDto.setDescription(buildDescription(customValidator));
		acceptValidatorDefinitionDto.setParameters(buildParameters(customValidator));
		return acceptValidatorDefinitionDto;
	}

	private String buildDescription(final CustomValidator customValidator) {
		// The locale comes from Spring's thread-bound LocaleContextHolder, so the text depends on
		// the calling thread's request context.
		final Locale locale = LocaleContextHolder.getLocale();
		// I18N treats the description as a message key for MessageHelper, I18NCUSTOM resolves it
		// through a new I18NCustom for the locale, and any other translator returns the
		// description text unchanged.
		switch (customValidator.translator()) {
		case I18N:
			return MessageHelper.getOptionalMessage(customValidator.description(), locale);
		case I18NCUSTOM:
			final I18NCustom i18nCustom = new I18NCustom(locale);
			return i18nCustom.getString(customValidator.description());
		default:
			return customValidator.description();
		}
	}

	private List<AcceptValidatorParameterDefinitionDto> buildParameters(final CustomValidator customValidator) {
		return acceptValidatorParameterDefinitionDtoBuilder.build(customValidator);
	}
}
