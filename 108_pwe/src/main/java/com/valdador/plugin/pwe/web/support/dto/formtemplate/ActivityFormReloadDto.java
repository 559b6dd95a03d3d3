/*
 * Holds a reload outcome: the reloaded flag and, on failure, an error message and an optional
 * incorrectVariableId.
 */
package com.valdador.plugin.pwe.web.support.dto.formtemplate;

public class ActivityFormReloadDto {

    /**
     * Boxed, so it is null until set; ActivityFormReloadDtoBuilder sets it to true or false in
     * every method.
     */
    private Boolean reloaded;

    private String errorMessage;

    private String incorrectVariableId;

    public Boolean getReloaded() {
        return reloaded;
    }

    public void setReloaded(Boolean reloaded) {
        this.reloaded = reloaded;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getIncorrectVariableId() {
        return incorrectVariableId;
    }

    public void setIncorrectVariableId(String incorrectVariableId) {
        this.incorrectVariableId = incorrectVariableId;
    }
}
