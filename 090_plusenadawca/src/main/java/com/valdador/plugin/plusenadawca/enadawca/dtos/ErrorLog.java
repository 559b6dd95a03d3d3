/*
 * Mutable holder for one reported error, with a guid, an envelope id, a description, an error
 * number and a MethodName. It has no id or buforId, and it keeps the method name as an enum, where
 * the persisted entity stores a String. IErrorLog.add takes this type as its input.
 */
package com.valdador.plugin.plusenadawca.enadawca.dtos;

import com.valdador.plugin.plusenadawca.enadawca.enums.MethodName;

public class ErrorLog {
    private String guid;
    private Integer envelopeId;
    private String description;
    private Integer errorNumber;
    private MethodName methodName;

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

    public MethodName getMethodName() {
        return methodName;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setEnvelopeId(Integer envelopeId) {
        this.envelopeId = envelopeId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErrorNumber(Integer errorNumber) {
        this.errorNumber = errorNumber;
    }

    public void setMethodName(MethodName methodName) {
        this.methodName = methodName;
    }

    public ErrorLog() {
    }

    /**
     * Assigns all five fields as given, with no null checks or validation. The no-argument
     * constructor leaves them all null so they can be filled through the setters.
     */
    public ErrorLog(String guid, Integer envelopeId, String description, Integer errorNumber, MethodName methodName) {
        this.guid = guid;
        this.envelopeId = envelopeId;
        this.description = description;
        this.errorNumber = errorNumber;
        this.methodName = methodName;
    }
}
