/*
 * Plain mutable bean holding a form criterion's description and varId; FormCriterionDtoBuilder
 * fills it, and StandardDataChooserDto keeps a list of them.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser;

public class FormCriterionDto {
	private String description;
	private String varId;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVarId() {
		return varId;
	}

	public void setVarId(String varId) {
		this.varId = varId;
	}

}
