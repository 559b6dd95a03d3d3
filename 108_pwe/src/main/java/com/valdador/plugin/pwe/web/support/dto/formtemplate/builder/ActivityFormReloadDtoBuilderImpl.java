/*
 * Builds the result returned after an activity form reload: either a success flag, or a failure
 * with a message and optionally the id of the offending variable.
 */
package com.valdador.plugin.pwe.web.support.dto.formtemplate.builder;

import com.valdador.plugin.pwe.web.support.dto.formtemplate.ActivityFormReloadDto;

import org.springframework.stereotype.Component;

@Component
public class ActivityFormReloadDtoBuilderImpl implements ActivityFormReloadDtoBuilder {

    @Override
    public ActivityFormReloadDto buildSuccess() {
        ActivityFormReloadDto dto = new ActivityFormReloadDto();

        dto.setReloaded(true);

        return dto;
    }

    @Override
    public ActivityFormReloadDto buildError(String errorMessage) {
        ActivityFormReloadDto dto = new ActivityFormReloadDto();

        dto.setReloaded(false);
        dto.setErrorMessage(errorMessage);

        return dto;
    }

    @Override
    public ActivityFormReloadDto buildError(String errorMessage, String incorrectVariableId) {
        // Reuses the one-argument error builder, so reloaded stays false and the message is set
        // before the variable id is added.
        ActivityFormReloadDto dto = buildError(errorMessage);

        dto.setIncorrectVariableId(incorrectVariableId);

        return dto;
    }
}
