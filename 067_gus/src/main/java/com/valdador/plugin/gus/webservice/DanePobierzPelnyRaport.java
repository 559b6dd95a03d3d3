/*
 * Request body of the DanePobierzPelnyRaport operation. JAXB writes it as a root element whose two
 * string children come in propOrder, pRegon first and then pNazwaRaportu. The getters and setters
 * only move the strings in and out.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB bind the protected fields directly, so renaming the accessors does not
 * change the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pRegon",
    "pNazwaRaportu"
})
@XmlRootElement(name = "DanePobierzPelnyRaport")
public class DanePobierzPelnyRaport {

    // With nillable set, a null value goes out as an element marked xsi:nil instead of being left
    // out.
    @XmlElement(name = "pRegon", nillable = true)
    protected String pRegon;

    @XmlElement(name = "pNazwaRaportu", nillable = true)
    protected String pNazwaRaportu;

    public String getPRegon() {
        return pRegon;
    }

    public void setPRegon(String value) {
        this.pRegon = value;
    }

    public String getPNazwaRaportu() {
        return pNazwaRaportu;
    }

    public void setPNazwaRaportu(String value) {
        this.pNazwaRaportu = value;
    }
}
