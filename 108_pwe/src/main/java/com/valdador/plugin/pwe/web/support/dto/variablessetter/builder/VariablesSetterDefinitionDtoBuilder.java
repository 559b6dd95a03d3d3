/*
 * Turns a Setter and its classpath into a VariablesSetterDefinitionDto. The description is looked
 * up through the supplied I18NCustom, and the parameter DTOs come from the injected
 * VariablesSetterParameterDefinitionDtoBuilder. That builder gets the same I18NCustom and applies
 * the same blank-text rule, so both levels of one call translate from one source.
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
public class VariablesSetterDefinitionDtoBuilder {

	@Autowired
	private VariablesSetterParameterDefinitionDtoBuilder variablesSetterParameterDefinitionDtoBuilder;

	public VariablesSetterDefinitionDto build(String classpath, Setter setter, I18NCustom i18n) {
		VariablesSetterDefinitionDto dto = new VariablesSetterDefinitionDto();
		dto.setClasspath(classpath);
		dto.setDescription(translateText(setter.description(), i18n));
		dto.setParameters(buildParameters(setter, i18n));
		return dto;
	}

	private String translateText(String text, I18NCustom i18n) {
		// Blank or null text skips the lookup and yields "", so a setter without a description
		// still gets a non-null string.
		return StringUtils.isNotBlank(text) ? i18n.getStringSilent(text) : "";
	}

	private List<VariablesSetterParameterDefinitionDto> buildParameters(Setter setter, I18NCustom i18n) {
		return variablesSetterParameterDefinitionDtoBuilder.build(setter, i18n);
	}
}
