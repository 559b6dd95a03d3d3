/*
 * Turns an XPDL package validation exception into a transfer object by copying its error level,
 * message and the identifiers of the offending process, role, variable, activity, transition and
 * application. Spring registers it as a component, so it can be injected wherever the builder
 * interface is needed.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlValidationErrorDto;
import com.valdador.pwfl.xpdl.exception.XpdlPackageValidationException;

import org.springframework.stereotype.Component;

@Component
public class XpdlValidationErrorDtoBuilderImpl implements XpdlValidationErrorDtoBuilder {

    @Override
    public XpdlValidationErrorDto build(XpdlPackageValidationException exception) {
        // A new object is built on every call, and each value is copied as returned, so absent
        // identifiers stay absent.
        XpdlValidationErrorDto dto = new XpdlValidationErrorDto();
        dto.setErrorLevel(exception.getErrorLevel());
        dto.setValidationMessage(exception.getMessage());
        dto.setProcessDefId(exception.getProcessDefId());
        dto.setRoleId(exception.getRoleId());
        dto.setVariableId(exception.getVariableId());
        dto.setActivityDefId(exception.getActivityDefId());
        dto.setTransitionId(exception.getTransitionId());
        dto.setApplicationName(exception.getApplicationName());
        return dto;
    }

}
