/*
 * Holds a reply bound by JAXB: a list of ErrorType entries, an envelope id, a status and a
 * filename. The error list has no setter; callers read it through the getter and add to the live
 * list it returns.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sendEnvelopeResponseType")
public class SendEnvelopeResponseType {

    protected List<ErrorType> error;
    protected Integer idEnvelope;
    protected EnvelopeStatusType envelopeStatus;
    protected String envelopeFilename;
    public List<ErrorType> getError() {
        // Creates the list on first access, so the getter never returns null, even when the reply
        // carried no error elements; any element added to the returned list becomes part of this
        // object.
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

    public Integer getIdEnvelope() {
        return idEnvelope;
    }

    public void setIdEnvelope(Integer value) {
        this.idEnvelope = value;
    }

    public EnvelopeStatusType getEnvelopeStatus() {
        return envelopeStatus;
    }

    public void setEnvelopeStatus(EnvelopeStatusType value) {
        this.envelopeStatus = value;
    }

    public String getEnvelopeFilename() {
        return envelopeFilename;
    }

    public void setEnvelopeFilename(String value) {
        this.envelopeFilename = value;
    }

}
