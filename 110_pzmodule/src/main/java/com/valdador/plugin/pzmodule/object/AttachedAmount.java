package com.valdador.plugin.pzmodule.object;

/**
 * The amount of a record attached now and its difference to the amount left.
 */
public class AttachedAmount {

	private Double amount;

	private Double difference;

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getDifference() {
		return difference;
	}

	public void setDifference(Double difference) {
		this.difference = difference;
	}
}
