/*
 * Creates reload result DTOs. buildSuccess sets only the flag to true. The buildError overloads
 * set it to false and add a message, and the two-argument form also adds an incorrectVariableId.
 */
package com.valdador.plugin.pwe.web.support.dto.formtemplate.builder;

import com.valdador.plugin.pwe.web.support.dto.formtemplate.ActivityFormReloadDto;

import org.springframework.stereotype.Component;

@Component
public class ActivityFormReloadDtoBuilder {

    public ActivityFormReloadDto buildSuccess() {
        ActivityFormReloadDto activityFormReloadDto = new ActivityFormReloadDto();
        
        // On success the error message and variable id are left null.
        activityFormReloadDto.setReloaded(true);
        
        return activityFormReloadDto;
    }

    public ActivityFormReloadDto buildError(String errorMessage) {
        ActivityFormReloadDto activityFormReloadDto = new ActivityFormReloadDto();
        
        activityFormReloadDto.setReloaded(false);
        activityFormReloadDto.setErrorMessage(errorMessage);
        
        return activityFormReloadDto;
    }

    public ActivityFormReloadDto buildError(String errorMessage, String incorrectVariableId) {
        // Reuses the one-argument overload, so both error forms set the flag and message the same
        // way.
        ActivityFormReloadDto activityFormReloadDto = buildError(errorMessage);
        
        activityFormReloadDto.setIncorrectVariableId(incorrectVariableId);
        
        return activityFormReloadDto;
    }
}
