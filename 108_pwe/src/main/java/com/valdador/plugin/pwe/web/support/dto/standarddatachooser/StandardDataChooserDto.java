/*
 * Mutable bean that gathers one data chooser's id, its definition and three lists (form criteria,
 * mappings, custom keys) into a single object; StandardDataChooserDtoBuilder fills every field in
 * one pass.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser;

import java.util.List;

public class StandardDataChooserDto {

	/**
	 * The builder copies this same id into the definition as well, so both carry one value.
	 */
	private Long id;
	private StandardDataChooserDefinitionDto definition;
	/**
	 * The builder always sets each list to a new list, which is empty rather than null when the
	 * source has no entries.
	 */
	private List<FormCriterionDto> formCriteria;
	private List<MappingDto> mappings;
	private List<CustomKeyDto> customKeys;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public StandardDataChooserDefinitionDto getDefinition() {
		return definition;
	}

	public void setDefinition(StandardDataChooserDefinitionDto definition) {
		this.definition = definition;
	}

	public List<FormCriterionDto> getFormCriteria() {
		return formCriteria;
	}

	public void setFormCriteria(List<FormCriterionDto> formCriteria) {
		this.formCriteria = formCriteria;
	}

	public List<MappingDto> getMappings() {
		return mappings;
	}

	public void setMappings(List<MappingDto> mappings) {
		this.mappings = mappings;
	}

	public List<CustomKeyDto> getCustomKeys() {
		return customKeys;
	}

	public void setCustomKeys(List<CustomKeyDto> customKeys) {
		this.customKeys = customKeys;
	}

}
