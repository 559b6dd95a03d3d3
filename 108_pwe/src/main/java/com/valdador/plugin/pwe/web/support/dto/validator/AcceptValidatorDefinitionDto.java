/*
 * Holds one accept validator's definition for the web layer: the classpath it was found under, a
 * display description and its parameter definitions. Fields stay null until set, and the builder
 * sets all three.
 */
package com.valdador.plugin.pwe.web.support.dto.validator;

import java.util.List;

public class AcceptValidatorDefinitionDto {

	private String classpath;
	private String description;
	/**
	 * One entry per parameter declared on the validator annotation, in declaration order.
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
