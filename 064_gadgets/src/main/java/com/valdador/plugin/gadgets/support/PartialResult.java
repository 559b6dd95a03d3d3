/*
 * Pairs a result with a total count, such as one page of rows and the number of rows across all
 * pages.
 */
package com.valdador.plugin.gadgets.support;

import org.springframework.util.Assert;

public class PartialResult<T> {
	private T result;
	private Integer totalCount;

	public PartialResult() {
	}

	public PartialResult(T result, Integer totalCount) {
		// Only this constructor rejects a null result; the no-argument constructor and setResult
		// allow null, and totalCount may be null in every case.
		Assert.notNull(result, "Result must not be null");
		
		this.result = result;
		this.totalCount = totalCount;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public T getResult() {
		return result;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

}
