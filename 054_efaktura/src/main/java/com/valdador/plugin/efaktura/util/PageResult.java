package com.valdador.plugin.efaktura.util;

import java.util.List;

import lombok.Data;

/**
 * One page of results and the number of all results.
 */
@Data
public class PageResult<T> {

	private final List<T> page;
	private final long total;
}
