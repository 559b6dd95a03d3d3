/*
 * Holds one data-chooser definition for the web layer: an id, a nested definition, and lists of
 * form criteria, mappings and custom keys. StandardDataChooserDefinitionDtoBuilderImpl sets the
 * id, the definition and the three lists, and puts classpath, name and description on the nested
 * definition. The flat classpath, name and description fields here are set only through their
 * setters.
 */
package com.valdador.plugin.pwe.web.support.dto.standarddatachooser;

import java.util.List;

public class StandardDataChooserDefinitionDto {

	private Long id;
	private String classpath;
	private String name;
	private String description;
	private DefinitionDto definition;
	/**
	 * When the builder creates these three lists, each is non-null and keeps the order of its
	 * source list.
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

	public DefinitionDto getDefinition() {
		return definition;
	}

	public void setDefinition(DefinitionDto definition) {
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

	public String getClasspath() {
		return classpath;
	}

	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
