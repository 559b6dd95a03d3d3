package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "wylogujResult"
})
@XmlRootElement(name = "WylogujResponse")
public class WylogujResponse {

    @XmlElement(name = "WylogujResult")
    protected Boolean wylogujResult;

    /**
     * Gets the value of the wylogujResult property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isWylogujResult() {
        return wylogujResult;
    }

    /**
     * Sets the value of the wylogujResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setWylogujResult(Boolean value) {
        this.wylogujResult = value;
    }

}
