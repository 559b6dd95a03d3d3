/*
 * JAXB binding for clearEnvelopeResponse: a Boolean result and a list of errors.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "clearEnvelopeResponse")
public class ClearEnvelopeResponse {

    protected Boolean retval;
    protected List<ErrorType> error;
    /**
     * Returns the wrapper, so a missing retval is null rather than false.
     */
    public Boolean isRetval() {
        return retval;
    }

    public void setRetval(Boolean value) {
        this.retval = value;
    }

    /**
     * Never returns null: the list is created on first access and, lacking a setter, is filled
     * through the returned reference.
     */
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

}
