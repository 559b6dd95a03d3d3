/*
 * Produces the result of a permission operation. buildSuccess sets executed to true and leaves the
 * error text unset, while buildError sets it to false and records the given message.
 */
package com.valdador.plugin.pwe.web.support.dto.permission.builder;

import com.valdador.plugin.pwe.web.support.dto.permission.PermissionOperationDto;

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
