// Stands in for the workflow server's SystemParameter: a keyed, typed setting of the server in a category.
package com.valdador.pwfl.administration.configuration;

import java.util.ArrayList;
import java.util.List;

public class SystemParameter {

	private Long id;
	private Category category;
	private ParameterType parameterType;
	private String key;
	private String value;
	private boolean removable = true;
	private List<ComboValue> comboValues = new ArrayList<ComboValue>();

	public SystemParameter(Category category, ParameterType parameterType, String key) {
		this.category = category;
		this.parameterType = parameterType;
		this.key = key;
	}

	public Long getId() {
		return id;
	}

	void setId(Long id) {
		this.id = id;
	}

	/** In JSON, the category without its parameters (each of which names it again). */
	@com.fasterxml.jackson.annotation.JsonIgnoreProperties("systemParameters")
	public Category getCategory() {
		return category;
	}

	void setCategory(Category category) {
		this.category = category;
	}

	public ParameterType getParameterType() {
		return parameterType;
	}

	public String getKey() {
		return key;
	}

	/** The value; a boolean parameter gives a Boolean, others their text. */
	public Object getValue() {
		if (value != null && parameterType == ParameterType.BOOLEAN) {
			return Boolean.valueOf(value);
		}
		return value;
	}

	public String getValueString() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value == null ? null : value.toString();
	}

	public boolean isNull() {
		return value == null;
	}

	public boolean isRemovable() {
		return removable;
	}

	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	public List<ComboValue> getComboValues() {
		return comboValues;
	}

	public void setComboValues(List<ComboValue> comboValues) {
		this.comboValues = comboValues;
	}
}
