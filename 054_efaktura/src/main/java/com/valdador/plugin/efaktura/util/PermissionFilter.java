package com.valdador.plugin.efaktura.util;

import lombok.Data;

/**
 * Filters permissions by scope and value.
 */
@Data
public class PermissionFilter {

	private String scope;
	private String value;
}
