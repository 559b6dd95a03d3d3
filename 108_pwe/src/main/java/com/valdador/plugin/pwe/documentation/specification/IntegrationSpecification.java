/*
 * Mutable bean of five Strings, all null until set; each setter stores its argument unchecked.
 */
package com.valdador.plugin.pwe.documentation.specification;

/**
 * An integration with another system.
 */
public class IntegrationSpecification {

	private String name;
	private String systemName;
	private String purpose;
	/**
	 * The integration method is free text, not one of a fixed set of values.
	 */
	private String integrationMethod;
	/**
	 * It has its own description field rather than extending DescriptionSpecification.
	 */
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getIntegrationMethod() {
		return integrationMethod;
	}

	public void setIntegrationMethod(String integrationMethod) {
		this.integrationMethod = integrationMethod;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
