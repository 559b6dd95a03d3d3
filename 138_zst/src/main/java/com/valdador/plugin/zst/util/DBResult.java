package com.valdador.plugin.zst.util;

import java.util.List;

/**
 * One page of rows with the total number of matching rows.
 */
public class DBResult<T> {

	private List<T> data;

	private Long total;

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}
}
