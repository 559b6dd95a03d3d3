/*
 * Request body of the DanePobierzRaportZbiorczy operation, with two strings bound to child
 * elements by field access.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order on the wire, pDataRaportu before pNazwaRaportu, whatever order
 * the setters are called in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pDataRaportu",
    "pNazwaRaportu"
})
@XmlRootElement(name = "DanePobierzRaportZbiorczy")
public class DanePobierzRaportZbiorczy {

    // Both strings are sent as given, and nothing here checks the date's format. A null goes out
    // as a nil element.
    @XmlElement(name = "pDataRaportu", nillable = true)
    protected String pDataRaportu;

    @XmlElement(name = "pNazwaRaportu", nillable = true)
    protected String pNazwaRaportu;

    public String getPDataRaportu() {
        return pDataRaportu;
    }

    public void setPDataRaportu(String value) {
        this.pDataRaportu = value;
    }

    public String getPNazwaRaportu() {
        return pNazwaRaportu;
    }

    public void setPNazwaRaportu(String value) {
        this.pNazwaRaportu = value;
    }
}
