/*
 * Carries the result of sending an envelope: origin office id, envelope id, errors, the envelope
 * file name and its EnvelopeStatusType status. Every field is set through its own setter and stays
 * null until then.
 */
package com.valdador.plugin.plusenadawca.enadawca.dtos;

import com.valdador.plugin.plusenadawca.enadawca.stubs.EnvelopeStatusType;

import java.util.List;

public class SendEnvelopeResponse {

    /**
     * Integer wrappers let the office and envelope ids be null when the response lacks them.
     */
    private Integer originOfficeId;
    private Integer envelopeId;
    private List<Error> errors;
    private String envelopeFilename;
    /**
     * Status comes from the EnvelopeStatusType in the stubs package, and the errors list may be
     * null or empty when nothing failed.
     */
    private EnvelopeStatusType status;

    public Integer getOriginOfficeId() {
        return originOfficeId;
    }

    public Integer getEnvelopeId() {
        return envelopeId;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public String getEnvelopeFilename() {
        return envelopeFilename;
    }

    public EnvelopeStatusType getStatus() {
        return status;
    }


    public void setOriginOfficeId(final Integer originOfficeId) {
        this.originOfficeId = originOfficeId;
    }

    public void setEnvelopeId(final Integer envelopeId) {
        this.envelopeId = envelopeId;
    }

    public void setErrors(final List<Error> errors) {
        this.errors = errors;
    }

    public void setEnvelopeFilename(final String envelopeFilename) {
        this.envelopeFilename = envelopeFilename;
    }

    public void setStatus(final EnvelopeStatusType status) {
        this.status = status;
    }
}
