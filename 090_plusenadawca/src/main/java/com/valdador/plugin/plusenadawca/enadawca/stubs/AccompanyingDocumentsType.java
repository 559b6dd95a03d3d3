/*
 * JAXB-bound pair of an AccompanyingDocumentsEnum type and a number string. Both are required
 * elements and are written in the order type, then number.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccompanyingDocumentsType", propOrder = {
    "type",
    "number"
})
public class AccompanyingDocumentsType {

    // Marshalled as a plain XML string holding the enum's constant name.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected AccompanyingDocumentsEnum type;
    @XmlElement(required = true)
    protected String number;

    public AccompanyingDocumentsEnum getType() {
        return type;
    }

    public void setType(AccompanyingDocumentsEnum value) {
        this.type = value;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String value) {
        this.number = value;
    }

}
