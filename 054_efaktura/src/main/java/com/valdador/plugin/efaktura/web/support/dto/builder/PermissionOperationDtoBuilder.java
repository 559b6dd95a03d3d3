/*
 * Creates the result object for a permission operation. Success sets executed to true; failure
 * sets it to false and attaches the supplied error text.
 */
package com.valdador.plugin.efaktura.web.support.dto.builder;

import com.valdador.plugin.efaktura.web.support.dto.PermissionOperationDto;

import org.springframework.stereotype.Component;

@Component
public class PermissionOperationDtoBuilder {

	public PermissionOperationDto buildSuccess() {
		PermissionOperationDto dto = new PermissionOperationDto();
		dto.setExecuted(true);
		return dto;
	}

	public PermissionOperationDto buildError(String executionError) {
		PermissionOperationDto dto = new PermissionOperationDto();
		dto.setExecuted(false);
		dto.setExecutionError(executionError);
		return dto;
	}

}
