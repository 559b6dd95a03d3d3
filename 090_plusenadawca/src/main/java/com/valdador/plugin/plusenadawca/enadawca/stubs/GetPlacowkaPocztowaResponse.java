/*
 * JAXB binding for the getPlacowkaPocztowaResponse element, gathering each placowka element into a
 * list of PlacowkaPocztowaType.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "placowka"
})
@XmlRootElement(name = "getPlacowkaPocztowaResponse")
public class GetPlacowkaPocztowaResponse {

    // Marked required for the schema mapping only; if no placowka element arrives, the getter
    // still returns an empty list rather than null.
    @XmlElement(required = true)
    protected java.util.List<PlacowkaPocztowaType> placowka;

    public java.util.List<PlacowkaPocztowaType> getPlacowka() {
        if (placowka == null) {
            placowka = new ArrayList<PlacowkaPocztowaType>();
        }
        return this.placowka;
    }

}
