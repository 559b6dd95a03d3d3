/*
 * JAXB binding for addShipmentResponseItemType; FIELD access makes JAXB read and write the
 * protected fields directly, so the accessors serve Java callers only.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addShipmentResponseItemType")
public class AddShipmentResponseItemType {

    protected List<ErrorType> error;
    protected String numerNadania;
    protected String guid;
    /**
     * Creates the list on first access so it is never null; there is no setter, so errors are
     * added to the returned live list.
     */
    public List<ErrorType> getError() {
        if (error == null) {
            error = new ArrayList<ErrorType>();
        }
        return this.error;
    }

    public String getNumerNadania() {
        return numerNadania;
    }

    public void setNumerNadania(String value) {
        this.numerNadania = value;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String value) {
        this.guid = value;
    }

}
