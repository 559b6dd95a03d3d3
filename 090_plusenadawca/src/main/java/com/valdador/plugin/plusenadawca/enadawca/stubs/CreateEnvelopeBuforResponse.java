/*
 * JAXB binding for createEnvelopeBuforResponse, carrying the created BuforType entries and any
 * errors.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createEnvelopeBuforResponse")
public class CreateEnvelopeBuforResponse {

    protected List<BuforType> createdBufor;
    protected List<ErrorType> error;
    /**
     * Both list getters create their list on first access, so neither returns null; with no
     * setters, callers add to the returned lists.
     */
    public List<BuforType> getCreatedBufor() {
        if (createdBufor == null) {
            createdBufor = new ArrayList<BuforType>();
        }
        return this.createdBufor;
    }

    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

}
