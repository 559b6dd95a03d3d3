/*
 * Builds a variables-setter definition DTO from a Setter annotation, using an I18NCustom supplied
 * by the caller so that all texts go through that one translator. The classpath is copied, the
 * description is translated, and parameters are delegated to the injected parameter builder with
 * the same I18NCustom.
 */
package com.valdador.plugin.pwe.web.support.dto.variablessetter.builder;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.pwe.web.support.dto.variablessetter.VariablesSetterDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.variablessetter.VariablesSetterParameterDefinitionDto;
import com.valdador.pwfl.form.stereotype.Setter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VariablesSetterDefinitionDtoBuilderImpl implements VariablesSetterDefinitionDtoBuilder {

	@Autowired
	private VariablesSetterParameterDefinitionDtoBuilder variablesSetterParameterDefinitionDtoBuilder;

	@Override
	public VariablesSetterDefinitionDto build(final String classpath, final Setter setter,
			final I18NCustom i18nCustom) {
		final VariablesSetterDefinitionDto dto = new VariablesSetterDefinitionDto();
		dto.setClasspath(classpath);
		dto.setDescription(translateText(setter.description(), i18nCustom));
		dto.setParameters(buildParameters(setter, i18nCustom));
		return dto;
	}

	private String translateText(final String text, final I18NCustom i18nCustom) {
		// A null or blank description, such as "  ", becomes an empty string without consulting
		// the translator. Any other text is resolved through getStringSilent.
		return StringUtils.isNotBlank(text) ? i18nCustom.getStringSilent(text) : StringUtils.EMPTY;
	}

	private List<VariablesSetterParameterDefinitionDto> buildParameters(final Setter setter,
			final I18NCustom i18nCustom) {
		return variablesSetterParameterDefinitionDtoBuilder.build(setter, i18nCustom);
	}

}
