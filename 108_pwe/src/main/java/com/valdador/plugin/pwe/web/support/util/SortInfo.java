/*
 * Sort and dir strings as sent; nothing here checks them.
 */
package com.valdador.plugin.pwe.web.support.util;

import lombok.Data;

@Data
public class SortInfo {

	private String sort;
	private String dir;
}
