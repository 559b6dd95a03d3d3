/*
 * Carries one validation problem as a message plus an optional cause, exposed through
 * Lombok-generated getters.
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.content.validator.model;

import lombok.Getter;
import lombok.NonNull;

@Getter
public class ValidationError {
    @NonNull
    private String localizedMessage;
    private Throwable ex;

    public ValidationError(@NonNull final String localizedMessage, final Throwable ex) {
        this.localizedMessage = localizedMessage;
        this.ex = ex;
    }

    public ValidationError(@NonNull final String localizedMessage) {
        this.localizedMessage = localizedMessage;
    }
}
