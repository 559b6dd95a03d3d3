/*
 * Builds one DTO per parameter string of a Setter, translating each string through I18NCustom and
 * storing the result as that DTO's description.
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
public class VariablesSetterParameterDefinitionDtoBuilder {

	public List<VariablesSetterParameterDefinitionDto> build(Setter setter, I18NCustom i18n) {
		List<VariablesSetterParameterDefinitionDto> dtoList = new ArrayList<>();
		// A null or empty parameters array gives an empty list, never null.
		if (ArrayUtils.isNotEmpty(setter.parameters())) {
			for (String parameter : setter.parameters()) {
				dtoList.add(build(parameter, i18n));
			}
		}
		return dtoList;
	}

	/**
	 * The parameter string serves as the translation key and only the description is set. A blank
	 * entry becomes "" instead of being skipped, so list positions match the array.
	 */
	private VariablesSetterParameterDefinitionDto build(String parameter, I18NCustom i18n) {
		VariablesSetterParameterDefinitionDto dto = new VariablesSetterParameterDefinitionDto();
		dto.setDescription(translateText(parameter, i18n));
		return dto;
	}

	private String translateText(String text, I18NCustom i18n) {
		return StringUtils.isNotBlank(text) ? i18n.getStringSilent(text) : "";
	}
}
