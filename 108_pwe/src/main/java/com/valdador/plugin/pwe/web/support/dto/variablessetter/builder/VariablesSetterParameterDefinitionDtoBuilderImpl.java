/*
 * Maps each parameter text of a Setter annotation to a DTO holding its translated description, in
 * declaration order, using the I18NCustom passed in by the caller.
 */
package com.valdador.plugin.pwe.web.support.dto.variablessetter.builder;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.pwe.web.support.dto.variablessetter.VariablesSetterParameterDefinitionDto;
import com.valdador.pwfl.form.stereotype.Setter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class VariablesSetterParameterDefinitionDtoBuilderImpl
		implements VariablesSetterParameterDefinitionDtoBuilder {

	@Override
	public List<VariablesSetterParameterDefinitionDto> build(final Setter setter, final I18NCustom i18nCustom) {
		final List<VariablesSetterParameterDefinitionDto> dtos = new ArrayList<VariablesSetterParameterDefinitionDto>();
		// An empty or null parameter array gives an empty list, never null.
		if (ArrayUtils.isNotEmpty(setter.parameters())) {
			for (final String parameter : setter.parameters()) {
				dtos.add(build(parameter, i18nCustom));
			}
		}
		return dtos;
	}

	private VariablesSetterParameterDefinitionDto build(final String text, final I18NCustom i18nCustom) {
		final VariablesSetterParameterDefinitionDto variablesSetterParameterDefinitionDto = new VariablesSetterParameterDefinitionDto();
		final String description = translateText(text, i18nCustom);
		variablesSetterParameterDefinitionDto.setDescription(description);
		return variablesSetterParameterDefinitionDto;
	}

	private String translateText(final String text, final I18NCustom i18nCustom) {
		// Blank entries map to an empty description instead of being looked up, so the list still
		// has exactly one DTO per declared parameter.
		return StringUtils.isNotBlank(text) ? i18nCustom.getStringSilent(text) : StringUtils.EMPTY;
	}

}
