/*
 * Plain bean with no persistence mapping. Getters return the stored references as they are, so a
 * caller that changes the returned map changes this set's values.
 */
package com.valdador.plugin.pwe.util;

import java.util.Map;

/**
 * A named set of variable values a form preview is filled with.
 */
public class FormPreviewDataSet {

	private String name;
	private String description;
	/**
	 * Boxed, so null means not stated, which is distinct from true or false.
	 */
	private Boolean isDefault;
	/**
	 * Variable values keyed by string; null until set.
	 */
	private Map<String, String> variablesValues;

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

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Map<String, String> getVariablesValues() {
		return variablesValues;
	}

	public void setVariablesValues(Map<String, String> variablesValues) {
		this.variablesValues = variablesValues;
	}
}
