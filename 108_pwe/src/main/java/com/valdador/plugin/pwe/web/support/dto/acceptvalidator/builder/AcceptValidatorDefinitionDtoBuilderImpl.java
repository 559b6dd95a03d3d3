/*
 * Builds the definition of one custom validator. It copies the given classpath, resolves the
 * description for the current locale according to the validator's translator setting, and
 * delegates the parameter list to the injected parameter builder.
 */
package com.valdador.plugin.pwe.web.support.dto.acceptvalidator.builder;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.pwe.web.support.dto.acceptvalidator.AcceptValidatorDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.acceptvalidator.AcceptValidatorParameterDefinitionDto;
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
	public AcceptValidatorDefinitionDto build(String classpath, CustomValidator validator) {
		AcceptValidatorDefinitionDto dto = new AcceptValidatorDefinitionDto();

		dto.setClasspath(classpath);
		dto.setDescription(this.buildDescription(validator));
		dto.setParameters(this.buildParameters(validator));

		return dto;
	}

	/**
	 * The locale comes from Spring's LocaleContextHolder, so the result depends on the locale
	 * bound to the calling thread. With I18N the description is a message key looked up through
	 * MessageHelper, and with I18NCUSTOM it is a key read from a new I18NCustom instance. Any
	 * other translator returns the description unchanged.
	 */
	private String buildDescription(CustomValidator validator) {
		Locale locale = LocaleContextHolder.getLocale();
		
		switch (validator.translator()) {
			case I18N:
				return MessageHelper.getOptionalMessage(validator.description(), locale);
			case I18NCUSTOM:
				I18NCustom i18nCustom = new I18NCustom(locale);
				return i18nCustom.getString(validator.description());
			default:
				return validator.description();
		}
	}

	private List<AcceptValidatorParameterDefinitionDto> buildParameters(CustomValidator validator) {
		return this.acceptValidatorParameterDefinitionDtoBuilder.build(validator);
	}

}
