/*
 * Request body of the Wyloguj operation, with pIdentyfikatorSesji as its only child element.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pIdentyfikatorSesji"
})
@XmlRootElement(name = "Wyloguj")
public class Wyloguj {

    // The value is sent exactly as set. A null goes out as an element marked nil rather than being
    // left out.
    @XmlElement(name = "pIdentyfikatorSesji", nillable = true)
    protected String pIdentyfikatorSesji;

    public String getPIdentyfikatorSesji() {
        return pIdentyfikatorSesji;
    }

    public void setPIdentyfikatorSesji(String value) {
        this.pIdentyfikatorSesji = value;
    }
}
