package com.valdador.plugin.efaktura.util;

import lombok.Data;

/**
 * Offset and size of the requested page; absent values are 0 (limit 0: all rows).
 */
@Data
public class PagingInfo {

	private int start;
	private int limit;
}
