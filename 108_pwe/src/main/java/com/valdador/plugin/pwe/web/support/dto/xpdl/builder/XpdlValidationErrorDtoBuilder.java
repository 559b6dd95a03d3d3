/*
 * Copies an XPDL package validation exception into a DTO. The fields are the error level, the
 * message and the ids of the offending process, role, variable, table, activity and transition,
 * plus the application name.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlValidationErrorDto;
import com.valdador.pwfl.xpdl.exception.XpdlPackageValidationException;

import org.springframework.stereotype.Component;

@Component
public class XpdlValidationErrorDtoBuilder {

	public XpdlValidationErrorDto build(XpdlPackageValidationException exception) {
		XpdlValidationErrorDto dto = new XpdlValidationErrorDto();
		dto.setErrorLevel(exception.getErrorLevel());
		dto.setValidationMessage(exception.getMessage());
		dto.setProcessDefId(exception.getProcessDefId());
		dto.setRoleId(exception.getRoleId());
		dto.setVariableId(exception.getVariableId());
		dto.setTableId(exception.getTableId());
		dto.setActivityDefId(exception.getActivityDefId());
		dto.setTransitionId(exception.getTransitionId());
		dto.setApplicationName(exception.getApplicationName());
		return dto;
	}
}
