package com.valdador.plugin.pzmodule.object;

/**
 * The amount of a record still free to attach, and its total.
 */
public class RemainingAmount {

	private String primaryKeyValue;

	private double amount;

	private double total;

	public String getPrimaryKeyValue() {
		return primaryKeyValue;
	}

	public void setPrimaryKeyValue(String primaryKeyValue) {
		this.primaryKeyValue = primaryKeyValue;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
