/*
 * Holds nullable limit and start paging values, with accessors generated by Lombok.
 */
package com.valdador.plugin.pwe.web.support.util;

import lombok.Data;

@Data
public class PagingInfo {
	private Integer limit;
	private Integer start;
}
