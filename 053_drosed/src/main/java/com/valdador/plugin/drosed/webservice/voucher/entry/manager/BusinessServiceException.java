package com.valdador.plugin.drosed.webservice.voucher.entry.manager;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Fault details carried inside BusinessServiceException_Exception. JAXB reads and writes the
 * fields directly, and propOrder fixes their order in the XML, so renaming or reordering a field
 * changes the fault format.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessServiceException", propOrder = {"faultInfo", "message", "requestID"})
public class BusinessServiceException {

    // Any of these stays null when the fault leaves the element out.
    protected String faultInfo;
    protected String message;
    protected String requestID;

    /**
     * Gets the value of the faultInfo property.
     * 
     */
    public String getFaultInfo() {
        return faultInfo;
    }

    /**
     * Sets the value of the faultInfo property.
     * 
     */
    public void setFaultInfo(String value) {
        this.faultInfo = value;
    }

    /**
     * Gets the value of the message property.
     * 
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     */
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * Gets the value of the requestID property.
     * 
     */
    public String getRequestID() {
        return requestID;
    }

    /**
     * Sets the value of the requestID property.
     * 
     */
    public void setRequestID(String value) {
        this.requestID = value;
    }

}
