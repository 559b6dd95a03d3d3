package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "danePobierzRaportZbiorczyResult"
})
@XmlRootElement(name = "DanePobierzRaportZbiorczyResponse")
public class DanePobierzRaportZbiorczyResponse {

    @XmlElementRef(name = "DanePobierzRaportZbiorczyResult", namespace = "http://CIS/BIR/PUBL/2014/07", type = JAXBElement.class, required = false)
    protected JAXBElement<String> danePobierzRaportZbiorczyResult;

    /**
     * Gets the value of the danePobierzRaportZbiorczyResult property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getDanePobierzRaportZbiorczyResult() {
        return danePobierzRaportZbiorczyResult;
    }

    /**
     * Sets the value of the danePobierzRaportZbiorczyResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setDanePobierzRaportZbiorczyResult(JAXBElement<String> value) {
        this.danePobierzRaportZbiorczyResult = value;
    }

}
