package com.valdador.plugin.efaktura.web.support.dto;

import lombok.Data;

/**
 * Whether a permission operation was executed, and why not.
 */
@Data
public class PermissionOperationDto {

	private boolean executed;
	private String executionError;
}
