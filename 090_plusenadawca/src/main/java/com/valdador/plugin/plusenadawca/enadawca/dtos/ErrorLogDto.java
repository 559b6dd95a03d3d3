/*
 * Describes one logged error: the guid and envelope it concerns, a description, an error number
 * and the CallMethodName of the call that produced it. Instances can be built empty and filled
 * with setters, or built all at once through the five-argument constructor.
 */
package com.valdador.plugin.plusenadawca.enadawca.dtos;

import com.valdador.plugin.plusenadawca.enadawca.enums.CallMethodName;

public class ErrorLogDto {

    private String guid;
    /**
     * Integer wrappers here and in errorNumber allow null when the value is not known.
     */
    private Integer envelopeId;
    private String description;
    private Integer errorNumber;
    private CallMethodName callMethodName;

    public String getGuid() {
        return guid;
    }

    public Integer getEnvelopeId() {
        return envelopeId;
    }

    public String getDescription() {
        return description;
    }

    public Integer getErrorNumber() {
        return errorNumber;
    }

    public CallMethodName getCallMethodName() {
        return callMethodName;
    }


    public void setGuid(final String guid) {
        this.guid = guid;
    }

    public void setEnvelopeId(final Integer envelopeId) {
        this.envelopeId = envelopeId;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setErrorNumber(final Integer errorNumber) {
        this.errorNumber = errorNumber;
    }

    public void setCallMethodName(final CallMethodName callMethodName) {
        this.callMethodName = callMethodName;
    }

    /**
     * Leaves every field null; callers fill what they need through the setters.
     */
    public ErrorLogDto() {
    }

    /**
     * Sets all five fields in one step; any argument may be null, since none is checked.
     */
    public ErrorLogDto(final String guid, final Integer envelopeId, final String description,
            final Integer errorNumber, final CallMethodName callMethodName) {
        this.guid = guid;
        this.envelopeId = envelopeId;
        this.description = description;
        this.errorNumber = errorNumber;
        this.callMethodName = callMethodName;
    }
}
