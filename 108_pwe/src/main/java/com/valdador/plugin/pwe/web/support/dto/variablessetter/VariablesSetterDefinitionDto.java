/*
 * Holds one variables setter for the web layer, with its classpath, its translated description and
 * its parameter DTOs, all set through plain accessors.
 */
package com.valdador.plugin.pwe.web.support.dto.variablessetter;

import java.util.List;

public class VariablesSetterDefinitionDto {

	private String classpath;
	private String description;
	/**
	 * The builder always supplies a non-null list, which may be empty, but this class itself does
	 * not check for null.
	 */
	private List<VariablesSetterParameterDefinitionDto> parameters;

	public String getClasspath() {
		return classpath;
	}

	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<VariablesSetterParameterDefinitionDto> getParameters() {
		return parameters;
	}

	public void setParameters(List<VariablesSetterParameterDefinitionDto> parameters) {
		this.parameters = parameters;
	}
}
