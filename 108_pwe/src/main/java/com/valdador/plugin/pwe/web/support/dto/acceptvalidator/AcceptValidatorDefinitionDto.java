/*
 * Describes one validator for the client: its classpath, a display description and one entry per
 * declared parameter.
 */
package com.valdador.plugin.pwe.web.support.dto.acceptvalidator;

import java.util.List;

public class AcceptValidatorDefinitionDto {

	private String classpath;
	private String description;
	/**
	 * When AcceptValidatorParameterDefinitionDtoBuilder fills this list, it is empty rather than
	 * null if the validator declares no parameters.
	 */
	private List<AcceptValidatorParameterDefinitionDto> parameters;
	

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
	public List<AcceptValidatorParameterDefinitionDto> getParameters() {
		return parameters;
	}
	public void setParameters(List<AcceptValidatorParameterDefinitionDto> parameters) {
		this.parameters = parameters;
	}
}
