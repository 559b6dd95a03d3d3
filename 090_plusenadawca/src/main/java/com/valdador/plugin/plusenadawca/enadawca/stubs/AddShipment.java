/*
 * JAXB root element addShipment carrying the required przesylki list followed by an optional
 * idBufor.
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
    "przesylki",
    "idBufor"
})
@XmlRootElement(name = "addShipment")
public class AddShipment {

    @XmlElement(required = true)
    protected List<PrzesylkaType> przesylki;
    // Boxed so it can be null; a null value is left out of the marshalled XML.
    protected Integer idBufor;

    // There is no setter: the list is created on first access, and shipments are added through the
    // returned live list.
    public List<PrzesylkaType> getPrzesylki() {
        if (przesylki == null) {
            przesylki = new ArrayList<PrzesylkaType>();
        }
        return this.przesylki;
    }

    public Integer getIdBufor() {
        return idBufor;
    }

    public void setIdBufor(Integer value) {
        this.idBufor = value;
    }

}
