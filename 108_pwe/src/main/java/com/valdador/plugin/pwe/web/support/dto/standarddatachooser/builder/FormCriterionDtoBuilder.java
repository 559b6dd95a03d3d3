/*
 * Copies the descr and varId of a FormCriteria source object into a new FormCriterionDto;
 * StandardDataChooserDtoBuilder calls it once for each criterion in its list.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser.builder;

import com.talrarex.util.form.datachooser.FormCriteria;
import com.valdador.plugin.pwe.web.support.dto.standarddatachooser.FormCriterionDto;

import org.springframework.stereotype.Component;

@Component
public class FormCriterionDtoBuilder {

	public FormCriterionDto build(FormCriteria formCriterion) {
		final FormCriterionDto dto = new FormCriterionDto();

		dto.setDescription(formCriterion.getDescr());
		dto.setVarId(formCriterion.getVarId());

		return dto;
	}

}
