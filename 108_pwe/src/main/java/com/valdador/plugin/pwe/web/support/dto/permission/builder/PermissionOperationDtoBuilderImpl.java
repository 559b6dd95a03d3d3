/*
 * Produces the result object for a permission operation: executed set to true for success, or
 * false together with the caller's error message.
 */
package com.valdador.plugin.pwe.web.support.dto.permission.builder;

import com.valdador.plugin.pwe.web.support.dto.permission.PermissionOperationDto;

import org.springframework.stereotype.Component;

@Component
public class PermissionOperationDtoBuilderImpl implements PermissionOperationDtoBuilder {

	@Override
	public PermissionOperationDto buildSuccess() {
		PermissionOperationDto operationDto = new PermissionOperationDto();

		operationDto.setExecuted(true);

		return operationDto;
	}

	@Override
	public PermissionOperationDto buildError(String executionError) {
		PermissionOperationDto operationDto = new PermissionOperationDto();

		operationDto.setExecuted(false);
		// The message is stored exactly as passed, null included.
		operationDto.setExecutionError(executionError);

		return operationDto;
	}
}
