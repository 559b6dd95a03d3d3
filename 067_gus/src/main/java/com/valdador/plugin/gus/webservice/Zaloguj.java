/*
 * Request body of the Zaloguj operation, with one string child element, pKluczUzytkownika.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pKluczUzytkownika"
})
@XmlRootElement(name = "Zaloguj")
public class Zaloguj {

    // The value is written into the SOAP body as plain text, exactly as set. A null goes out as a
    // nil element.
    @XmlElement(name = "pKluczUzytkownika", nillable = true)
    protected String pKluczUzytkownika;

    public String getPKluczUzytkownika() {
        return pKluczUzytkownika;
    }

    public void setPKluczUzytkownika(String value) {
        this.pKluczUzytkownika = value;
    }
}
