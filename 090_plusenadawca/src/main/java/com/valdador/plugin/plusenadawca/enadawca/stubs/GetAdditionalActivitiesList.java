/*
 * JAXB root element getAdditionalActivitiesList that sends a single idKarta value.
 */
package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "idKarta"
})
@XmlRootElement(name = "getAdditionalActivitiesList")
public class GetAdditionalActivitiesList {

    // Primitive int, so the element is always present and defaults to 0 when not set.
    protected int idKarta;

    public int getIdKarta() {
        return idKarta;
    }


    public void setIdKarta(int value) {
        this.idKarta = value;
    }

}
