/*
 * Pairs a column id with its sum; the sum is boxed, so it may be null.
 */
package com.valdador.plugin.pzmodule.api.result;

public class GroupSumResult {

	private String columnId;
	
	private Double sum;

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public Double getSum() {
		return sum;
	}

	public void setSum(Double sum) {
		this.sum = sum;
	}
	
}
