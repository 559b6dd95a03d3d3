/*
 * JAXB binding for the getPlacowkiPocztoweResponse element, whose repeated placowka elements use
 * the same PlacowkaPocztowaType as getPlacowkaPocztowaResponse and land in one list.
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
@XmlRootElement(name = "getPlacowkiPocztoweResponse")
public class GetPlacowkiPocztoweResponse {

    @XmlElement(required = true)
    protected java.util.List<PlacowkaPocztowaType> placowka;

    // Creates the list while it is still null, then returns the field itself, so edits to the
    // result change what is marshalled.
    public java.util.List<PlacowkaPocztowaType> getPlacowka() {
        if (placowka == null) {
            placowka = new ArrayList<PlacowkaPocztowaType>();
        }
        return this.placowka;
    }

}
