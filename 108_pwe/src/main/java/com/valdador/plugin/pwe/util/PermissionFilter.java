package com.valdador.plugin.pwe.util;

import lombok.Data;

/**
 * Filters permissions by scope and value.
 */
@Data
public class PermissionFilter {

	private String scope;
	private String value;
}
