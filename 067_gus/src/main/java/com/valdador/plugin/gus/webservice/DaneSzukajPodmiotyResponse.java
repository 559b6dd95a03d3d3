/*
 * Response body of DaneSzukajPodmioty. The result comes back as one string, not as typed objects,
 * so any structure inside it is left to the caller to parse.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "daneSzukajPodmiotyResult"
})
@XmlRootElement(name = "DaneSzukajPodmiotyResponse")
public class DaneSzukajPodmiotyResponse {

    // The name is given explicitly because the element starts with a capital letter. A nil element
    // in the reply leaves the field null.
    @XmlElement(name = "DaneSzukajPodmiotyResult", nillable = true)
    protected String daneSzukajPodmiotyResult;

    public String getDaneSzukajPodmiotyResult() {
        return daneSzukajPodmiotyResult;
    }

    public void setDaneSzukajPodmiotyResult(String value) {
        this.daneSzukajPodmiotyResult = value;
    }
}
