/*
 * Request body of the DaneSzukajPodmioty operation, which wraps one ParametryWyszukiwania
 * structure as its single child element.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pParametryWyszukiwania"
})
@XmlRootElement(name = "DaneSzukajPodmioty")
public class DaneSzukajPodmioty {

    // The criteria object is marshalled as a nested complex element. Leaving it null sends a nil
    // element rather than no criteria element.
    @XmlElement(name = "pParametryWyszukiwania", nillable = true)
    protected ParametryWyszukiwania pParametryWyszukiwania;

    public ParametryWyszukiwania getPParametryWyszukiwania() {
        return pParametryWyszukiwania;
    }

    public void setPParametryWyszukiwania(ParametryWyszukiwania value) {
        this.pParametryWyszukiwania = value;
    }
}
