/*
 * Request body of the GetValue operation, which carries one parameter name as its only child
 * element.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The namespace is set on the type, the root element and the child element alike, so all three
 * must change together if it changes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", namespace = "http://CIS/BIR/2014/07", propOrder = {
    "pNazwaParametru"
})
@XmlRootElement(name = "GetValue", namespace = "http://CIS/BIR/2014/07")
public class GetValue {

    @XmlElement(name = "pNazwaParametru", namespace = "http://CIS/BIR/2014/07", nillable = true)
    protected String pNazwaParametru;

    public String getPNazwaParametru() {
        return pNazwaParametru;
    }

    public void setPNazwaParametru(String value) {
        this.pNazwaParametru = value;
    }
}
