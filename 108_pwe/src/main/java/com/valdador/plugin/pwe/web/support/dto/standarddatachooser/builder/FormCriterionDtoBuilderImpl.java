/*
 * Copies a FormCriteria's descr and varId into a new FormCriterionDto, one per call. The builder
 * keeps no state, so the same instance serves every criterion in a list.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder;

import com.talrarex.util.form.datachooser.FormCriteria;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.FormCriterionDto;

import org.springframework.stereotype.Component;

@Component
public class FormCriterionDtoBuilderImpl implements FormCriterionDtoBuilder {

	@Override
	public FormCriterionDto build(FormCriteria formCriterion) {
		FormCriterionDto dto = new FormCriterionDto();
		dto.setDescription(formCriterion.getDescr());
		dto.setVarId(formCriterion.getVarId());
		return dto;
	}

}
