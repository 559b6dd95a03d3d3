package com.valdador.plugin.drosed.webservice.valdador.export.bankaccountsmanager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BusinessServiceException complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessServiceException", propOrder = {
    "faultInfo",
    "message",
    "requestID"
})
public class BusinessServiceException {

    // Field access binds these fields directly, and propOrder fixes the order of their elements in
    // the fault detail XML.
    protected String faultInfo;
    protected String message;
    // Any of the three stays null when its element is absent from the fault.
    protected String requestID;

    /**
     * Pobiera wartość właściwości faultInfo.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFaultInfo() {
        return faultInfo;
    }

    /**
     * Ustawia wartość właściwości faultInfo.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFaultInfo(String value) {
        this.faultInfo = value;
    }

    /**
     * Pobiera wartość właściwości message.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessage() {
        return message;
    }

    /**
     * Ustawia wartość właściwości message.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * Pobiera wartość właściwości requestID.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestID() {
        return requestID;
    }

    /**
     * Ustawia wartość właściwości requestID.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestID(String value) {
        this.requestID = value;
    }

}
