// Stands in for the workflow server's CountedResult: one page of results with the total row count.
package com.valdador.pwfl.search;

import java.util.ArrayList;
import java.util.List;

public class CountedResult<T> {

	private long total;
	private List<T> data = new ArrayList<T>();

	public CountedResult() {
	}

	public CountedResult(long total, List<T> data) {
		this.total = total;
		this.data = data;
	}

	public CountedResult(List<T> data, long total) {
		this(total, data);
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "total " + total + " " + data;
	}
}
