package com.valdador.plugin.pwe.documentation.object;

/**
 * A deadline read from its condition: the date variable, the amount and the unit added to it.
 */
public class DeadlineCondition {

	private String variableId;
	private Integer amount;
	private String unit;

	public String getVariableId() {
		return variableId;
	}

	public void setVariableId(String variableId) {
		this.variableId = variableId;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
