/*
 * Mutable bean that only carries values. All fields start null, and each list is stored by
 * reference rather than copied.
 */
package com.valdador.plugin.pwe.documentation.specification;

import java.util.List;

/**
 * A programming task: where it runs, what it does, its parameters.
 */
public class ProgrammingTaskSpecification {

	private String name;
	/**
	 * Type and execution location are free text, not checked against any known values.
	 */
	private String type;
	private String executionLocation;
	private String description;
	/**
	 * A second text field, kept apart from the plain description, for the steps the task takes.
	 */
	private String algorithmDescription;
	/**
	 * Input and output parameters are held in two separate lists, both built from
	 * ParameterSpecification.
	 */
	private List<ParameterSpecification> inputParameters;
	private List<ParameterSpecification> outputParameters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExecutionLocation() {
		return executionLocation;
	}

	public void setExecutionLocation(String executionLocation) {
		this.executionLocation = executionLocation;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAlgorithmDescription() {
		return algorithmDescription;
	}

	public void setAlgorithmDescription(String algorithmDescription) {
		this.algorithmDescription = algorithmDescription;
	}

	public List<ParameterSpecification> getInputParameters() {
		return inputParameters;
	}

	public void setInputParameters(List<ParameterSpecification> inputParameters) {
		this.inputParameters = inputParameters;
	}

	public List<ParameterSpecification> getOutputParameters() {
		return outputParameters;
	}

	public void setOutputParameters(List<ParameterSpecification> outputParameters) {
		this.outputParameters = outputParameters;
	}
}
