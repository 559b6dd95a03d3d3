/*
 * Whether a permission operation ran, with an executionError text.
 */
package com.valdador.plugin.pwe.web.support.dto.permission;

import lombok.Data;

@Data
public class PermissionOperationDto {

	private boolean executed;
	private String executionError;
}
