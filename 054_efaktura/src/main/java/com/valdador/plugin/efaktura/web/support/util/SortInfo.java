package com.valdador.plugin.efaktura.web.support.util;

import lombok.Data;

/**
 * The sort column and direction of a list request.
 */
@Data
public class SortInfo {

	private String sort;
	private String dir;
}
