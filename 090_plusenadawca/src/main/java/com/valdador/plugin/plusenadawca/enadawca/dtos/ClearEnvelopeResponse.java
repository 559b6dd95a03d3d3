/*
 * Holds the result of clearing an envelope: a success flag and a list of errors, both filled
 * through setters.
 */
package com.valdador.plugin.plusenadawca.enadawca.dtos;

import java.util.List;

public class ClearEnvelopeResponse {

    /**
     * A Boolean wrapper, so it can be null when never set, unlike false.
     */
    private Boolean success;
    private List<Error> errors;

    public Boolean getSuccess() {
        return success;
    }

    public List<Error> getErrors() {
        return errors;
    }


    public void setSuccess(final Boolean success) {
        this.success = success;
    }

    public void setErrors(final List<Error> errors) {
        this.errors = errors;
    }
}
