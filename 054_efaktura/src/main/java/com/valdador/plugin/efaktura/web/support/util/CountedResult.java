package com.valdador.plugin.efaktura.web.support.util;

import java.util.List;

import lombok.Getter;

/**
 * One page of rows with the number of all rows.
 */
@Getter
public class CountedResult<T> {

	private final List<T> data;
	private final long total;

	public CountedResult(List<T> data, long total) {
		this.data = data;
		this.total = total;
	}
}
