package com.valdador.plugin.pzmodule.api.result;

/**
 * The sum of a column over all records found.
 */
public class SumAllResult {

	private Double sum;

	public Double getSum() {
		return sum;
	}

	public void setSum(Double sum) {
		this.sum = sum;
	}
}
