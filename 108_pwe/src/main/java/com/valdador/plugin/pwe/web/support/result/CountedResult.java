package com.valdador.plugin.pwe.web.support.result;

import java.util.List;

import lombok.Data;

/**
 * One page of rows with the number of all rows, as the client's lists read it.
 */
@Data
public class CountedResult<T> {

	private final List<T> data;
	private final long total;

}
