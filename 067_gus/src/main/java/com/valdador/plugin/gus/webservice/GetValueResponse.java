/*
 * Response body of GetValue, which returns the requested value as a single string.
 */
package com.valdador.plugin.gus.webservice;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Unmarshalling matches GetValueResult only in this explicit namespace. A reply that uses another
 * namespace is skipped as an unknown element and leaves the field null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", namespace = "http://CIS/BIR/2014/07", propOrder = {
    "getValueResult"
})
@XmlRootElement(name = "GetValueResponse", namespace = "http://CIS/BIR/2014/07")
public class GetValueResponse {

    @XmlElement(name = "GetValueResult", namespace = "http://CIS/BIR/2014/07", nillable = true)
    protected String getValueResult;

    public String getGetValueResult() {
        return getValueResult;
    }

    public void setGetValueResult(String value) {
        this.getValueResult = value;
    }
}
