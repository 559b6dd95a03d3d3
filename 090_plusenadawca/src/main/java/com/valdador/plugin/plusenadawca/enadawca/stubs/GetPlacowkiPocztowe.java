/*
 * JAXB binding for the getPlacowkiPocztowe request element, carrying one idWojewodztwo string.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "idWojewodztwo"
})
@XmlRootElement(name = "getPlacowkiPocztowe")
public class GetPlacowkiPocztowe {

    // Declared required in the schema mapping, yet held as a plain String with no check, so the
    // setter accepts any value including null.
    @XmlElement(required = true)
    protected String idWojewodztwo;

    public String getIdWojewodztwo() {
        return idWojewodztwo;
    }
    
    public void setIdWojewodztwo(String value) {
        this.idWojewodztwo = value;
    }

}
