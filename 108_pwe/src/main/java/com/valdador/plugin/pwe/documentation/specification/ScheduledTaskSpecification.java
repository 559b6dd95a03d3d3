/*
 * Mutable bean that only carries values. All fields start null, and its list is stored by
 * reference.
 */
package com.valdador.plugin.pwe.documentation.specification;

import java.util.List;

/**
 * A scheduled task: its class and method, how often it runs, what it does, its parameters.
 */
public class ScheduledTaskSpecification {

	private String name;
	/**
	 * Class and method names are plain Strings; nothing here checks that they resolve to real
	 * code.
	 */
	private String className;
	private String methodName;
	private String description;
	private String algorithmDescription;
	/**
	 * The frequency is split into a text unit and a boxed count. For example, a unit of hours with
	 * a value of 2 describes a run every two hours. An unset count reads as null, not zero.
	 */
	private String executionFrequencyUnit;
	private Integer executionFrequencyValue;
	/**
	 * Only input parameters are kept; unlike ProgrammingTaskSpecification, there is no list of
	 * output parameters.
	 */
	private List<ParameterSpecification> inputParameters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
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

	public String getExecutionFrequencyUnit() {
		return executionFrequencyUnit;
	}

	public void setExecutionFrequencyUnit(String executionFrequencyUnit) {
		this.executionFrequencyUnit = executionFrequencyUnit;
	}

	public Integer getExecutionFrequencyValue() {
		return executionFrequencyValue;
	}

	public void setExecutionFrequencyValue(Integer executionFrequencyValue) {
		this.executionFrequencyValue = executionFrequencyValue;
	}

	public List<ParameterSpecification> getInputParameters() {
		return inputParameters;
	}

	public void setInputParameters(List<ParameterSpecification> inputParameters) {
		this.inputParameters = inputParameters;
	}
}
